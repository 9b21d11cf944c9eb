/*
 * Feeds pack strings to TargetController.parsePack and records every TargetInterface callback as a
 * line in mReports, so each test compares the full sequence of callbacks that a run of #-separated
 * packs produces.
 */
package com.jalvero.target.target.controller;

import static org.junit.Assert.assertEquals;

import com.jalvero.target.target.adapter.TargetInterface;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TargetControllerTest {
    private final List<String> mReports = new ArrayList<>();
    private TargetController mController;

    @Before
    public void setUp() {
        // A new controller is built for each test, so shot counters and race state never carry
        // over between tests.
        mController = new TargetController(RuntimeEnvironment.getApplication());
        mController.setTargetInterface(new TargetInterface() {
            @Override
            public void onTargetConfigSuccess() {
                mReports.add("config");
            }

            @Override
            public void onTargetConnection(boolean connected) {
                mReports.add("link " + connected);
            }

            @Override
            public void onTargetScore(int id, float x, float y, String score, int number) {
                mReports.add("shot " + number + " " + score + " at " + x + "," + y + " on " + id);
            }

            @Override
            public void onTargetStatus(int status, int delayedTime) {
                mReports.add("status " + status + " " + delayedTime);
            }

            @Override
            public void onVersion(String target, String rx, String tx) {
                mReports.add("version " + target + " " + rx + " " + tx);
            }
        });
    }

    /**
     * Returns the shared list itself, which the next call clears.
     */
    private List<String> parse(String... packs) {
        mReports.clear();
        for (String pack : packs) {
            mController.parsePack(pack);
        }
        return mReports;
    }

    @Test
    public void practiceShotsAreNumberedOneToFiveOverAndOver() {
        // 7#1 reports status 104 with delay 0; shots on target 2 are then numbered 1 to 5, and the
        // sixth starts again at 1.
        assertEquals(Arrays.asList("status 104 0"), parse("7#1"));
        String shot = "5#02#0.1#0.2#9.5";
        assertEquals(Arrays.asList("shot 1 9.5 at 0.1,0.2 on 2", "shot 2 9.5 at 0.1,0.2 on 2",
                "shot 3 9.5 at 0.1,0.2 on 2", "shot 4 9.5 at 0.1,0.2 on 2", "shot 5 9.5 at 0.1,0.2 on 2",
                "shot 1 9.5 at 0.1,0.2 on 2"), parse(shot, shot, shot, shot, shot, shot));
    }

    @Test
    public void raceTakesOneShotBetweenStartAndStop() {
        String shot = "5#01#0.5#0.5#9.8";
        // No shot counts before the race places the target and opens it.
        assertEquals(Arrays.asList(), parse(shot));
        // 6#2#1 reports status 103 with delay -1. The shot number is the 6 pack's second field,
        // here 2, and only the first of the two shots counts.
        assertEquals(Arrays.asList("status 103 -1", "shot 2 9.8 at 0.5,0.5 on 1"), parse("6#2#1", shot, shot));
        assertEquals(Arrays.asList("status 102 0"), parse("6#2#2"));
        assertEquals(Arrays.asList(), parse(shot));
        // A stop with no shot gives "O"; a start with a delay reports it.
        assertEquals(Arrays.asList("status 101 5", "shot 3 O at -100.0,-100.0 on 1", "status 102 0"),
                parse("6#3#1#5", "6#3#2"));
        // 6#3#3 reports status 103 with delay 3, and the score X is reported without its
        // surrounding spaces.
        assertEquals(Arrays.asList("status 103 3", "shot 3 X at 0.5,0.5 on 1"), parse("6#3#3", "5#01#0.5#0.5# X "));
    }

    @Test
    public void statusPacksAndMalformedOnes() {
        // 1#0, 3#0# and 3#0 report nothing. Whitespace, here a trailing space and a carriage
        // return, is removed from the version fields.
        assertEquals(Arrays.asList("config", "link true", "link false", "version v1.0.0 M_RX_V_1_0_2_B M_TX_V_1_0_3_B"),
                parse("1#1", "1#0", "3#0#1", "3#0#0", "3#0#", "3#0", "9#v1.0.0 #M_RX_V_1_0_2_B#M_TX_V_1_0_3_B\r"));
        assertEquals(Arrays.asList(), parse("", "5", "x#1", "2#x", "5#01#0.5#0.5", "6#1", "9#a#b"));
        // Numbers with stray characters drop the pack; only entering the place is reported.
        assertEquals(Arrays.asList("status 103 -1"), parse("6#1x#1", "6#1#1#5s", "5#0x#0.5#0.5#9.8"));
    }
}
