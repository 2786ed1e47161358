package com.bralerix.plugin.view.swipecard;

import android.content.Context;

/**
 * How many cards the stack shows and how each card below the top one is scaled and shifted.
 */
public class CardConfig {
    public static int MAX_SHOW_COUNT = 3;
    public static float SCALE_GAP = 0.05f;
    public static int TRANS_Y_GAP;

    public static void initConfig(Context context, int count) {
        // At most three, fewer for short lists: 2 items show 2.
        MAX_SHOW_COUNT = Math.min(count, 3);
        // 12 dp; 24 px at density 2.
        TRANS_Y_GAP = (int) (12 * context.getResources().getDisplayMetrics().density);
    }
}
