/*
 * Compares product version strings numerically by their dot-separated number groups. Each instance
 * parses its string into an int array at most once, on the first compareTo that involves it, and
 * caches the result in a volatile field. Equality and hashing use the raw string, not the parsed
 * numbers, so "8" and "8.0" compare as 0 but are not equal.
 */
package com.fr.plugin.basic.version;

import com.fr.general.ComparatorUtils;
import com.fr.stable.ProductConstants;
import com.fr.stable.StringUtils;

public class Version  {
	private static final String LOW_VERSION_STR = "0";
	private static final Version LOWEST = Version.create(LOW_VERSION_STR);
	/**
	 * Built from the running product's main version string; it is only parsed the first time it is
	 * compared.
	 */
	private static final Version CURRENT_ENV = Version.create(ProductConstants.MAIN_VERSION);
	private static final Version ENV_8 = Version.create("8.0");

	public static Version create(String versionStr) {
		return new Version(versionStr);
	}

	private final String versionStr;
	/**
	 * Volatile so that, with the double-checked locking in parseVersion, another thread sees
	 * either null or a fully filled array.
	 */
	private volatile int[] parsedVersion;

	private Version(String versionStr) {
		// A blank string is stored as "0", so such a version compares equal to getLowest().
		if (StringUtils.isBlank(versionStr)) {
			versionStr = LOW_VERSION_STR;
		}
		this.versionStr = versionStr;
	}

	public static Version currentEnvVersion() {
		return Version.CURRENT_ENV;
	}

	public static Version getLowest() {
		return Version.LOWEST;
	}

	public static Version getEnvVersion8() {
		return Version.ENV_8;
	}

	public String getVersionStr() {
		return versionStr;
	}

	/**
	 * Only the sign of the result is meaningful: "8.3" against "8.1" returns 2, not 1.
	 */
	public int compareTo(Version version) {
		parseVersion();
		version.parseVersion();
		return compareTo(this.parsedVersion, version.parsedVersion);
	}

	/**
	 * Groups are never negative, so the subtraction cannot overflow. Trace: [8,1,2] against [8,1]
	 * reaches i=2 past the shorter array and returns 1 because 2 is non-zero; [8] against [8,0,1]
	 * finishes the loop with 0, and the tail check then returns -1.
	 */
	private static int compareTo(int[] thisParts, int[] anotherParts) {
		int result = 0;
		//从左到右逐个比较数字组
		int i = 0;
		for (; i < thisParts.length; i++) {
			//如果另一组更短, [8,1,2]>[8,1],如果更短的都处理完成了, 长的那组剩余的数字只要非0都算大
			if (i >= anotherParts.length) {
				//大于
				if (thisParts[i] != 0) {
					result = 1;
					break;
				}
				continue;
			}
			//[8,0,5] 与 [8,1,2].当前比较的是1这一列, 比较当前列
			int thisPart = thisParts[i];
			int anotherPart = anotherParts[i];
			int currentPartCompareResult = thisPart - anotherPart;
			if (currentPartCompareResult != 0) {
				result = currentPartCompareResult;
				break;
			}
		}
		//[8,0,0]与[8]相等. [8,0,0,0]与[8]相等, 后面多余的都不能影响到大小. [8,0,1]就比[8]大
		if (0 == result && anotherParts.length > thisParts.length) {
			boolean anotherMoreThanThis = true;
			for (; i < anotherParts.length; i++) {
				if (0 != anotherParts[i]) {
					anotherMoreThanThis = false;
					break;
				}
			}
			if (anotherMoreThanThis) {
				result = 0;
			} else {
				result = -1;
			}
		}
		return result;
	}

	private void parseVersion() {
		if(parsedVersion == null) {
			synchronized (this) {
				if(parsedVersion == null) {
					executeParseVersion();
				}
			}
		}
	}

	/**
	 * Example: "10.0.3a" keeps "10-0-3" and parses to [10,0,3]; "8..1" gives an empty middle group
	 * that becomes 0; "abc" leaves an empty string, which splits to one blank group, so it parses
	 * to [0].
	 */
	private void executeParseVersion() {
		StringBuilder buffer = new StringBuilder();
		//思路: 当出现 . 时, 使用- 替换掉, 所有的字母都忽略掉
		for(int i = 0, len = versionStr.length(); i < len; i++) {
			char ch = versionStr.charAt(i);
			if(Character.isDigit(ch)) {
				buffer.append(ch);
			}
			else if( ch == '.') {
				buffer.append('-');
			}
		}
		String[] parted = buffer.toString().split("-");
		int[] parsed = new int[parted.length];
		for(int i = 0; i < parted.length; i++) {
			//以上的算法可以保证不出现 非数字,非- 的情况, 可以放心的解析了
			try {
				if(StringUtils.isBlank(parted[i])) {
					parsed[i] = 0;
				}
				else {
					// A digit run too large for an int throws here and is stored as
					// Integer.MAX_VALUE.
					parsed[i] = Integer.parseInt(parted[i]);
				}
			} catch (NumberFormatException ignore) {
				//如果发生了异常, 一般就是超级大的数字
				parsed[i] = Integer.MAX_VALUE;
			}
		}
		// Published only after every slot is filled, so readers never see a partial array.
		this.parsedVersion = parsed;
	}

	@Override
	public boolean equals(Object other) {
		if(other == null) {
			return false;
		}
		if (other instanceof Version) {
			Version that = (Version) other;
			return ComparatorUtils.equals(this.getVersionStr(), that.getVersionStr());
		} else {
			return false;
		}
	}

	@Override
	public int hashCode() {
		return versionStr.hashCode();
	}
}
