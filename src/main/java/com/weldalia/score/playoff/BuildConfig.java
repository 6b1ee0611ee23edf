package com.weldalia.score.playoff;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
