/*
 * Tests ThemePresenter, which loads preview and recommend lists and hands them to two callbacks
 * once the worker and then the main looper have run. resetPreviewData is expected to return the
 * preview in first-load order with the active item last.
 */
package com.bralerix.plugin.ui.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.bralerix.plugin.manager.App;
import com.bralerix.plugin.manager.DataCenter;
import com.bralerix.plugin.request.model.Item;
import com.bralerix.plugin.view.adapter.ThemePreviewAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ThemePresenterTest {
    private List<Item> mPreview;
    private List<Item> mRecommend;

    /**
     * Worker first, then main: the loaded lists are expected to reach the callbacks through the
     * main looper.
     */
    private void load() {
        shadowOf(App.getWorkerHandler().getLooper()).idle();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void resetPreviewDataGivesFirstOrderWithActiveLast() {
        ThemePresenter presenter = new ThemePresenter(items -> mPreview = items, items -> mRecommend = items);
        Item active = new Item();
        active.key = ThemePreviewAdapter.VIEW_TYPE_ACTIVE_PREVIEW;
        List<Item> current = new ArrayList<>(Collections.singletonList(active));
        // A list holding only the active item comes back as the same object.
        assertSame(current, presenter.resetPreviewData(current));

        load();
        assertEquals("main_1", DataCenter.getInstance().groupId);
        assertEquals(4, mRecommend.get(4).mOriginPosition);
        mPreview.add(active);
        // With four loaded items plus the active one, [0,1,2,3,A] rotated by 2 becomes
        // [3,A,0,1,2], which reset must turn back into [0,1,2,3,A].
        Collections.rotate(mPreview, 2);
        List<Item> reset = presenter.resetPreviewData(mPreview);
        assertEquals(5, reset.size());
        for (int i = 0; i < 4; i++) {
            assertEquals(i, reset.get(i).mOriginPosition);
        }
        assertSame(active, reset.get(4));
    }

    @Test
    public void unboundPresenterHandsNothingOn() {
        // Unbound before the load runs, so neither callback may be called.
        new ThemePresenter(items -> mPreview = items, items -> mRecommend = items).unbind();
        load();
        assertNull(mPreview);
        assertNull(mRecommend);
    }
}
