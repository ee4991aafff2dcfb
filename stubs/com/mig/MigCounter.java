package com.mig;

import android.view.MotionEvent;

/**
 * Stand-in for the MigCounter touch counter SDK, which is not here: it counts the touches it is given.
 */
public class MigCounter {
    private static final MigCounter instance = new MigCounter();
    public int touches;

    public static MigCounter getInstance() {
        return instance;
    }

    public void count(MotionEvent event) {
        touches++;
    }
}
