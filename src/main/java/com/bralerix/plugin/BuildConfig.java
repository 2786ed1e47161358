package com.bralerix.plugin;

/**
 * Build switches of this theme app (written by hand, there is no Gradle build to generate it).
 */
public final class BuildConfig {
    public static final boolean SHOW_AD = true;
    public static final boolean SHOW_BATTERY_AD = true;
    public static final boolean ENABLE_FEATURE_2 = false;
    public static final boolean ENABLE_FEATURE_1_AND_3 = true;
    public static final boolean THEME_APPLY_USE_NATIVE_ADMOD_AD = true;
    public static final boolean EMOJI = false;
    public static final boolean KIKA_OR_PRO = false;
}
