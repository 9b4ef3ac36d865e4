/*
 * Damped-sine interpolator that overshoots and settles at 1; a smaller period oscillates faster.
 */
package com.melririx.app.search;

import android.view.animation.Interpolator;

/**
 * 弹性插值器
 */
public class ElasticInterpolator implements Interpolator {
    private final float period;
    public ElasticInterpolator(float period) {
        this.period = period;
    }
    @Override
    public float getInterpolation(float input) {
        // At input 0, sin(-π/2) gives 0; at input 1 the 2^-10 factor leaves roughly 1.
        return (float) (Math.pow(2, -10 * input) * Math.sin((input - period / 4) * (2 * Math.PI) / period) + 1);
    }
}
