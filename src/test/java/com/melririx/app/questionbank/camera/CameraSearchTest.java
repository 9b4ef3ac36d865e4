/*
 * Drives RNCameraSearchModule through the React instance manager as JavaScript would. Before each
 * test, MainActivity is started so a React context exists, and startApp listens for
 * CAMERA_SEARCH_RESULT_KEYWORD_EVENT, keeping its payload in keywordEvent. Photos come from
 * PrintedPhoto.write, a file for the given line of text that the screens then read back. The tests
 * cover three paths. The first is the crop overlay that showCropPage adds to the window manager
 * and removes on confirm. The second is the camera screen's crop-and-confirm path, which sends the
 * recognized words to JavaScript and finishes the activity. The third checks that
 * hideCameraSearchLoading, called on the other module, hides that screen's crop area.
 */
package com.melririx.app.questionbank.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;

import com.facebook.react.ReactInstanceManager;
import com.melririx.app.MainActivity;
import com.melririx.app.MainApplication;
import com.melririx.app.R;
import com.melririx.app.crop.CropImageView;
import com.melririx.app.questionbank.PrintedPhoto;

import org.junit.Before;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;


/** RNCameraSearchModule as JavaScript calls it: the crop overlay and the camera search screen. */
@RunWith(RobolectricTestRunner.class)
public class CameraSearchTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Set in startApp; every module call and the event listener go through it.
     */
    private ReactInstanceManager manager;

    /** What JavaScript got as CAMERA_SEARCH_RESULT_KEYWORD_EVENT. */
    private volatile String keywordEvent;

    @Before
    public void startApp() {
        // Setting up MainActivity starts React Native, so the manager below has a current React
        // context to call into and to listen on.
        Robolectric.buildActivity(MainActivity.class).setup();
        manager = ((MainApplication) RuntimeEnvironment.getApplication()).getReactNativeHost().getReactInstanceManager();
        PrintedPhoto.registerBackCamera(context);
        // keywordEvent is volatile, so a write made on whatever thread emits the event is seen by
        // the polling in the test.
        manager.getCurrentReactContext().addEventListener((name, data) -> {
            if (name.equals("CAMERA_SEARCH_RESULT_KEYWORD_EVENT")) {
                keywordEvent = (String) data;
            }
        });
    }

    /** The crop overlays added to the window manager. */
    private List<View> overlays() {
        // Robolectric's window manager shadow records each view added through addView, which is
        // how the overlay is found without a reference from the module.
        ShadowWindowManagerImpl windowManager = Shadow.extract(context.getSystemService(WindowManager.class));
        List<View> views = new ArrayList<>(windowManager.getViews());
        // Only views that hold a crop image view count; other windows the app adds are ignored.
        views.removeIf(v -> v.findViewById(R.id.cropImageView) == null);
        return views;
    }

    @Test
    public void showCropPageShowsThePhotoWithTheDetectedBoxAndConfirmReadsItAndCloses() throws Exception {
        // The draw-over-other-apps permission is granted before the call that adds the overlay
        // window.
        ShadowSettings.setCanDrawOverlays(true);
        File photo = PrintedPhoto.write(context.getCacheDir(), "Newton first law");

        manager.call("RNCameraSearchModule", "showCropPage", photo.getPath());
        // Idling runs whatever the call posted to the main looper before the overlay is looked up.
        shadowOf(Looper.getMainLooper()).idle();

        // Exactly one crop overlay is expected, so a second call path adding a duplicate would
        // fail here.
        assertEquals(1, overlays().size());
        CropImageView cropView = overlays().get(0).findViewById(R.id.cropImageView);
        assertNotNull(cropView.getBitmap());
        // The detector's box (the stand-in proposes the whole frame) mapped back onto the photo.
        assertEquals(new Rect(0, 0, 1000, 250), cropView.getCropRect());

        // Confirming with iv_take_crop is expected to remove the overlay at once, with no looper
        // idle in between.
        overlays().get(0).findViewById(R.id.iv_take_crop).performClick();
        assertTrue(overlays().isEmpty());
    }

    @Test
    public void cameraScreenReadsTheCroppedPhotoSendsTheWordsAndCloses() throws Exception {
        // Robolectric records started activities instead of launching them, so the intent is taken
        // and the activity is built from it, carrying whatever extras the module set.
        manager.call("RNCameraSearchModule", "startCameraSearchAct", "paper-1");
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The module must target CameraSearchActivity by component name.
        assertEquals(CameraSearchActivity.class.getName(), intent.getComponent().getClassName());
        CameraSearchActivity activity = Robolectric.buildActivity(CameraSearchActivity.class, intent).setup().get();
        File photo = PrintedPhoto.write(context.getCacheDir(), "Photosynthesis needs light");

        // The album's answer: the picked photo goes to the crop with the detected box.
        CameraSearchActivity.handleGalleryPhoto(activity, photo.getPath());
        // Lets the posted crop setup run, so the confirm button acts on a loaded photo.
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.iv_take_crop).performClick();

        // The keyword comes later, after the photo is read. idleUntil polls until the listener has
        // stored it and returns false if that never happens.
        assertTrue("no keyword in time", PrintedPhoto.idleUntil(() -> keywordEvent != null));
        // The payload is a JSON string with a keyword field. It only has to contain the printed
        // line, so extra recognized text does not fail the test.
        String keyword = new JSONObject(keywordEvent).getString("keyword");
        assertTrue(keyword, keyword.contains("Photosynthesis needs light"));
        // The test idles 600 ms of looper time, within which the screen is expected to start
        // finishing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void hideLoadingFromJavaScriptDropsTheCrop() throws Exception {
        manager.call("RNCameraSearchModule", "startCameraSearchAct", "paper-1");
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        CameraSearchActivity activity = Robolectric.buildActivity(CameraSearchActivity.class, intent).setup().get();
        // A gallery photo puts the screen into crop mode, which shows the crop bottom area.
        CameraSearchActivity.handleGalleryPhoto(activity, PrintedPhoto.write(context.getCacheDir(), "x").getPath());
        View cropArea = activity.findViewById(R.id.crop_bottom_area);
        assertEquals(View.VISIBLE, cropArea.getVisibility());

        // hideCameraSearchLoading belongs to RNQuestionBankSearchModule, yet it is expected to act
        // on the screen opened by RNCameraSearchModule.
        manager.call("RNQuestionBankSearchModule", "hideCameraSearchLoading");
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(View.GONE, cropArea.getVisibility());
    }
}
