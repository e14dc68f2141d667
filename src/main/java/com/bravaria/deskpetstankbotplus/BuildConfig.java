package com.bravaria.deskpetstankbotplus;

public final class BuildConfig {
    public static final boolean DEBUG = true;
}
