// The app's build flags, which an Android build generates. This build has a single, release
// variant, so DEBUG is false.
package com.nornelor.app1;

public final class BuildConfig {
    public static final boolean DEBUG = false;
}
