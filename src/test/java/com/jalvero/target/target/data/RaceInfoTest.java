/*
 * Checks how RaceInfo totals its score strings and which strings SpecialScore treats as real
 * scores.
 */
package com.jalvero.target.target.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class RaceInfoTest {

    @Test
    public void totalSkipsSpecialAndUnparseableScoresAndKeepsOneDecimal() {
        RaceInfo info = new RaceInfo();
        info.scores = new String[]{"9.5", "X", "10", null, "-"};
        // 9.5 + 10 = 19.5; X, null and - add nothing.
        assertEquals(19.5f, info.getTotalScores(), 0);
        info.scores = new String[]{"O", "", "abc", "1.2", "1.05"};
        // 1.2 + 1.05 = 2.25, rounded half up to one decimal as 2.3; O, the empty string and abc
        // are skipped.
        assertEquals(2.3f, info.getTotalScores(), 0);
    }

    @Test
    public void specialScoresAreNotValid() {
        assertFalse(SpecialScore.isValidScore(SpecialScore.NO_TARGET_COUNT));
        assertFalse(SpecialScore.isValidScore(SpecialScore.OFF_TARGET_COUNT));
        assertFalse(SpecialScore.isValidScore(SpecialScore.MISS_TARGET_COUNT));
        assertFalse(SpecialScore.isValidScore(""));
        assertTrue(SpecialScore.isValidScore("9.8"));
    }
}
