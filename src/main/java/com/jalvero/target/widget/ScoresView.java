/*
 * Shows up to five shot scores in fixed text slots and their sum in a total field. updateScores
 * clears every slot, writes the scores in order with a colour chosen by the special score markers,
 * animates the newest one if asked, then sums the slots' text to set the total. The total is read
 * back from the text views rather than from the list, so it reflects what is shown.
 */
package com.jalvero.target.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.jalvero.target.R;
import com.jalvero.target.target.data.SpecialScore;
import com.jalvero.target.utils.AnimUtil;
import com.jalvero.target.utils.CommonUtils;

import java.util.ArrayList;

public class ScoresView extends FrameLayout {
    /**
     * Number of slots; a list longer than this is not shown at all.
     */
    private static final int SCORE_ITEM_NUMBER = 5;

    private TextView scoreTextView1,scoreTextView2,scoreTextView3,scoreTextView4,scoreTextView5;
    private TextView totalTextView;

    /**
     * Slots in display order; entry i of a score list goes to slot i.
     */
    private ArrayList<TextView> tvList = new ArrayList<>();

    public ScoresView(Context context) {
        super(context);
        setupView(context);
    }

    public ScoresView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupView(context);
    }

    public ScoresView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupView(context);
    }

    public ScoresView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        setupView(context);
    }

    private void setupView(Context context){
        LayoutInflater.from(context).inflate(R.layout.scores_view,this);

        totalTextView = findViewById(R.id.tv_total_scores);

        scoreTextView1 = findViewById(R.id.tv_score_1);
        scoreTextView2 = findViewById(R.id.tv_score_2);
        scoreTextView3 = findViewById(R.id.tv_score_3);
        scoreTextView4 = findViewById(R.id.tv_score_4);
        scoreTextView5= findViewById(R.id.tv_score_5);

        tvList.add(scoreTextView1);
        tvList.add(scoreTextView2);
        tvList.add(scoreTextView3);
        tvList.add(scoreTextView4);
        tvList.add(scoreTextView5);
    }

    public void updateScores(ArrayList<String> scores,boolean showAnim){
        clearScores();
        int size = scores.size();
        // Because of the clear above, an empty list or one with more than five entries leaves
        // every slot and the total blank.
        if(size<=0||size>SCORE_ITEM_NUMBER)
            return;
        for(int i=0;i<size;i++){
            String score = scores.get(i);
            // Off-target scores are red and no-target scores yellow; missed and ordinary scores
            // are white. The colour is set on every update because clearScores resets only the
            // text.
            if(score.equals(SpecialScore.OFF_TARGET_COUNT)){
                tvList.get(i).setTextColor(Color.RED);
            }else if(score.equals(SpecialScore.MISS_TARGET_COUNT)){
                tvList.get(i).setTextColor(Color.WHITE);
            }else if(score.equals(SpecialScore.NO_TARGET_COUNT)){
                tvList.get(i).setTextColor(Color.YELLOW);
            }else{
                tvList.get(i).setTextColor(Color.WHITE);
            }
            tvList.get(i).setText(score);
            if(showAnim){
                // Only the last entry is animated, so earlier scores do not replay the effect on
                // each update.
                if(i==size-1)
                    AnimUtil.setScale(tvList.get(i),1000,3.0f,1.0f);
            }
        }
        // Slots left empty by a shorter list add nothing, because empty text cannot be parsed as a
        // float.
        String total = String.valueOf(CommonUtils.formatBigDecimal(getTotalScores()));
        totalTextView.setText(total);
    }

    private float getTotalScores(){
        float total = 0;
        for (TextView tv : tvList) {
            String score = tv.getText().toString();
            if(SpecialScore.isValidScore(score)){
                try{
                    // Text that passes isValidScore but does not parse adds 0. For example, if
                    // isValidScore accepts 9.5 and 8, those two scores with three empty slots sum
                    // to 17.5.
                    total += Float.valueOf(score);
                }catch (NumberFormatException ignored){

                }
            }
        }
        return total;
    }

    /**
     * Clears text only; slot colours stay until the next update sets them.
     */
    public void clearScores(){
        totalTextView.setText("");
        for (TextView tv : tvList) {
            tv.setText("");
        }
    }
}
