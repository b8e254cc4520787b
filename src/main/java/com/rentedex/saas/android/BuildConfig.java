package com.rentedex.saas.android;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
