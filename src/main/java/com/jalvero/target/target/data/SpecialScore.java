/*
 * Defines three marker strings for shots without a numeric score, plus a check that rejects those
 * markers and empty text; a null score throws.
 */
package com.jalvero.target.target.data;

public class SpecialScore {

    public static final String NO_TARGET_COUNT = "O"; // 未收到成绩
    public static final String OFF_TARGET_COUNT = "X"; // 子弹脱靶
    public static final String MISS_TARGET_COUNT = "-"; // 打枪遗漏

    // 判断是否为有效成绩（非特殊成绩且非空）
    public static boolean isValidScore(String score) {
        return !score.equals(OFF_TARGET_COUNT) &&
                !score.equals(MISS_TARGET_COUNT) &&
                !score.equals(NO_TARGET_COUNT) &&
                !score.isEmpty();
    }

}
