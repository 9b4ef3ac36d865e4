/*
 * Image view subclass that adds only a protected constructor taking a context.
 */
package com.melririx.app.search;

import android.content.Context;

import androidx.appcompat.widget.AppCompatImageView;

public class LoadingButtonImageView extends AppCompatImageView {
    protected LoadingButtonImageView(Context context) {
        super(context);
    }
}
