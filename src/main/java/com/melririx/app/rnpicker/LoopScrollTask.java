/*
 * Timer task that eases a LoopView's scrollOffset toward a target. Each run moves it by a tenth of
 * the remaining distance, at least one unit, and posts message 1000. When nothing remains, it
 * stops the smooth scroll and posts 3000.
 */
package com.melririx.app.rnpicker;

import java.util.TimerTask;

final class LoopScrollTask extends TimerTask {
    final LoopView loopView;
    int initialOffset;
    int remaining;
    int step;

    LoopScrollTask(LoopView loopView, int initialOffset) {
        this.loopView = loopView;
        this.initialOffset = initialOffset;
        this.remaining = Integer.MAX_VALUE;
        this.step = 0;
    }

    @Override
    public final void run() {
        // MAX_VALUE marks the first run, so remaining is seeded from initialOffset only once.
        if (this.remaining == Integer.MAX_VALUE) {
            this.remaining = this.initialOffset;
        }
        // Truncation toward zero: remaining 25 gives step 2; remaining 5 gives 0, which becomes 1.
        this.step = (int) (this.remaining * 0.1f);
        if (this.step == 0) {
            this.step = this.remaining < 0 ? -1 : 1;
        }
        if (Math.abs(this.remaining) <= 0) {
            this.loopView.stopSmoothScroll();
            this.loopView.handler.sendEmptyMessage(3000);
            return;
        }
        this.loopView.scrollOffset += this.step;
        this.loopView.handler.sendEmptyMessage(1000);
        this.remaining -= this.step;
    }
}
