package com.meldarel.media;

public final class BuildConfig {
    public static final boolean DEBUG = true;
}
