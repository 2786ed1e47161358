/*
 * Checks that SwipeCallback allows no swipe while its card list holds one item, and that it reads
 * the list's current size rather than its size at construction.
 */
package com.bralerix.plugin.view.swipecard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.bralerix.plugin.request.model.Item;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SwipeCallbackTest {
    @Test
    public void oneCardCannotBeSwiped() {
        List<Item> cards = new ArrayList<>();
        cards.add(new Item());
        SwipeCallback<Item> callback = new SwipeCallback<>(null, null, cards, null);
        // Zero flags mean no drag or swipe is allowed.
        assertEquals(0, callback.getMovementFlags(null, null));
        cards.add(new Item());
        assertTrue(callback.getMovementFlags(null, null) != 0);
    }
}
