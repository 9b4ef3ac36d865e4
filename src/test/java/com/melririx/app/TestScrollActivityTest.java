/*
 * Opens TestScrollActivity under Robolectric and checks its layout: a horizontal list, and a
 * bottom sheet peeking 88 dp with an expanded offset of 100 dp. A click on the empty area must
 * finish the activity.
 */
package com.melririx.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/** The test screen opens with its horizontal list and its bottom sheet; a tap on the empty area closes it. */
@RunWith(RobolectricTestRunner.class)
public class TestScrollActivityTest {

    @Test
    public void opensWithItsListAndBottomSheet() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TestScrollActivity.class);
        ActivityController<TestScrollActivity> controller = Robolectric.buildActivity(TestScrollActivity.class, intent).setup();
        TestScrollActivity activity = controller.get();
        // One second of looper time lets posted layout and sheet work run before the views are
        // inspected.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        RecyclerView list = activity.findViewById(R.id.recyclerView);
        assertEquals(RecyclerView.HORIZONTAL, ((LinearLayoutManager) list.getLayoutManager()).getOrientation());
        View sheet = activity.findViewById(R.id.ll_bottom_view);
        BottomSheetBehavior<View> behavior = BottomSheetBehavior.from(sheet);
        float density = activity.getResources().getDisplayMetrics().density;
        // The behaviour holds pixels, so dp values are scaled and rounded. At density 2.0, 88 dp
        // is 176 px and 100 dp is 200 px.
        assertEquals(Math.round(88 * density), behavior.getPeekHeight());
        assertEquals(Math.round(100 * density), behavior.getExpandedOffset());
        assertTrue(sheet.isShown());

        // The click on the empty area must call finish, which makes isFinishing true.
        activity.findViewById(R.id.ll_empty_view).performClick();
        assertTrue(activity.isFinishing());
    }
}
