package com.bralerix.plugin.ad;

public class AdConstants {
    /**
     * Ad units; AdManager keys its entries by ordinal and reads each unit's ids by name.
     */
    public enum AdUnit {
        /**
         * Reordering changes the map keys, and renaming changes the resource names that are looked
         * up.
         */
        Ins_splash, Ins_active, Banner_main, Native_Theme_Apply, Native_Theme_Apply_Default
    }

    public enum AdType {
        Admob, Facebook
    }
}
