package com.elrono;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
