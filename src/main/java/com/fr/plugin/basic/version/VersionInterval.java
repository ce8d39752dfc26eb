/*
 * Tests whether a version lies between two optional bounds, each either inclusive or exclusive; a
 * null bound leaves that side open. Instances come from the package-private constructor, which
 * VersionIntervalFactory calls.
 */
package com.fr.plugin.basic.version;

/**
 * 版本区间, 为null的一端没有界限
 */
public class VersionInterval {

    private final Version low;
    private final boolean lowIncluded;
    private final Version high;
    private final boolean highIncluded;

    VersionInterval(Version low, boolean lowIncluded, Version high, boolean highIncluded) {
        this.low = low;
        this.lowIncluded = lowIncluded;
        this.high = high;
        this.highIncluded = highIncluded;
    }

    /**
     * Checks each bound that is present in turn. For [8.0,9.0), version 8.0 passes because it
     * equals low and lowIncluded is true, while 9.0 fails because it equals high and highIncluded
     * is false.
     */
    public boolean contain(Version version) {
        if (low != null) {
            int result = version.compareTo(low);
            if (result < 0 || (result == 0 && !lowIncluded)) {
                return false;
            }
        }
        if (high != null) {
            int result = version.compareTo(high);
            if (result > 0 || (result == 0 && !highIncluded)) {
                return false;
            }
        }
        return true;
    }
}
