/*
 * Checks how plug-in versions are ordered and matched. Version.compareTo is tested on number
 * groups, and PluginMarker equality and ordering on an id plus a version. VersionIntervalFactory
 * turns env-version strings into intervals whose contain tests a version. The helpers build a
 * fresh Version or marker for each assertion, so there is no state shared between the tests.
 */
package com.fr.plugin.update.plugin.structure.base;

import com.fr.plugin.basic.version.Version;
import com.fr.plugin.basic.version.VersionInterval;
import com.fr.plugin.basic.version.VersionIntervalFactory;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class VersionOrderTest {

    private static int compare(String a, String b) {
        // signum reduces compareTo's result to -1, 0 or 1, because only its sign carries meaning.
        return Integer.signum(Version.create(a).compareTo(Version.create(b)));
    }

    private static PluginMarker marker(String version) {
        // Every marker here shares the id com.demo, so only versions decide the comparisons; other
        // ids are made explicitly below.
        return PluginMarker.create("com.demo", version);
    }

    @Test
    public void versionsCompareByNumberGroups() {
        // Missing trailing groups count as zero: 3.1 and 3.1.0 compare equal both ways.
        assertEquals(0, compare("3.1", "3.1.0"));
        assertEquals(0, compare("3.1.0", "3.1"));
        assertEquals(1, compare("8.0.1", "8.0"));
        assertEquals(-1, compare("8.0", "8.0.0.1"));
        // Groups compare as numbers, not text: 9 is less than 10.
        assertEquals(-1, compare("8.9", "8.10"));
        // Text other than the number groups is ignored, so both strings read as 8, 0, 5.
        assertEquals(0, compare("8.0.5 beta", "v8.0.5"));
        // The group 99999999999 is beyond the int range and must still compare above 5.
        assertEquals(1, compare("8.99999999999", "8.5"));
        // Version equality is asserted stricter than the zero compare: 8.0 and 8 are unequal
        // Versions, while the markers below treat 3.1 and 3.1.0 as equal.
        assertFalse(Version.create("8.0").equals(Version.create("8")));

        assertTrue(marker("3.1").equals(marker("3.1.0")));
        assertTrue(marker("3.1.0").equals(marker("3.1")));
        // Equal markers must have equal hash codes, or hash sets and maps would keep both.
        assertEquals(marker("3.1").hashCode(), marker("3.1.0").hashCode());
        assertTrue(marker("1.2.3").isHigherThan(marker("1.2")));
        assertTrue(marker("1.2").isLowerThan(marker("1.2.5")));
        assertTrue(marker("v1.2-beta").notHigherThan(marker("1.2")));
        assertTrue(marker("1.99999999999").isHigherThan(marker("1.5")));
        PluginMarker other = PluginMarker.create("com.other", "0.1");
        // With different ids a marker is neither higher, lower nor equal, whatever the versions
        // are.
        assertFalse(marker("1.0").isHigherThan(other));
        assertFalse(marker("1.0").isLowerThan(PluginMarker.create("com.other", "5.0")));
        assertFalse(marker("0.1").equals(other));
    }

    private static boolean contains(String envVersion, String version) {
        // Builds the interval from an env-version string, as a plugin.xml carries it.
        VersionInterval interval = VersionIntervalFactory.create(envVersion);
        return interval.contain(Version.create(version));
    }

    @Test
    public void envVersionIntervalsContainTheirVersions() {
        // An empty env-version contains every version.
        assertTrue(contains("", "1.0"));

        // A bare version is an inclusive lower bound with no upper bound.
        assertTrue(contains("8.0", "8.0"));
        assertTrue(contains("8.0", "9.1"));
        assertFalse(contains("8.0", "7.9"));

        // A square bracket includes its bound and a parenthesis excludes it: [8.0,9.0) takes 8.0
        // but not 9.0.
        assertTrue(contains("[8.0,9.0)", "8.0"));
        assertTrue(contains("[8.0,9.0)", "8.5.2"));
        assertFalse(contains("[8.0,9.0)", "9.0"));
        assertFalse(contains("[8.0,9.0)", "7.0"));
        assertFalse(contains("(8.0,9.0]", "8.0"));
        assertTrue(contains("(8.0,9.0]", "9.0"));

        // An empty side leaves that end open, so [8.0,) takes 100.0 and (,9.0) takes 1.0.
        assertTrue(contains("[8.0,)", "100.0"));
        assertTrue(contains("(,9.0)", "1.0"));
        assertFalse(contains("(,9.0)", "9.0"));
    }
}
