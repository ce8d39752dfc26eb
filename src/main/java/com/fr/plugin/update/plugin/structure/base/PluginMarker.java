/*
 * Identifies a plugin by id and version, and orders versions that share an id. A marker comes from
 * a plugin-<id>-<version> folder name, from a PluginView, or from an id and version pair. Each
 * factory returns null when there is no usable id, and a blank version becomes "0". Comparison
 * parses the version once into an int array cached per marker, then compares it part by part, with
 * missing trailing parts counted as zero, so "3.1" equals "3.1.0".
 */
package com.fr.plugin.update.plugin.structure.base;

import com.fr.plugin.view.PluginView;
import com.fr.stable.StableUtils;
import com.fr.stable.StringUtils;

class PluginMarker {

    private static final String LOW_VERSION = "0";
    final private String pluginID;
    final private String version;
    /**
     * Null until the first comparison; volatile so the double-checked locking in parseVersion
     * publishes a fully filled array.
     */
    private volatile int[] parsedVersion;

    public static PluginMarker parse(final String pluginHomeName) {
        if (StringUtils.isBlank(pluginHomeName)) {
            return null;
        }

        // "plugin-abc-1.0" splits into three parts. An id or version that contains "-" changes the
        // count and gives null. "plugin-abc-" gives only two parts, because split drops trailing
        // empty strings.
        final String[] split = pluginHomeName.split("-");
        if (split.length != 3 || !"plugin".equals(split[0])) {
            return null;
        }

        final String id = split[1];
        final String version = split[2];

        // Catches names like "plugin--1.0", whose middle part is empty.
        if (StringUtils.isBlank(id)) {
            return null;
        }

        return new PluginMarker(id, version);
    }

    public static PluginMarker read(final PluginView pluginView) {
        if (pluginView == null) {
            return null;
        }

        final String id = pluginView.getID();
        if (StringUtils.isBlank(id)) {
            return null;
        }

        return new PluginMarker(id, pluginView.getVersion());
    }

    public static PluginMarker create(final String pluginID, final String version) {
        if (StringUtils.isBlank(pluginID)) {
            return null;
        }
        return new PluginMarker(pluginID, version);
    }

    /**
     * 不允许直接new
     *
     * @param pluginID 插件id
     * @param version  版本
     */
    private PluginMarker(final String pluginID, final String version) {
        assert pluginID != null;
        this.pluginID = pluginID;
        // The "0" default keeps the version non-blank, so every marker built by the factories has
        // a non-blank id and version.
        this.version = StringUtils.isBlank(version) ? LOW_VERSION : version;
    }

    public String getHomeName() {
        // The reverse of parse: id "abc" and version "1.0" give "plugin-abc-1.0". parse reads it
        // back only when neither part contains "-".
        return StableUtils.join(new String[]{"plugin", getPluginID(), getVersion()}, "-");
    }

    public String getPluginID() {
        return pluginID;
    }

    public String getVersion() {
        return version;
    }

    public boolean valid() {
        return StringUtils.isNotBlank(pluginID) && StringUtils.isNotBlank(version);
    }

    public boolean invalid() {
        return !valid();
    }

    /**
     * 是否高于该版本
     *
     * @param another 如果另一个为null或者id不同,永远false
     * @return 是
     */
    public boolean isHigherThan(final PluginMarker another) {
        return another != null && this.pluginID.equals(another.getPluginID()) && versionCompareTo(another) > 0;
    }

    /**
     * 允许相同
     *
     * @param another 如果另一个为null或者id不同,永远false
     * @return 如果另一个为null或者id不同,永远false
     */
    public boolean notLowerThan(final PluginMarker another) {
        // Equality lets equal versions written differently pass, e.g. "3.1.0" is not lower than
        // "3.1".
        return isHigherThan(another) || equals(another);
    }

    public boolean isLowerThan(final PluginMarker another) {
        return another != null && this.pluginID.equals(another.getPluginID()) && versionCompareTo(another) < 0;
    }

    public boolean notHigherThan(final PluginMarker another) {
        return isLowerThan(another) || equals(another);
    }

    /**
     * 相同id相同版本
     *
     * @param that 另一个比较源
     * @return 是
     */
    @Override
    public boolean equals(final Object that) {
        if (that != null && that instanceof PluginMarker) {
            final PluginMarker thatMarker = (PluginMarker) that;

            // Versions are compared numerically, not as text, so equal markers can hold different
            // strings. That is why hashCode uses only the id.
            return this.pluginID.equals(thatMarker.pluginID) &&
                    this.versionCompareTo(thatMarker) == 0;
        }
        return false;
    }

    @Override
    public int hashCode() {
        // 相等的标识id相同, 版本可以不同(如3.1与3.1.0), 所以只用id
        return this.pluginID.hashCode();
    }

    /**
     * 判断target与this是否为相同id的插件.
     *
     * @param target 另一个插件
     * @return 返回 是
     */
    public boolean isSameID(final PluginMarker target) {
        return target != null && this.pluginID.equals(target.pluginID);
    }

    /**
     * 比较两个标识的版本
     *
     * @param another 另一个标识
     * @return 正数代表这个标识版本更高 0版本相同 负数代表这个标识版本更低
     */
    private int versionCompareTo(final PluginMarker another) {
        // Both sides parse lazily here, so a marker that is never compared never parses.
        this.parseVersion();
        another.parseVersion();

        return versionCompareTo(this.parsedVersion, another.parsedVersion);
    }

    /**
     * 主要是处理3.1比3.1.0这种版本号.
     *
     * @param ourVersion      我方版本
     * @param comparedVersion 对方版本
     * @return 结果
     */
    private static int versionCompareTo(final int[] ourVersion, final int[] comparedVersion) {
        // Only the sign of the result matters. Examples: [3,1] vs [3,1,0] gives 0; [3,1,0] vs
        // [3,1] gives 0; [1,2,3] vs [1,2] gives 1; [1,4] vs [1,2] gives 2.
        int result = 0;
        // i is kept outside the loop so the second loop below resumes right after our last part.
        int i = 0;
        for (; i < ourVersion.length; i++) {
            if (i >= comparedVersion.length) {
                // 1.2.3与1.2的对象,我方多出的部分非0时我方更高
                if (ourVersion[i] != 0) {
                    result = 1;
                    break;
                }
                continue;
            }

            int pluginNum = ourVersion[i];
            int anotherNum = comparedVersion[i];

            // Parts are never negative, since only digits are kept; an unparsable part is
            // Integer.MAX_VALUE, so it beats any real number.
            if (pluginNum - anotherNum != 0) {
                result = pluginNum - anotherNum;
                break;
            }
        }

        // Example: [1,2] against [1,2,0,3]. The first loop finds no difference, i is 2, the 0 is
        // skipped and the 3 gives -1.
        if (result == 0 && comparedVersion.length > ourVersion.length) {
            // 对方版本更长时,除非多出的部分全为0,否则我方更低
            boolean compareEqual = true;

            for (; i < comparedVersion.length; i++) {
                if (comparedVersion[i] != 0) {
                    compareEqual = false;
                    break;
                }
            }

            return compareEqual ? 0 : -1;
        }

        return result;
    }

    private void parseVersion() {
        if (this.parsedVersion == null) {
            synchronized (this) {
                if (this.parsedVersion == null) {

                    final StringBuilder stringBuilder = new StringBuilder();
                    // Keeps digits and turns '.' into a separator while dropping every other
                    // character: "1.2-beta3" becomes "1-23", which parses as [1,23].
                    for (int i = 0; i < version.length(); i++) {
                        final char c = version.charAt(i);
                        if (Character.isDigit(c)) {
                            stringBuilder.append(c);
                        } else if (c == '.') {
                            stringBuilder.append("-");
                        }
                    }

                    // Empty pieces can appear. "1..2" gives ["1","","2"], and a version with no
                    // digits gives [""]. Those pieces, like numbers too large for int, fail
                    // parseInt and become Integer.MAX_VALUE.
                    String[] numstr = stringBuilder.toString().split("-");
                    int[] numArr = new int[numstr.length];
                    for (int i = 0; i < numstr.length; i++) {
                        try {
                            numArr[i] = Integer.parseInt(numstr[i]);
                        } catch (NumberFormatException e) {
                            // 如果版本号里出现了不可转换的数字,默认我方版本号最高.
                            numArr[i] = Integer.MAX_VALUE;
                        }
                    }
                    // Assigned only after the array is complete, so other threads reading the
                    // volatile field never see it half filled.
                    this.parsedVersion = numArr;
                }

            }
        }
    }

}
