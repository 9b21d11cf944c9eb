/*
 * Checks CommonUtils helpers for pack text, IP input, score rounding and the app version.
 */
package com.jalvero.target.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CommonUtilsTest {

    @Test
    public void asciiToStringKeepsEachByteAsOneChar() {
        assertEquals("3#0#1\r\n", CommonUtils.asciiToString("3#0#1\r\n".getBytes()));
        // Bytes act as signed values widened to char, so 0x80, which is -128, becomes U+FF80
        // rather than U+0080.
        assertEquals("\uFF80", CommonUtils.asciiToString(new byte[]{(byte) 0x80}));
    }

    @Test
    public void isIpChecksRangeOctetsAndFirstOctet() {
        // An address must have exactly four octets, each from 0 to 255, and a first octet other
        // than 0.
        assertTrue(CommonUtils.isIP("192.168.10.1"));
        assertTrue(CommonUtils.isIP("1.0.0.0"));
        assertFalse(CommonUtils.isIP("192.168.10.256"));
        assertFalse(CommonUtils.isIP("0.168.10.1"));
        assertFalse(CommonUtils.isIP("192.168.10"));
        assertFalse(CommonUtils.isIP("1.2.3.4.5"));
        assertFalse(CommonUtils.isIP("1.2.3"));
    }

    @Test
    public void filteringRemovesAllWhitespace() {
        assertEquals("v1.0.0", CommonUtils.filtering(" v1. 0\t.0\r\n"));
    }

    @Test
    public void formatBigDecimalRoundsTheFloatsExactValueHalfUp() {
        assertEquals(2.3f, CommonUtils.formatBigDecimal(2.25f), 0);
        // 2.35f is stored just below 2.35, so rounding its exact value half up gives 2.3, not 2.4.
        // 2.25f is exact and rounds up to 2.3.
        assertEquals(2.3f, CommonUtils.formatBigDecimal(2.35f), 0);
        // Whatever error the float sum carries rounds back to 39.3.
        assertEquals(39.3f, CommonUtils.formatBigDecimal(10.7f + 9.8f + 9.9f + 8.9f), 0);
    }

    @Test
    public void appVersionComesFromTheManifest() {
        assertEquals("1.0.0", CommonUtils.getAppVerName(RuntimeEnvironment.getApplication()));
    }
}
