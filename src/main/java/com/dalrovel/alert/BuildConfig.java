package com.dalrovel.alert;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
