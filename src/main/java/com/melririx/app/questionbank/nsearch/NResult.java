package com.melririx.app.questionbank.nsearch;

import androidx.annotation.NonNull;

/**用于表示检测到的一个目标
 * 包含类别名称、可信度与目标框坐标
 */

public class NResult {
    // 表示目标的名称
    public String label;
    // 表示目标是 label 的可信度
    public float confidence;
    // Coordinates of target frame
    public float left, right; //左边坐标与右边坐标
    public float top, bottom; //上边框坐标与下边框坐标

    @NonNull
    @Override
    public String toString() {
        // Prints the box as left, top, right, bottom, which is not the order the fields are
        // declared in.
        return "{" +
                "label:" + label +
                ",confidence: " + confidence +
                ", Box: (" +  left + ", " + top + ", " + right + ", " + bottom + ")" +
                "}";
    }
}
