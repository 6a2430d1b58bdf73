package com.cyleren.qzapp;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
