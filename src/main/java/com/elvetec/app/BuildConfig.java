package com.elvetec.app;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
