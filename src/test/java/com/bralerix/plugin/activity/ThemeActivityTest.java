/*
 * Tests the ThemeActivity page: the swipeable stack of theme preview cards, the recommended theme
 * list, the install guide shown while the keyboard is missing, and the Apply button at each
 * keyboard status. It also covers the More button, the first-launch guide and the lock promotion
 * icon. start() opens the page as the splash hands off, then idles the worker looper before the
 * main looper, so data loaded in the background is posted and drawn before any assertion. Outcomes
 * are read from started intents through next() and assertStore, and from Tracker log lines through
 * assertEvent. The Picker shadow records whether the input method picker was requested.
 */
package com.bralerix.plugin.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.ViewStubCompat;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.bralerix.plugin.MainScreen;
import com.bralerix.plugin.R;
import com.bralerix.plugin.manager.App;
import com.bralerix.plugin.manager.GuideInstallKikaKeyboardManager;
import com.bralerix.plugin.request.model.Item;
import com.bralerix.plugin.view.adapter.ThemePreviewAdapter;
import com.bralerix.plugin.view.adapter.ThemeRecommendAdapter;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.formats.NativeAppInstallAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInputMethodManager;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ThemeActivityTest.Picker.class)
public class ThemeActivityTest {
    private static final String KB = MainScreen.KEYBOARD;
    private final Application mApp = RuntimeEnvironment.getApplication();
    private ActivityController<ThemeActivity> mController;

    @Implements(InputMethodManager.class)
    public static class Picker extends ShadowInputMethodManager {
        /**
         * Static, so the test can read it straight from the class after a click.
         */
        static boolean sShown;

        @Implementation
        protected void showInputMethodPicker() {
            sShown = true;
        }
    }

    /** Keyboard status 2, 3 or 4; launchable adds its launcher activity. */
    private void keyboard(int status, boolean launchable) throws Exception {
        MainScreen.keyboard(status);
        if (launchable) {
            MainScreen.launchable();
        }
    }

    /** Starts the page as the splash does and lets the theme data arrive. */
    private ThemeActivity start() {
        mController = Robolectric.buildActivity(ThemeActivity.class,
                new Intent(mApp, ThemeActivity.class).putExtra("skip_splash", true)).setup();
        // The worker looper is idled first, so anything it posts to the main looper is run by the
        // next idle.
        shadowOf(App.getWorkerHandler().getLooper()).idle();
        shadowOf(Looper.getMainLooper()).idle();
        return mController.get();
    }

    private Intent next() {
        return shadowOf(mApp).getNextStartedActivity();
    }

    private void assertStore(String pkg) {
        // A store page is matched by the id=<package> part of its URI. next() consumes the start
        // it checks.
        assertTrue(next().getDataString().contains("id=" + pkg));
    }

    private void assertEvent(String part) {
        // All Tracker lines are joined with newlines, and the joined text doubles as the failure
        // message, so a failed check prints every logged event.
        String all = "";
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Tracker")) {
            all += item.msg + "\n";
        }
        assertTrue(all, all.contains(part));
    }

    /** Drags the top card across the list, as a finger would. */
    private void swipe(RecyclerView list) {
        // The top card is the last child, drawn over the others.
        View top = list.getChildAt(list.getChildCount() - 1);
        float x = top.getLeft() + top.getWidth() / 2f, y = top.getTop() + top.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // Eleven events 20 ms apart: DOWN at i=0, MOVE for i=1 to 9, UP at i=10. x grows by one
        // eighth of the list width per step, so the finger ends 10/8 of the width to the right of
        // the card centre.
        for (int i = 0; i <= 10; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 10 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, action, x + i * list.getWidth() / 8f, y, 0));
        }
        // One second of main looper time lets the swipe animation and the card reorder finish.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    private TextView button(ThemeActivity a) {
        return a.findViewById(R.id.active);
    }

    @Test
    public void themeCards() throws Exception {
        keyboard(2, false);
        ThemeActivity a = start();
        RecyclerView list = a.findViewById(R.id.theme_preview_list);
        List<Item> cards = ((ThemePreviewAdapter) list.getAdapter()).getDatas();
        // At status 2 there are five cards. The last one, index 4 and drawn on top, is the
        // active-preview card, and the button shows the activate text.
        assertEquals(5, cards.size());
        assertEquals(ThemePreviewAdapter.VIEW_TYPE_ACTIVE_PREVIEW, cards.get(4).key);
        assertEquals(a.getString(R.string.active_on_kika), button(a).getText());

        swipe(list);
        // After one swipe the active card sits at the bottom, index 0, and the purple theme is on
        // top. The button switches to download, and both the card and the button open that theme's
        // store page.
        assertEquals(ThemePreviewAdapter.VIEW_TYPE_ACTIVE_PREVIEW, cards.get(0).key);
        assertEquals("com.bralerix.theme.purple", cards.get(4).pkgName);
        assertEquals(a.getString(R.string.download), button(a).getText());
        list.findViewHolderForAdapterPosition(4).itemView.performClick();
        assertStore("com.bralerix.theme.purple");
        button(a).performClick();
        assertStore("com.bralerix.theme.purple");

        // Four more swipes cycle the five-card stack until the active card is back on top.
        for (int i = 0; i < 4; i++) {
            swipe(list);
        }
        assertEquals(a.getString(R.string.active_on_kika), button(a).getText());
        list.findViewHolderForAdapterPosition(4).itemView.performClick();
        // Tapping the active card at status 2 opens the input method settings.
        assertEquals(Settings.ACTION_INPUT_METHOD_SETTINGS, next().getAction());

        swipe(list);
        // After another swipe, a stop and restart rebuild the list: the red theme is at the bottom
        // and the active card is back on top.
        mController.pause().stop().restart().resume();
        cards = ((ThemePreviewAdapter) list.getAdapter()).getDatas();
        assertEquals("com.bralerix.theme.red", cards.get(0).pkgName);
        assertEquals(ThemePreviewAdapter.VIEW_TYPE_ACTIVE_PREVIEW, cards.get(4).key);
        assertEquals(a.getString(R.string.active_on_kika), button(a).getText());
    }

    @Test
    public void recommendedThemes() {
        ThemeActivity a = start();
        RecyclerView list = a.findViewById(R.id.theme_recommend_list);
        View loading = a.findViewById(R.id.theme_recommend_loading);
        // Five recommended items are listed and the loading view is hidden.
        assertEquals(5, list.getAdapter().getItemCount());
        assertEquals(View.GONE, loading.getVisibility());
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertStore("com.bralerix.theme.pink");
        // a tap that lands after the list was reloaded opens nothing
        View tapped = list.findViewHolderForAdapterPosition(1).itemView;
        a.onRecommendDataLoadSuccess(((ThemeRecommendAdapter) list.getAdapter()).getItems());
        // Clears the queue so the null check below sees only what the late tap starts.
        shadowOf(mApp).clearNextStartedActivities();
        tapped.performClick();
        assertNull(next());

        // An empty list brings the loading view back.
        a.onRecommendDataLoadSuccess(new ArrayList<Item>());
        assertEquals(View.VISIBLE, loading.getVisibility());
    }

    @Test
    public void installGuideWhileKeyboardMissing() {
        // An install page show time is recorded before the page starts, the state in which Apply
        // is expected to open the install guide dialog.
        GuideInstallKikaKeyboardManager.getInstance().logInstallPageShowTime(mApp);
        ThemeActivity a = start();
        button(a).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEvent("store_page_guide_install_dialog/show");
        dialog.findViewById(R.id.guide_install_confirm).performClick();
        assertStore(KB);
        assertFalse(dialog.isShowing());
        // Confirming opens the keyboard's store page, closes the dialog and logs get_it_now as the
        // dismiss reason.
        assertEvent("dismiss_reason=get_it_now");

        button(a).performClick();
        // Cancelling logs close as the dismiss reason.
        ShadowDialog.getLatestDialog().findViewById(R.id.guide_install_cancel).performClick();
        assertEvent("dismiss_reason=close");
    }

    @Test
    public void activeButtonRunsTheStateStep() throws Exception {
        // At status 2 Apply opens input method settings. At 3 it requests the picker and starts
        // nothing. At 4 it applies the theme with an intent carrying theme_package.
        keyboard(2, true);
        ThemeActivity a = start();
        button(a).performClick();
        assertEquals(Settings.ACTION_INPUT_METHOD_SETTINGS, next().getAction());

        keyboard(3, true);
        button(a).performClick();
        assertTrue(Picker.sShown);
        assertNull(next());

        // no ad: the theme is applied at once
        keyboard(4, true);
        button(a).performClick();
        assertEquals(mApp.getPackageName(), next().getStringExtra("theme_package"));

        // the activation ad first, then the theme once the page is back
        AdLoader.queueAd(mApp.getString(R.string.admob_native_unit_id_Native_Theme_Apply), new NativeAppInstallAd("h", "b", "c"));
        // The resume with a fill queued is expected to load the activation ad, and the idle lets
        // that load finish.
        mController.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        button(a).performClick();
        assertEquals(AdmobInterstitialActivity.class.getName(), next().getComponent().getClassName());
        // At first only the ad screen starts. The theme intent waits until the page resumes.
        assertNull(next());
        mController.pause().resume();
        assertEquals(mApp.getPackageName(), next().getStringExtra("theme_package"));
    }

    @Test
    public void moreOpensKeyboardOrDeveloperPage() throws Exception {
        // Without a launcher activity, More opens a developer page in the store. With one, it
        // starts the keyboard itself with key_source set to theme.
        keyboard(4, false);
        ThemeActivity a = start();
        a.findViewById(R.id.more).performClick();
        assertTrue(next().getDataString().contains("developer?id="));

        keyboard(4, true);
        a.findViewById(R.id.more).performClick();
        Intent intent = next();
        assertEquals(KB, intent.getComponent().getPackageName());
        assertEquals("theme", intent.getStringExtra("key_source"));
    }

    @Test
    public void guideOnFirstLaunchOnly() {
        // On the first start R.id.toast no longer resolves to the stub, so the guide was inflated.
        // On the second start it is still the stub, because the first-launch state persists
        // between starts.
        assertFalse(start().findViewById(R.id.toast) instanceof ViewStubCompat);
        assertTrue(start().findViewById(R.id.toast) instanceof ViewStubCompat);
    }

    @Test
    public void lockPromotion() {
        ImageView icon = start().findViewById(R.id.lock_promotion);
        // The icon animates on its own. A tap opens the promoted app's store page and swaps the
        // animation for the static sign drawable.
        assertTrue(((AnimationDrawable) icon.getDrawable()).isRunning());
        icon.performClick();
        assertStore(mApp.getString(R.string.lock_promotion_pkg));
        assertEquals(R.drawable.lock_promotion_sign, shadowOf(icon.getDrawable()).getCreatedFromResId());
    }
}
