package com.meldarel.media.mvc.model.impl;

import java.util.Random;

class Shuffler {

    public Shuffler() {
        mRandom = new Random();
        // Starting at 0 means the first call with i > 1 never returns 0.
        mPrevious = 0;
    }

    // Avoids returning the same index twice in a row when more than one choice exists.
    public int nextInt(int i) {
        int j;
        do {
            // i must be positive or Random.nextInt throws IllegalArgumentException. With i == 1
            // the loop exits at once and returns 0 every time.
            j = mRandom.nextInt(i);
        } while (i > 1 && j == mPrevious);
        mPrevious = j;
        return j;
    }

    private int mPrevious;
    private Random mRandom;
}
