/*
 * Checks how NormalVersion parses max.mid.min strings and compares a device version with its
 * built-in one.
 */
package com.jalvero.target.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class NormalVersionTest {

    @Test
    public void builtInVersionIsNewerOnlyThanOlderDevices() {
        for (String older : new String[]{"1.2.0", "1.1.9", "0.9.9", "not a version"}) {
            // Versions below the built-in one return true, and so does an unparsable one. These
            // cases place the built-in version above 1.2.0 and at most 1.2.3.
            assertTrue(older, NormalVersion.haveNewTargetVersion(older));
        }
        for (String notOlder : new String[]{"1.2.3", "1.3.0", "2.0.0", "1.2.4"}) {
            assertFalse(notOlder, NormalVersion.haveNewTargetVersion(notOlder));
        }
    }

    @Test
    public void malformedVersionsParsePartlyOrNotAtAll() {
        NormalVersion partly = NormalVersion.changeToNormalVersion("1.x.3");
        // Parsing stops at the first bad field, leaving that field and later ones at 0.
        assertEquals("1.0.0", partly.max + "." + partly.mid + "." + partly.min);
        NormalVersion none = NormalVersion.changeToNormalVersion("1.2");
        // 1.2, with only two fields, gives 0.0.0.
        assertEquals("0.0.0", none.max + "." + none.mid + "." + none.min);
    }
}
