/*
 * Passes a click on to onSingleClick only if more than 1000 ms have passed since the last click it
 * passed on; the timing is kept per listener instance.
 */
package com.melririx.app.search;

import android.view.View;

public abstract class DebouncedClickListener implements View.OnClickListener {
    private long lastClickTime = 0;

    @Override
    public void onClick(View v) {
        long currentTime = System.currentTimeMillis();
        if (currentTime - lastClickTime > 1000) {
            lastClickTime = currentTime;
            onSingleClick(v);
        }
    }

    public abstract void onSingleClick(View v);
}
