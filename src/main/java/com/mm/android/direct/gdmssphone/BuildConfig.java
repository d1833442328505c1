package com.mm.android.direct.gdmssphone;

/**
 * Build constants of this app (the Gradle build of the product generated them; this build is the
 * "EasyViewerLite" flavour, as the code's own constant comparisons assume).
 */
public final class BuildConfig {
    public static final String FLAVOR = "EasyViewerLite";
    public static final boolean DEBUG = false;

    private BuildConfig() {
    }
}
