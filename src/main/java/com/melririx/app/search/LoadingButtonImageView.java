package com.melririx.app.search;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Image view subclass with no behaviour of its own.
 */
public class LoadingButtonImageView extends AppCompatImageView {
    protected LoadingButtonImageView() {
        super(null);
    }
}
