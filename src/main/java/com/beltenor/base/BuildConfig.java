package com.beltenor.base;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
