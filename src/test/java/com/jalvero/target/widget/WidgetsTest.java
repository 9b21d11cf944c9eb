/*
 * Builds each custom view on the Robolectric application context and checks its child views, found
 * by the ids of its own layout. The tests cover ScoresView's colours and total, the number
 * formatting of TargetNumberView, IndexView and ScoreIndexView, MultiTitleView's callbacks, and
 * that MultiTarget leaves its input list unchanged.
 */
package com.jalvero.target.widget;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.graphics.Color;
import android.widget.TextView;

import com.jalvero.target.R;
import com.jalvero.target.target.data.TargetData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {
    private final Context mContext = RuntimeEnvironment.getApplication();

    /**
     * findViewById gives null when the id is not in parent's tree, so a wrong id fails on the
     * assertion's method call.
     */
    private static TextView textView(android.view.View parent, int id) {
        return parent.findViewById(id);
    }

    @Test
    public void scoresViewColoursSpecialScoresAndTotalsValidOnes() {
        ScoresView view = new ScoresView(mContext);
        // X is shown red and O yellow, while the valid 9.5 and the - mark stay white; the total of
        // 19.5 adds only 9.5 and 10.
        view.updateScores(new ArrayList<>(Arrays.asList("9.5", "X", "O", "-", "10")), false);
        assertEquals(Color.WHITE, textView(view, R.id.tv_score_1).getCurrentTextColor());
        assertEquals(Color.RED, textView(view, R.id.tv_score_2).getCurrentTextColor());
        assertEquals(Color.YELLOW, textView(view, R.id.tv_score_3).getCurrentTextColor());
        assertEquals(Color.WHITE, textView(view, R.id.tv_score_4).getCurrentTextColor());
        assertEquals("19.5", textView(view, R.id.tv_total_scores).getText().toString());

        // Six scores leave the first cell and the total empty rather than showing part of the
        // list.
        view.updateScores(new ArrayList<>(Arrays.asList("1", "2", "3", "4", "5", "6")), false);
        assertEquals("", textView(view, R.id.tv_score_1).getText().toString());
        assertEquals("", textView(view, R.id.tv_total_scores).getText().toString());
    }

    @Test
    public void numberAndIndexViewsFormatTheirNumbers() {
        TargetNumberView number = new TargetNumberView(mContext);
        // With true, 5 is padded to two digits as 05; 12 with false shows as 12.
        number.setIndex(5, true);
        assertEquals(mContext.getString(R.string.race_info_target_number, "05"),
                textView(number, R.id.tv_target_number).getText().toString());
        number.setIndex(12, false);
        assertEquals(mContext.getString(R.string.race_info_target_number, "12"),
                textView(number, R.id.tv_target_number).getText().toString());

        IndexView index = new IndexView(mContext);
        StringBuilder suffixes = new StringBuilder();
        // Indexes 0 to 4 must read 0th, 1st, 2nd, 3rd and 4th, so 1 to 3 get their own suffixes.
        for (int i = 0; i <= 4; i++) {
            index.setIndex(i);
            suffixes.append(textView(index, R.id.tv_index_num).getText()).append(textView(index, R.id.tv_index_eng).getText()).append(' ');
        }
        assertEquals("0th 1st 2nd 3rd 4th ", suffixes.toString());

        ScoreIndexView score = new ScoreIndexView(mContext);
        // A null score shows as -.
        score.setIndexScore(4, null);
        assertEquals("4 -", textView(score, R.id.tv_score_index).getText() + " " + textView(score, R.id.tv_score_content).getText());
    }

    @Test
    public void multiTitleSwitchReportsTheOtherList() {
        MultiTitleView title = new MultiTitleView(mContext);
        List<String> calls = new ArrayList<>();
        title.setMultiInterface(new MultiTitleView.MultiInterface() {
            @Override
            public void onClose() {
                calls.add("close");
            }

            @Override
            public void onSwitch(int type) {
                calls.add("switch " + type);
            }
        });
        // The three switch clicks give only two reports, 2 then 1, so one click reports nothing;
        // the close click is reported last.
        title.findViewById(R.id.btn_result_switch).performClick();
        title.setType(MultiTitleView.TYPE_GROUP_LIST, "A");
        title.findViewById(R.id.btn_result_switch).performClick();
        title.setType(MultiTitleView.TYPE_TOTAL_LIST, null);
        title.findViewById(R.id.btn_result_switch).performClick();
        title.findViewById(R.id.btn_result_close).performClick();
        assertEquals(Arrays.asList("switch 2", "switch 1", "close"), calls);
        // setType with a null title keeps the earlier title A.
        assertEquals("A", textView(title, R.id.mtv_title_center).getText().toString());
    }

    @Test
    public void multiTargetLeavesTheCallersListAsItIs() {
        MultiTarget view = new MultiTarget(mContext);
        ArrayList<TargetData> shots = new ArrayList<>(Arrays.asList(new TargetData(), new TargetData()));
        // The same list is passed twice and must still hold 2 items, so target neither adds to nor
        // removes from it.
        view.target(shots);
        view.target(shots);
        assertEquals(2, shots.size());
    }
}
