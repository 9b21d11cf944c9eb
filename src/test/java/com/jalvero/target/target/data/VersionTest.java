/*
 * Checks which device modules Version.toString lists after the app version, and the isInited flag
 * that clearVersion resets.
 */
package com.jalvero.target.target.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class VersionTest {

    @Test
    public void showsTheModulesThatAreKnownAndWellFormed() {
        Version version = new Version();
        version.app = "1.0.0";
        assertEquals("APP: v1.0.0", version.toString());
        version.target = "v1.2.0";
        version.rx = "M_RX_V_1_02_3_B";
        version.tx = "0";
        // rx M_RX_V_1_02_3_B shows as v1.2.3 with its 02 read as 2, and tx 0 is left out.
        assertEquals("APP: v1.0.0\n智能靶机: v1.2.0\n接收模块：v1.2.3", version.toString());
        version.rx = "M_RX_V_1_2_B";
        version.tx = "M_TX_V_a_b_c_B";
        // An rx with only two number fields and a tx with letters are both left out.
        assertEquals("APP: v1.0.0\n智能靶机: v1.2.0", version.toString());
    }

    @Test
    public void clearedVersionIsNotInitedUntilTheDeviceAnswersAgain() {
        Version version = new Version();
        version.app = "1.0.0";
        version.target = "v1.2.0";
        version.rx = "M_RX_V_1_0_2_B";
        version.tx = "M_TX_V_1_0_3_B";
        assertTrue(version.isInited());
        version.clearVersion();
        // clearVersion keeps app, so only the APP line remains.
        assertFalse(version.isInited());
        assertEquals("APP: v1.0.0", version.toString());
    }
}
