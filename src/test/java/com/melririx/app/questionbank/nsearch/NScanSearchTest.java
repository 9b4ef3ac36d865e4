/*
 * Opens NScanSearchActivity the way RNQuestionBankSearchModule.startScanSearch does. Before that,
 * it fills the index with three questions of paper "paper-sci", registers a back camera and grants
 * the camera permission. openScreen waits until the private imageAnalysis field is set, then wraps
 * the private analyzeFrame method by reflection as the analyzer the tests feed frames to. frame
 * turns a bitmap into an ImageProxy with a dynamic proxy, and PrintedPhoto.writeFrame supplies
 * pictures of two printed lines. The tests cover several cases: results shown as pager pages, the
 * page kept when a frame repeats, and the empty state on a blank frame. They also cover a frozen
 * frame whose released crop window is searched, and a long answer shortened on its last line only.
 */
package com.melririx.app.questionbank.nsearch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.camera.core.ImageAnalysis;
import androidx.camera.core.ImageInfo;
import androidx.camera.core.ImageProxy;
import androidx.viewpager2.widget.ViewPager2;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.melririx.app.MainActivity;
import com.melririx.app.MainApplication;
import com.melririx.app.R;
import com.melririx.app.crop.CropImageView;
import com.melririx.app.lcstore.LuceneQuestionIndex;
import com.melririx.app.questionbank.PrintedPhoto;
import com.melririx.app.questionbank.model.QuestionItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import app.util.PreferenceStore;

/** NScanSearchActivity as RNQuestionBankSearchModule.startScanSearch opens it: live frames searched in the local index. */
@RunWith(RobolectricTestRunner.class)
public class NScanSearchTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private NScanSearchActivity activity;
    /** What the screen set as the camera's analyzer (CameraX does not hand it back). */
    private ImageAnalysis.Analyzer analyzer;

    @Before
    public void openScreen() throws Exception {
        // MainActivity comes first, so the React instance manager the module is called through has
        // a context.
        Robolectric.buildActivity(MainActivity.class).setup();
        // A fresh random user per test keeps each run's index apart.
        PreferenceStore.getInstance("UserInfo").putString("userId", UUID.randomUUID().toString());
        // s1 and s2 share "plants" and "during photosynthesis", while s3 shares no word with them.
        // That lets the crop test expect s3 first and the frame test expect two pages.
        LuceneQuestionIndex.getInstance(app).addQuestions(Arrays.asList(
                PrintedPhoto.question("s1", "Plants absorb carbon dioxide during photosynthesis"),
                PrintedPhoto.question("s2", "Which gas do plants absorb during photosynthesis"),
                PrintedPhoto.question("s3", "Water boils at one hundred degrees")), "2026-12-01 08:00:00", "paper-sci");
        PrintedPhoto.registerBackCamera(app);
        // The permission is granted before the screen is built, because setup then waits for the
        // camera to be bound.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);

        // JavaScript opens the screen through RNQuestionBankSearchModule.startScanSearch.
        WritableMap paper = Arguments.createMap();
        // Builds the arguments JavaScript sends: one entry in paperIds with id and name, plus a
        // top-level paperName.
        paper.putString("paperId", "paper-sci");
        paper.putString("paperName", "Science");
        WritableArray paperIds = Arguments.createArray();
        paperIds.pushMap(paper);
        WritableMap args = Arguments.createMap();
        args.putArray("paperIds", paperIds);
        args.putString("paperName", "Science");
        ((MainApplication) app).getReactNativeHost().getReactInstanceManager().call("RNQuestionBankSearchModule", "startScanSearch", args);
        // The module only starts an intent, which Robolectric records. The activity is built from
        // it so the module's extras reach the screen.
        Intent intent = shadowOf(app).getNextStartedActivity();
        activity = Robolectric.buildActivity(NScanSearchActivity.class, intent).setup().get();

        Field field = NScanSearchActivity.class.getDeclaredField("imageAnalysis");
        field.setAccessible(true);
        // Binding the camera completes later. idleUntil polls until imageAnalysis is non-null, and
        // only then are frames fed.
        assertTrue("camera not bound", PrintedPhoto.idleUntil(() -> get(field) != null));
        // analyzeFrame(ImageProxy) is private, so it is looked up and opened by reflection.
        Method analyzeFrame = NScanSearchActivity.class.getDeclaredMethod("analyzeFrame", ImageProxy.class);
        analyzeFrame.setAccessible(true);
        // Each frame goes to analyzeFrame on this screen. Reflection failures become an
        // AssertionError, so a changed signature fails the test instead of passing silently.
        analyzer = image -> {
            try {
                analyzeFrame.invoke(activity, image);
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
        };
    }

    /**
     * Turns the checked exception into an AssertionError, so the field read can sit inside the
     * idleUntil lambda.
     */
    private Object get(Field field) {
        try {
            return field.get(activity);
        } catch (IllegalAccessException e) {
            throw new AssertionError(e);
        }
    }

    /** The frame as CameraX hands it to the analyzer. */
    private static ImageProxy frame(Bitmap bitmap) {
        // Only getRotationDegrees answers, with 0. Any other ImageInfo method returns null, which
        // throws if that method returns a primitive.
        ImageInfo info = (ImageInfo) Proxy.newProxyInstance(ImageInfo.class.getClassLoader(), new Class<?>[]{ImageInfo.class},
                (p, m, a) -> m.getName().equals("getRotationDegrees") ? (Object) 0 : null);
        // Only four methods answer; others return null. So close() does nothing, and a call
        // returning a primitive, such as getFormat, would throw NullPointerException.
        return (ImageProxy) Proxy.newProxyInstance(ImageProxy.class.getClassLoader(), new Class<?>[]{ImageProxy.class},
                (p, m, a) -> {
                    switch (m.getName()) {
                        case "toBitmap": return bitmap;
                        case "getWidth": return bitmap.getWidth();
                        case "getHeight": return bitmap.getHeight();
                        case "getImageInfo": return info;
                        default: return null;
                    }
                });
    }

    /** The screen's adapter, counting the result lists it is asked about. */
    public static class CountingAdapter extends NScanSearchAdapter {
        /**
         * Polled by the test while searches run. It must reach 2 after the second frame, one call
         * for each frame's result list.
         */
        final AtomicInteger lists = new AtomicInteger();

        @Override
        public boolean isSameList(List<QuestionItem> newList) {
            lists.incrementAndGet();
            return super.isSameList(newList);
        }
    }

    @Test
    public void findsTheQuestionOfThePaperInPagesKeepsThePageAndEmptiesOnABlankFrame() throws Exception {
        CountingAdapter counting = new CountingAdapter();
        // The private adapter field and the pager get the same counting adapter, so every result
        // list the screen compares passes through it.
        Field adapterField = NScanSearchActivity.class.getDeclaredField("adapter");
        adapterField.setAccessible(true);
        adapterField.set(activity, counting);
        // writeFrame draws the two strings as lines of a picture. Together they match s1 word for
        // word and s2 in part.
        Bitmap page = BitmapFactory.decodeFile(PrintedPhoto.writeFrame(app.getCacheDir(),
                "Plants absorb carbon dioxide", "during photosynthesis").getPath());
        ViewPager2 pager = activity.findViewById(R.id.viewpager);
        pager.setAdapter(counting);
        View empty = activity.findViewById(R.id.ll_empty_view);

        analyzer.analyze(frame(page));

        assertTrue("no results", PrintedPhoto.idleUntil(() -> pager.getVisibility() == View.VISIBLE));
        NScanSearchAdapter adapter = (NScanSearchAdapter) pager.getAdapter();
        assertNotNull(adapter);
        // s1 ranks first because it holds both printed lines; s2 makes the second page, and s3
        // matches nothing.
        assertEquals("s1", adapter.getItem(0).getTid());
        assertEquals(View.GONE, empty.getVisibility());
        assertEquals(2, adapter.getItemCount());

        // The next second's frame finds the same questions: the page the user turned to stays.
        pager.setCurrentItem(1, false);
        analyzer.analyze(frame(page));
        // A second call to isSameList shows the repeat frame was searched. Its list equals the
        // first, so the pager must stay on index 1.
        assertTrue(PrintedPhoto.idleUntil(() -> counting.lists.get() == 2));
        assertEquals(1, pager.getCurrentItem());

        // A blank bitmap of the same size holds no text, so the empty view shows and the pager
        // hides.
        analyzer.analyze(frame(Bitmap.createBitmap(page.getWidth(), page.getHeight(), Bitmap.Config.ARGB_8888)));

        assertTrue("no empty state", PrintedPhoto.idleUntil(() -> empty.getVisibility() == View.VISIBLE));
        assertEquals(View.GONE, pager.getVisibility());
    }

    @Test
    public void freezeAndAdjustSearchesTheWindowTheFingerLetsGo() throws Exception {
        Bitmap page = BitmapFactory.decodeFile(PrintedPhoto.writeFrame(app.getCacheDir(),
                "Water boils at one", "hundred degrees").getPath());
        // fl_frame_select puts the screen into freeze mode before the next frame arrives.
        activity.findViewById(R.id.fl_frame_select).performClick();

        // The next frame is frozen into the crop view instead of being searched.
        analyzer.analyze(frame(page));
        // Allows half a second of looper time for the frozen frame to reach the crop view.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        CropImageView cropView = findCropView(activity.findViewById(R.id.cl_crop_image_container));
        assertEquals(View.VISIBLE, cropView.getVisibility());
        // The crop view holds the frame at its full width.
        assertEquals(page.getWidth(), cropView.getBitmap().getWidth());

        // The user widens the window over the printed lines and lets go of it.
        cropView.setCropRect(new Rect(0, 0, page.getWidth(), page.getHeight()));
        // The crop rect is in bitmap coordinates. Mapping it through the image matrix gives its
        // place on screen, so the touch lands inside the window.
        RectF window = new RectF(cropView.getCropRect());
        cropView.getImageMatrix().mapRect(window);
        long now = SystemClock.uptimeMillis();
        // A down and an up 50 ms apart at the window's centre. The release is what starts the
        // search of the crop window.
        cropView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, window.centerX(), window.centerY(), 0));
        cropView.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, window.centerX(), window.centerY(), 0));

        ViewPager2 pager = activity.findViewById(R.id.viewpager);
        assertTrue("no results", PrintedPhoto.idleUntil(() -> pager.getVisibility() == View.VISIBLE));
        // Only s3 matches the "Water boils at one / hundred degrees" lines.
        assertEquals("s3", ((NScanSearchAdapter) pager.getAdapter()).getItem(0).getTid());
    }

    @Test
    public void aLongAnswerIsShortenedOnItsLastLineOnly() throws Exception {
        // first is a single sentence. last repeats an 80-character sentence five times, 400
        // characters with no line break.
        String first = "Sunlight enters each raindrop, bends, reflects off the back of the drop and bends again as it leaves.";
        String last = "Each colour leaves the drop at its own angle, so the colours spread into a bow. ".repeat(5);
        QuestionItem rainbow = PrintedPhoto.question("s4", "Explain how a rainbow forms after rain");
        // The answer joins the two parts with a newline, so the label's text breaks before the
        // long part.
        rainbow.getAnswers().setValues(Collections.singletonList(first + "\n" + last));
        // Added to the same paper after setup, so the frame's two lines match it.
        LuceneQuestionIndex.getInstance(app).addQuestions(Collections.singletonList(rainbow), "2026-12-01 08:00:00", "paper-sci");
        Bitmap page = BitmapFactory.decodeFile(PrintedPhoto.writeFrame(app.getCacheDir(),
                "Explain how a rainbow", "forms after rain").getPath());
        ViewPager2 pager = activity.findViewById(R.id.viewpager);

        analyzer.analyze(frame(page));
        assertTrue("no results", PrintedPhoto.idleUntil(() -> pager.getVisibility() == View.VISIBLE));
        IconLabelTextView label = activity.findViewById(R.id.iltv_answer);
        // The label is drawn once onto a throwaway canvas of its own size before its text is read,
        // so any shortening done while drawing has taken effect.
        label.draw(new Canvas(Bitmap.createBitmap(label.getWidth(), label.getHeight(), Bitmap.Config.ARGB_8888)));

        // The last line makes room for the copy icon; the lines above it stay whole.
        String shown = label.getText().toString();
        // The label starts with "答案：", then first in full, then at least the first 150 of the last
        // part's 400 characters. Cutting happens only after that.
        assertTrue(shown, shown.startsWith("答案：" + first + "\n" + last.substring(0, 150)));
        assertTrue(shown, shown.endsWith("..."));
    }

    /**
     * Looks only at direct children and returns the first CropImageView it meets.
     */
    private static CropImageView findCropView(ViewGroup container) {
        for (int i = 0; i < container.getChildCount(); i++) {
            if (container.getChildAt(i) instanceof CropImageView) {
                return (CropImageView) container.getChildAt(i);
            }
        }
        throw new AssertionError("no crop view");
    }
}
