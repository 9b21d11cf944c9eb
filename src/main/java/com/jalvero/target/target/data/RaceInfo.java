/*
 * Holds one shooter's race data, with up to five round scores whose numeric total getTotalScores
 * computes.
 */
package com.jalvero.target.target.data;

import com.jalvero.target.utils.CommonUtils;

public class RaceInfo {

    // 是否连接上了
    public boolean connected;

    // 编号
    public int number;
    // 索引
    public int index;
    // ID
    public String id;
    // 姓名
    public String name;
    // 成绩
    public String score;
    // 各轮成绩
    public String[] scores = new String[5];
    // 总时间
    public String total_time;

    // 总成绩
    public float getTotalScores() {
        float total = 0;
        for (int i = 0; i < scores.length; i++) {
            // Nulls are skipped here because isValidScore calls equals on its argument and would
            // throw.
            if (scores[i] == null) {
                continue;
            }

            // For example, rounds {"9.5", "X", null, "10", ""} add up to 19.5 before
            // formatBigDecimal.
            if (SpecialScore.isValidScore(scores[i])) {
                float score = 0;
                try {
                    score = Float.valueOf(scores[i]);
                } catch (NumberFormatException e) {
                    continue;
                }
                total += score;
            }
        }
        return CommonUtils.formatBigDecimal(total);
    }
}
