/*
 * Fills the question index with three questions of paper "paper-cam", then opens
 * CameraSearchResultActivity with a keyword and that paper id and checks what its bottom sheet
 * shows. A random user id is stored first, so each run writes to a fresh user's index. open builds
 * the activity and idles the main looper for a second so the search can post its results. Two of
 * the three questions mention photosynthesis, so that keyword gives two pages, while an empty or
 * unmatched keyword gives the empty view.
 */
package com.melririx.app.questionbank.camera;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.melririx.app.R;
import com.melririx.app.lcstore.LuceneQuestionIndex;
import com.melririx.app.questionbank.PrintedPhoto;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Arrays;
import java.util.UUID;

import app.util.PreferenceStore;

/** CameraSearchResultActivity opened with its extras: the paper's results, one page each, in the bottom sheet. */
@RunWith(RobolectricTestRunner.class)
public class CameraSearchResultTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void fillIndex() {
        // A fresh random user for each test, so this run's questions do not pile up with another
        // test's.
        PreferenceStore.getInstance("UserInfo").putString("userId", UUID.randomUUID().toString());
        // Both c1 and c2 contain "photosynthesis" and c3 does not; the expected count of two
        // results rests on this split.
        LuceneQuestionIndex.getInstance(app).addQuestions(Arrays.asList(
                PrintedPhoto.question("c1", "Plants absorb carbon dioxide during photosynthesis"),
                PrintedPhoto.question("c2", "Which gas do plants release during photosynthesis"),
                PrintedPhoto.question("c3", "Water boils at one hundred degrees")), "2026-12-01 08:00:00", "paper-cam");
    }

    private CameraSearchResultActivity open(String keyword) {
        Intent intent = new Intent(app, CameraSearchResultActivity.class)
                .putExtra("keyword", keyword)
                .putExtra("paperId", "paper-cam");
        CameraSearchResultActivity activity = Robolectric.buildActivity(CameraSearchResultActivity.class, intent).setup().get();
        // Activity setup returns before posted work runs, so idling the looper for a second lets
        // the search finish and the views update before anything is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return activity;
    }

    @Test
    public void showsTheResultsInPagesInItsBottomSheet() {
        CameraSearchResultActivity activity = open("photosynthesis");

        ViewPager2 pager = activity.findViewById(R.id.viewpager);
        // There is one page per hit, and exactly two indexed questions contain the keyword.
        assertEquals(2, pager.getAdapter().getItemCount());
        LinearLayout tabs = activity.findViewById(R.id.ll_page);
        // ll_page gets one tab per page, and the labels count from 1.
        assertEquals(2, tabs.getChildCount());
        assertEquals("结果1", ((TextView) tabs.getChildAt(0)).getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.ll_empty_view).getVisibility());
        // When there are results, the bottom sheet is expected to be fully expanded.
        assertEquals(BottomSheetBehavior.STATE_EXPANDED,
                BottomSheetBehavior.from(activity.findViewById(R.id.ll_bottom_view)).getState());

        // Clicking the second tab should move the pager, and the idle lets the page change take
        // effect.
        tabs.getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(1, pager.getCurrentItem());
        assertEquals("结果2", ((TextView) tabs.getChildAt(1)).getText().toString());
    }

    @Test
    public void noKeywordOrNoMatchShowsTheEmptyState() {
        // An empty keyword and a word found in none of the three questions both end in the empty
        // view; each call opens a new activity.
        assertEquals(View.VISIBLE, open("").findViewById(R.id.ll_empty_view).getVisibility());
        assertEquals(View.VISIBLE, open("zebra").findViewById(R.id.ll_empty_view).getVisibility());
    }
}
