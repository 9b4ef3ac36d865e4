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

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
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

import event.HideLoadingEvent;
import event.RecognizeEvent;

/** RNCameraSearchModule as JavaScript calls it: the crop overlay and the camera search screen. */
@RunWith(RobolectricTestRunner.class)
public class CameraSearchTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private ReactInstanceManager manager;

    /** Stands in for RNQuestionBankSearchModule, which hands RecognizeEvent to JavaScript. */
    public static class KeywordReader {
        volatile String keyword;

        @Subscribe
        public void onRecognize(RecognizeEvent event) {
            keyword = event.keyword;
        }
    }

    private final KeywordReader reader = new KeywordReader();

    @Before
    public void startApp() {
        Robolectric.buildActivity(MainActivity.class).setup();
        manager = ((MainApplication) RuntimeEnvironment.getApplication()).getReactNativeHost().getReactInstanceManager();
        PrintedPhoto.registerBackCamera(context);
        EventBus.getDefault().register(reader);
    }

    @After
    public void stopReading() {
        EventBus.getDefault().unregister(reader);
    }

    /** The crop overlays added to the window manager. */
    private List<View> overlays() {
        ShadowWindowManagerImpl windowManager = Shadow.extract(context.getSystemService(WindowManager.class));
        List<View> views = new ArrayList<>(windowManager.getViews());
        views.removeIf(v -> v.findViewById(R.id.cropImageView) == null);
        return views;
    }

    @Test
    public void showCropPageShowsThePhotoWithTheDetectedBoxAndConfirmReadsItAndCloses() throws Exception {
        ShadowSettings.setCanDrawOverlays(true);
        File photo = PrintedPhoto.write(context.getCacheDir(), "Newton first law");

        manager.call("RNCameraSearchModule", "showCropPage", photo.getPath());
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, overlays().size());
        CropImageView cropView = overlays().get(0).findViewById(R.id.cropImageView);
        assertNotNull(cropView.getBitmap());
        // The detector's box (the stand-in proposes the whole frame) mapped back onto the photo.
        assertEquals(new Rect(0, 0, 1000, 250), cropView.getCropRect());

        overlays().get(0).findViewById(R.id.iv_take_crop).performClick();
        assertTrue(overlays().isEmpty());
    }

    @Test
    public void cameraScreenReadsTheCroppedPhotoSendsTheWordsAndCloses() throws Exception {
        manager.call("RNCameraSearchModule", "startCameraSearchAct", "paper-1");
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(CameraSearchActivity.class.getName(), intent.getComponent().getClassName());
        CameraSearchActivity activity = Robolectric.buildActivity(CameraSearchActivity.class, intent).setup().get();
        File photo = PrintedPhoto.write(context.getCacheDir(), "Photosynthesis needs light");

        // The album's answer: the picked photo goes to the crop with the detected box.
        CameraSearchActivity.handleGalleryPhoto(activity, photo.getPath());
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.iv_take_crop).performClick();

        assertTrue("no keyword in time", PrintedPhoto.idleUntil(() -> reader.keyword != null));
        assertTrue(reader.keyword, reader.keyword.contains("Photosynthesis needs light"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void hideLoadingFromJavaScriptDropsTheCrop() throws Exception {
        manager.call("RNCameraSearchModule", "startCameraSearchAct", "paper-1");
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        CameraSearchActivity activity = Robolectric.buildActivity(CameraSearchActivity.class, intent).setup().get();
        CameraSearchActivity.handleGalleryPhoto(activity, PrintedPhoto.write(context.getCacheDir(), "x").getPath());
        View cropArea = activity.findViewById(R.id.crop_bottom_area);
        assertEquals(View.VISIBLE, cropArea.getVisibility());

        // What RNQuestionBankSearchModule.hideCameraSearchLoading posts.
        EventBus.getDefault().post(new HideLoadingEvent());

        assertEquals(View.GONE, cropArea.getVisibility());
    }
}
