/*
 * reset() empties AdManager's ad map, sets the AdManager and AdmobNativeAdLoader singleton fields
 * to null, and clears three static maps in AdController, all through reflection. open() consumes
 * the next started activity, checks that its class is the expected one and launches it with that
 * same intent. text() reads a TextView's text as a String.
 */
package com.bralerix.plugin.ad;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.bralerix.plugin.manager.AdManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Map;

/** Test helper: clears the ads' static state; opens the started screen. */
public class AdState {
    public static void reset() throws Exception {
        AdManager.mAdMap.clear();
        // A null receiver targets the static field, and setAccessible allows writing it even when
        // it is private.
        field(AdManager.class, "sInstance").set(null, null);
        field(AdmobNativeAdLoader.class, "sAdmobNativeAdLoader").set(null, null);
        for (String name : new String[]{"sNativeAdHashMap", "sAdmobNativeAdHashMap", "sInterstitialAdConcurrentHashMap"}) {
            ((Map<?, ?>) field(AdController.class, name).get(null)).clear();
        }
    }

    private static Field field(Class<?> c, String name) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }

    public static <T extends Activity> T open(Class<T> type) {
        // The start is consumed here, so each open() needs a start of its own.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
