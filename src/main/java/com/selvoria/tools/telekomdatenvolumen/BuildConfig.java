package com.selvoria.tools.telekomdatenvolumen;

public final class BuildConfig {
    public static final boolean DEBUG = false;
}
