package com.cx.td.egame;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
