/*
 * Shows ResultGroupFragment in TargetActivity the way the activity does and checks the ten rows
 * its adapter binds. It checks names, the rank text, totals, a dash for each missing score and a
 * row height of one tenth of the scroll view. It then takes the activity through stop and start to
 * check that no rows are added twice.
 */
package com.jalvero.target.target;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalvero.target.R;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ResultGroupFragmentTest {

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void listsTheTenShooters() {
        ActivityController<TargetActivity> controller = Robolectric.buildActivity(TargetActivity.class).setup();
        TargetActivity activity = controller.get();
        // As TargetActivity.setupResultFragment shows it.
        ResultGroupFragment fragment = new ResultGroupFragment();
        activity.getSupportFragmentManager().beginTransaction()
                .replace(R.id.frame_layout_target, fragment, fragment.getClass().getName())
                .addToBackStack(null).commit();
        // Lets the commit and the first layout run on the main looper.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));

        RecyclerView list = activity.findViewById(R.id.rv_group_list);
        assertEquals(10, list.getChildCount());
        View row4 = list.getChildAt(3);
        assertEquals("雄阔海", text(row4, R.id.tv_name));
        // The rank shows as a number and a separate suffix, joined here to read 4th.
        assertEquals("4th", text(row4, R.id.tv_index_num) + text(row4, R.id.tv_index_eng));
        assertEquals("39.3", text(row4, R.id.tv_total_scores));
        View row10 = list.getChildAt(9);
        assertEquals("尚师徒", text(row10, R.id.tv_name));
        // The tenth shooter has no fourth or fifth score, and both show as a dash.
        assertEquals("-", text(row10.findViewById(R.id.siv_score_4), R.id.tv_score_content));
        assertEquals("-", text(row10.findViewById(R.id.siv_score_5), R.id.tv_score_content));
        // Integer division: the rows share the scroll view's height evenly, with the remainder
        // dropped.
        assertEquals(activity.findViewById(R.id.scroll_view_group).getHeight() / 10, row10.getHeight());

        // Back from another app: the list still holds each shooter once.
        controller.pause().stop().start().resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(10, list.getAdapter().getItemCount());
    }
}
