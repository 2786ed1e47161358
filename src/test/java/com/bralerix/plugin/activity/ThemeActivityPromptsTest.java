/*
 * Tests the prompts of the ThemeActivity page: the back-press dialog, intents from campaign and
 * local pushes, the rate prompt after a theme is applied, and the daily reminder to activate the
 * keyboard. setUp resets ad state, sets keyboard status 4 and opens the page through
 * MainScreen.open(), so each test begins on a live page. The helpers drive the main looper and
 * read the data URI of the next started activity. back() presses back and checks that a dialog
 * shows while the page stays open.
 */
package com.bralerix.plugin.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.TextView;

import com.bralerix.plugin.MainScreen;
import com.bralerix.plugin.R;
import com.bralerix.plugin.ad.AdState;
import com.bralerix.plugin.manager.AdManager;
import com.bralerix.plugin.manager.App;
import com.bralerix.plugin.service.ActiveNotificationService;
import com.common.util.SharedPreferenceUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
public class ThemeActivityPromptsTest {
    private final Application mApp = RuntimeEnvironment.getApplication();
    private ActivityController<ThemeActivity> mController;
    private ThemeActivity mActivity;

    @Before
    public void setUp() throws Exception {
        AdState.reset();
        MainScreen.keyboard(4);
        mController = MainScreen.open();
        mActivity = mController.get();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String startedData() {
        // Consumes the next started activity. If nothing was started, getNextStartedActivity
        // returns null and this call throws a NullPointerException.
        return shadowOf(mApp).getNextStartedActivity().getDataString();
    }

    private Dialog back(ThemeActivity activity) {
        // The first back press is expected to show the dialog rather than finish the page.
        activity.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertFalse(activity.isFinishing());
        return dialog;
    }

    @Test
    public void backDialog() {
        Dialog dialog = back(mActivity);
        dialog.findViewById(R.id.close_btn).performClick();
        // close_btn hides the dialog without finishing the page. A second back press then finishes
        // at once, so this page offers the dialog only once.
        assertFalse(dialog.isShowing() || mActivity.isFinishing());
        mActivity.onBackPressed();
        assertTrue(mActivity.isFinishing());

        // positive: the keyboard's store page, as it cannot be launched here
        Dialog positive = back(MainScreen.open().get());
        positive.findViewById(R.id.positive_btn).performClick();
        assertFalse(positive.isShowing());
        // The store page is matched by the id=<package> part of its URI.
        assertTrue(startedData().contains("id=" + MainScreen.KEYBOARD));

        ThemeActivity activity = MainScreen.open().get();
        // The negative button finishes the page. Cancelling only logs back_dialog_cancel, which
        // appears after the main looper is idled.
        back(activity).findViewById(R.id.negative_btn).performClick();
        assertTrue(activity.isFinishing());
        back(MainScreen.open().get()).cancel();
        idle();
        assertTrue(MainScreen.tracked().contains("back_dialog_cancel"));
    }

    @Test
    public void campaignAndLocalPushIntents() {
        MainScreen.openingAd();
        // A SmartCross intent with showAlert false still shows an alert titled from the JSON data,
        // and its positive button opens the store page for pkg_name.
        mController.pause().newIntent(new Intent().putExtra("openType", "SmartCross").putExtra("showAlert", false)
                .putExtra("data", "{\"smart_cross_id\":7,\"title\":\"Sale\",\"pkg_name\":\"com.example.sale\"}"));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Sale", shadowOf(dialog).getTitle().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(startedData().contains("id=com.example.sale"));
        // After this resume the opening ad readied above is no longer ready.
        mController.resume();
        assertFalse(AdManager.getInstance().isOpeningAdReady());

        MainScreen.openingAd();
        // the back dialog is an alert that would make the next resume skip the main ad
        mActivity.onBackPressed();
        // The local push flag is expected to override that skip: after the resume the opening ad
        // is again no longer ready.
        mController.pause().newIntent(new Intent().putExtra("IS_LOCAL_PUSH", true)).resume();
        assertFalse(AdManager.getInstance().isOpeningAdReady());
    }

    /** Apply at status 4 opens the keyboard for request 102; it answers 2 once the theme is applied. */
    private Dialog applyResult() {
        mActivity.findViewById(R.id.active).performClick();
        Intent keyboard = shadowOf(mApp).getNextStartedActivity();
        assertEquals(MainScreen.KEYBOARD, keyboard.getComponent().getPackageName());
        // The same start is also recorded as a for-result start, and request code 102 routes the
        // keyboard's answer back to this page.
        assertEquals(102, shadowOf(mActivity).getNextStartedActivityForResult().requestCode);
        shadowOf(mActivity).receiveResult(keyboard, 2, null);
        // the shown flag is committed on the worker thread
        shadowOf(App.getWorkerHandler().getLooper()).idle();
        // Returns the most recent dialog, which can be one shown by an earlier call. ratePrompt
        // relies on this to tell that no new prompt appeared.
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void ratePrompt() {
        // A launcher activity is added so that Apply can start the keyboard.
        MainScreen.launchable();
        ConnectivityManager cm = mApp.getSystemService(ConnectivityManager.class);
        NetworkInfo network = cm.getActiveNetworkInfo();
        // With no active network, applying shows no rate prompt. The saved network is restored on
        // the next line.
        shadowOf(cm).setActiveNetworkInfo(null);
        assertNull(applyResult());
        shadowOf(cm).setActiveNetworkInfo(network);

        Dialog dialog = applyResult();
        assertEquals(mApp.getString(R.string.rate_title), ((TextView) dialog.findViewById(R.id.rate_title)).getText().toString());
        dialog.findViewById(R.id.rate_ok).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(startedData().contains("id=" + mApp.getPackageName()));
        // A second apply raises no new prompt: the latest dialog is still the one already
        // answered.
        assertSame(dialog, applyResult());

        for (int id : new int[]{R.id.rate_no, R.id.rate_close}) {
            // Clearing the default preferences drops the shown flag, so each pass gets a fresh
            // prompt.
            SharedPreferenceUtil.getDefault(mApp).edit().clear().commit();
            dialog = applyResult();
            dialog.findViewById(id).performClick();
            assertFalse(dialog.isShowing());
        }
        // Of the rate_no and rate_close clicks, only one starts an activity, a feedback mail
        // intent; the null check after it proves nothing else was started.
        assertTrue(startedData().startsWith("mailto:feedback@"));
        assertNull(shadowOf(mApp).getNextStartedActivity());
        // Apply-click lines are stripped from the tracked log so the rate events read as one run
        // in answer order: ok, then not, then close, each after its own rate_show.
        assertTrue(MainScreen.tracked().replace("active_click/item_button\n", "").contains("rate_show\nrate_ok\nrate_show\nrate_not\nrate_show\nrate_close\n"));
    }

    @Test
    public void activateReminder() {
        ShadowAlarmManager alarms = shadowOf(mApp.getSystemService(AlarmManager.class));
        ShadowNotificationManager notes = shadowOf(mApp.getSystemService(NotificationManager.class));
        // Opening the page already scheduled the reminder alarm; it must fire about 24 hours
        // ahead, within one minute.
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        assertEquals(24 * 3600_000L, alarm.getTriggerAtMs() - System.currentTimeMillis(), 60_000);
        // The alarm's saved intent is fed into the service by hand to act as the alarm firing.
        Intent fired = shadowOf(alarm.operation).getSavedIntent();
        // the keyboard is active: no notification
        Robolectric.buildService(ActiveNotificationService.class, fired).create().startCommand(0, 1);
        assertEquals(0, notes.size());

        // At status 2 the same fired intent posts a notification, whose tap opens ThemeActivity
        // flagged as a local push.
        MainScreen.keyboard(2);
        Robolectric.buildService(ActiveNotificationService.class, fired).create().startCommand(0, 1);
        Intent open = shadowOf(notes.getAllNotifications().get(0).contentIntent).getSavedIntent();
        assertEquals(ThemeActivity.class.getName(), open.getComponent().getClassName());
        assertTrue(open.getBooleanExtra("IS_LOCAL_PUSH", false));

        // Pressing Apply cancels the alarm and leaves no notification.
        mActivity.findViewById(R.id.active).performClick();
        assertNull(alarms.peekNextScheduledAlarm());
        assertEquals(0, notes.size());
    }
}
