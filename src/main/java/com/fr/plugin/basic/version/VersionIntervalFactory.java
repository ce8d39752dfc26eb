/*
 * Parses an env-version string into a VersionInterval. Blank text gives an unbounded interval,
 * text between brackets gives explicit bounds, and bare text gives an inclusive lower bound with
 * no upper bound.
 */
package com.fr.plugin.basic.version;

import com.fr.stable.StringUtils;

/**
 * 由插件的env-version生成版本区间: 空表示所有版本, "8.0"表示8.0及以上,
 * "[8.0,9.0)"这样的区间中方括号包含边界, 圆括号不包含, 空的一端没有界限
 */
public class VersionIntervalFactory {

    public static VersionInterval create(String envVersion) {
        if (StringUtils.isBlank(envVersion)) {
            return new VersionInterval(null, true, null, true);
        }
        String text = envVersion.trim();
        char first = text.charAt(0);
        char last = text.charAt(text.length() - 1);
        if ((first == '[' || first == '(') && (last == ']' || last == ')')) {
            // The limit -1 keeps a trailing empty piece, so "[8.0,)" yields "8.0" and "", and the
            // upper bound becomes null. "[8.0]" has no comma, so its one piece serves as both
            // bounds.
            String[] bounds = text.substring(1, text.length() - 1).split(",", -1);
            return new VersionInterval(bound(bounds[0]), first == '[', bound(bounds[bounds.length - 1]), last == ']');
        }
        return new VersionInterval(Version.create(text), true, null, true);
    }

    private static Version bound(String version) {
        return StringUtils.isBlank(version) ? null : Version.create(version.trim());
    }
}
