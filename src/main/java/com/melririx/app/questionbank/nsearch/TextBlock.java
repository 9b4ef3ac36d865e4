/*
 * Holds a name, a confidence and a bounding rectangle, which OcrHelper.toJson writes out with the
 * box given by its centre and size.
 */
package com.melririx.app.questionbank.nsearch;

import android.graphics.RectF;

public class TextBlock {
    public RectF box;
    public float confidence;
    public String name;
    public TextBlock(){
        super();
    }
    public TextBlock(String name, float confidence, RectF box) {
        this.name = name;
        this.confidence = confidence;
        this.box = box;
    }
}
