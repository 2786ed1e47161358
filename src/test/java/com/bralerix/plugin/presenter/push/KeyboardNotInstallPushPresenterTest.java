/*
 * Opens SplashActivity with a push payload in the data extra. It checks that the payload's image
 * loads and that the install button opens the payload's click URL. It also checks that exactly one
 * show and one click event are tracked with the payload's id.
 */
package com.bralerix.plugin.presenter.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.widget.ImageView;

import com.bralerix.plugin.R;
import com.bralerix.plugin.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class KeyboardNotInstallPushPresenterTest {
    @Test
    public void pushPageShowsImageOpensTargetAndTracks() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // A local file of the app's own drawable serves as the impression image, so nothing is
        // fetched from the network.
        String image = new File("src/main/res/drawable/logo_kika_press.png").toURI().toString();
        Intent intent = new Intent(app, SplashActivity.class).putExtra("data", "{\"smart_cross_id\":7,"
                + "\"impression_url\":\"" + image + "\",\"click_url\":\"https://example.com/c\"}");
        SplashActivity activity = Robolectric.buildActivity(SplashActivity.class, intent).setup().get();
        ImageView picture = activity.findViewById(R.id.install_image);
        // the page's placeholder shows until the pushed image arrives
        for (int i = 0; i < 50 && !(picture.getDrawable() instanceof RoundedBitmapDrawable); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(picture.getDrawable() instanceof RoundedBitmapDrawable);

        activity.findViewById(R.id.install_button).performClick();
        assertEquals("https://example.com/c", shadowOf(app).getNextStartedActivity().getDataString());
        StringBuilder events = new StringBuilder();
        // Tracker events are read back from the log under its tag; only push/ events are kept, one
        // per line.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Tracker")) {
            if (item.msg.startsWith("push/")) {
                events.append(item.msg).append('\n');
            }
        }
        // Exactly one show and then one click, both carrying push_id=7, and no other push event.
        assertTrue(events.toString(), events.toString().matches(
                "push/show/tech \\{.*push_id=7.*\\}\npush/click/tech \\{.*push_id=7.*\\}\n"));
    }
}
