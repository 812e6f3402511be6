package com.meldarel.media.mvc.model.impl;

import java.util.Random;

class Shuffler {

    public Shuffler() {
        mRandom = new Random();
        // Starting at 0 means the first call with bound > 1 never returns 0.
        mPrevious = 0;
    }

    // Avoids returning the same index twice in a row when more than one choice exists.
    public int nextInt(int bound) {
        int next;
        do {
            // bound must be positive or Random.nextInt throws IllegalArgumentException. With bound == 1
            // the loop exits at once and returns 0 every time.
            next = mRandom.nextInt(bound);
        } while (bound > 1 && next == mPrevious);
        mPrevious = next;
        return next;
    }

    private int mPrevious;
    private Random mRandom;
}
