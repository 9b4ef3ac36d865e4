/*
 * Robolectric tests of RNScreenReadingSearchModule as JavaScript calls it, on a 360x640dp xhdpi
 * screen, which is 720x1280 pixels. setUp starts a StandInServer, builds MainActivity, stores the
 * server address and a random user id, and waits for page 1 of paper-bio to load through
 * PaperLoader. A test draws printed lines into a PNG with AWT, decodes it into a Bitmap and sets
 * it as LatestFrameHolder's latest frame. startReading then calls showScreenReadingView, answers
 * the consent screen with a GrantedProjection binder, and builds ScreenReadingCaptureService from
 * the start intent it recorded. Results arrive after the calls return, so they are read from
 * overlay windows, found by view id, while idleUntil polls the main looper.
 */
package com.melririx.app.questionbank.screenreading;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.media.projection.IMediaProjection;
import android.media.projection.IMediaProjectionCallback;
import android.os.Bundle;
import android.os.Looper;
import android.os.PermissionEnforcer;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.melririx.app.MainActivity;
import com.melririx.app.MainApplication;
import com.melririx.app.R;
import com.melririx.app.crop.CropImageView;
import com.melririx.app.floatwindow.LatestFrameHolder;
import com.melririx.app.lcstore.PaperLoader;
import com.melririx.app.questionbank.model.QuestionItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import app.util.PreferenceStore;
import http.HttpClient;
import standin.StandInServer;

/**
 * RNScreenReadingSearchModule as JavaScript calls it: consent, the capture service reading the
 * screen into the local index's matches, the manual crop, the stop and the empty paper list.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ScreenReadingSearchTest {
    /**
     * Sent as statusBarHeight in config; the crop test subtracts it from screen coordinates.
     */
    private static final int STATUS_BAR = 48;
    /** Where the second printed line lies in the screen image (the status bar not yet cut). */
    private static final Rect SECOND_LINE = new Rect(20, 250, 700, 320);

    private final Context context = RuntimeEnvironment.getApplication();
    private StandInServer server;
    private ReactInstanceManager manager;
    private ActivityController<MainActivity> host;
    private Activity activity;
    /**
     * Set only when a service start was recorded. It stays null when consent is denied, and
     * tearDown destroys it only when set.
     */
    private ServiceController<ScreenReadingCaptureService> service;

    /** The system's side of a granted projection: it only reports its stop to the app. */
    private static class GrantedProjection extends IMediaProjection.Stub {
        /**
         * Set by start(); stop() reports to it, so stop() relies on start() having been called
         * first.
         */
        private IMediaProjectionCallback callback;

        GrantedProjection(Context context) {
            // The generated Stub constructor takes a PermissionEnforcer.
            super(new PermissionEnforcer(context));
        }

        @Override public void start(IMediaProjectionCallback cb) { callback = cb; }
        @Override public void stop() throws android.os.RemoteException { callback.onStop(); }
        @Override public boolean canProjectAudio() { return false; }
        @Override public boolean canProjectVideo() { return true; }
        @Override public boolean canProjectSecureVideo() { return false; }
        @Override public int applyVirtualDisplayFlags(int flags) { return flags; }
        @Override public void registerCallback(IMediaProjectionCallback cb) { }
        @Override public void unregisterCallback(IMediaProjectionCallback cb) { }
        @Override public android.app.ActivityOptions.LaunchCookie getLaunchCookie() { return null; }
        @Override public int getTaskId() { return -1; }
        @Override public void setLaunchCookie(android.app.ActivityOptions.LaunchCookie cookie) { }
        @Override public void setTaskId(int id) { }
        @Override public boolean isValid() { return true; }
        @Override public void notifyVirtualDisplayCreated(int id) { }
    }

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start();
        host = Robolectric.buildActivity(MainActivity.class).setup();
        activity = host.get();
        PreferenceStore.getInstance(HttpClient.SETTINGS).putString(HttpClient.KEY_ADDRESS, server.address());
        PreferenceStore.getInstance("UserInfo").putString("userId", UUID.randomUUID().toString());
        manager = ((MainApplication) RuntimeEnvironment.getApplication()).getReactNativeHost().getReactInstanceManager();
        // Waits up to 60 s for the first page of paper-bio, so the tests can match against its
        // questions.
        CountDownLatch loaded = new CountDownLatch(1);
        new PaperLoader(context, "paper-bio").searchPage(1, result -> loaded.countDown());
        assertTrue(loaded.await(60, TimeUnit.SECONDS));
    }

    @After
    public void tearDown() {
        if (service != null) {
            service.destroy();
        }
        server.stop();
    }

    /** The screen image the capture delivers: the printed lines on a white 720x1280 screen. */
    private static void showOnScreen(String... lines) throws Exception {
        // Headless mode lets AWT draw without a display.
        System.setProperty("java.awt.headless", "true");
        // 720x1280 pixels is 360x640dp at the xhdpi density of 2.
        BufferedImage image = new BufferedImage(720, 1280, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, 720, 1280);
        g.setColor(Color.BLACK);
        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        g.setFont(new Font(Font.SANS_SERIF, Font.PLAIN, 40));
        for (int i = 0; i < lines.length; i++) {
            // Baselines fall at y = 200, 300, …, so the second line's 40-point glyphs sit around
            // its baseline at 300, inside SECOND_LINE's 250..320.
            g.drawString(lines[i], 40, 200 + 100 * i);
        }
        g.dispose();
        File png = File.createTempFile("screen", ".png");
        ImageIO.write(image, "png", png);
        // The PNG file carries the AWT pixels into an Android Bitmap, which is stamped with
        // System.nanoTime() as the latest frame.
        Bitmap frame = BitmapFactory.decodeFile(png.getPath());
        LatestFrameHolder.getInstance().setFrame(frame, System.nanoTime());
    }

    /** Calls the module's method with the argument and a promise; answers the holder of its answer. */
    private Object[] call(String module, String method, Object... arg) {
        // "unsettled" stays when the promise is never answered; a rejection stores only its code.
        Object[] answer = {"unsettled"};
        // copyOf leaves one null slot at the end, which then takes the promise.
        Object[] args = java.util.Arrays.copyOf(arg, arg.length + 1);
        args[arg.length] = new Promise() {
            @Override public void resolve(Object value) { answer[0] = value; }
            @Override public void reject(String code, String message) { answer[0] = code; }
        };
        manager.call(module, method, args);
        return answer;
    }

    /**
     * With no ids this gives an empty paperIds array, as
     * emptyPaperListAnswersFalseWithoutAskingConsent needs.
     */
    private static WritableMap config(String... paperIds) {
        WritableArray papers = Arguments.createArray();
        for (String id : paperIds) {
            WritableMap paper = Arguments.createMap();
            paper.putString("paperId", id);
            paper.putString("paperName", "生物");
            papers.pushMap(paper);
        }
        WritableMap config = Arguments.createMap();
        config.putInt("statusBarHeight", STATUS_BAR);
        config.putArray("paperIds", papers);
        return config;
    }

    /** The user's answer on the consent screen that the app opened, with the system's projection token. */
    private void answerConsent(int consent) {
        // The consent screen is the activity the module started for a result. It gets the consent
        // code, plus the projection binder under the media projection extra key.
        ShadowActivity.IntentForResult consentScreen = shadowOf(activity).getNextStartedActivityForResult();
        Intent granted = new Intent();
        Bundle extras = new Bundle();
        extras.putBinder("android.media.projection.extra.EXTRA_MEDIA_PROJECTION", new GrantedProjection(context));
        granted.putExtras(extras);
        shadowOf(activity).receiveResult(consentScreen.intent, consent, granted);
    }

    /** showScreenReadingView with the paper, consent granted, and the service it starts. */
    private Object[] startReading(int consent) {
        Object[] answer = call("RNScreenReadingSearchModule", "showScreenReadingView", config("paper-bio"));
        answerConsent(consent);
        // Null when no service start was recorded, as with denied consent; the service field then
        // stays null.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        if (started != null) {
            // Robolectric only records the start, so the service is created and started by hand
            // from the recorded intent.
            service = Robolectric.buildService(ScreenReadingCaptureService.class, started).create().startCommand(0, 1);
        }
        return answer;
    }

    /** The overlay windows the app added that hold the given view. */
    private List<View> windowsWith(int id) {
        // Every view in the window manager is collected, and only those that contain a view with
        // the id are kept.
        ShadowWindowManagerImpl windowManager = Shadow.extract(context.getSystemService(WindowManager.class));
        List<View> views = new ArrayList<>(windowManager.getViews());
        views.removeIf(v -> v.findViewById(id) == null);
        return views;
    }

    private QuestionItem shownQuestion() {
        // The window holding dotContainer is the result window; with none, or no adapter yet, no
        // question is shown.
        List<View> windows = windowsWith(R.id.dotContainer);
        if (windows.isEmpty()) return null;
        RecyclerView list = windows.get(0).findViewById(R.id.recyclerView);
        ScreenReadingAdapter adapter = (ScreenReadingAdapter) list.getAdapter();
        return adapter == null ? null : adapter.getQuestion(0);
    }

    private static boolean idleUntil(BooleanSupplier condition) throws InterruptedException {
        // Polls for up to 60 s. Each round moves the main looper's clock 100 ms forward and sleeps
        // 50 ms of real time, so work on other threads can advance. The final check is returned,
        // so a timeout yields false for the caller's assert.
        long end = System.currentTimeMillis() + 60_000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        return condition.getAsBoolean();
    }

    @Test
    public void grantedCaptureShowsTheMatchOfTheQuestionOnScreen() throws Exception {
        showOnScreen("简述中国古代四大发明。");

        Object[] answer = startReading(Activity.RESULT_OK);

        // The promise has resolved true by the time the consent result and service start have run.
        assertEquals(true, answer[0]);
        assertTrue("no match shown", idleUntil(() -> shownQuestion() != null));
        // The printed question is expected to match question b4, whose answer lists the four
        // inventions.
        assertEquals("b4", shownQuestion().getTid());
        View window = windowsWith(R.id.dotContainer).get(0);
        assertEquals("造纸术、印刷术、火药、指南针", ((TextView) window.findViewById(R.id.tv_answer)).getText().toString());
        assertTrue(((TextView) window.findViewById(R.id.tv_title)).getText().toString().contains("四大发明"));

        // the capture goes on: a changed screen, compared with the last one, is read and matched
        showOnScreen("光合作用在叶绿体中进行。");
        // Only the frame changes; polling continues until the shown match becomes b2.
        assertTrue("changed screen not matched", idleUntil(() -> "b2".equals(shownQuestion().getTid())));
    }

    /** A copied answer comes back 3 s later on its own card only, not on the card's next question. */
    @Test
    public void copiedAnswerComesBackOnItsOwnQuestionOnly() throws Exception {
        showOnScreen("简述中国古代四大发明。");
        startReading(Activity.RESULT_OK);
        assertTrue(idleUntil(() -> shownQuestion() != null));
        assertEquals("b4", shownQuestion().getTid());
        RecyclerView cards = windowsWith(R.id.dotContainer).get(0).findViewById(R.id.recyclerView);
        // Clicking the answer on card 0 copies it.
        cards.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_answer).performClick();

        // the next question on screen is matched before the 3 s are up
        showOnScreen("DNA的中文名称是____。");
        // Moves the clock 600 ms forward, well short of the 3 s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        long end = System.currentTimeMillis() + 60_000;
        // This loop only idles and does not move the clock forward, so the 3 s have not passed
        // when b3 shows.
        while (!"b3".equals(shownQuestion().getTid()) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertEquals("b3", shownQuestion().getTid());
        // Now the 3 s pass. Card 0 holds b3, so the text expected there is b3's own answer, two
        // trailing spaces included, rather than b4's copied one.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

        TextView answer = cards.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_answer);
        assertEquals("[答案]脱氧核糖核酸  ", answer.getText().toString());
    }

    @Test
    public void manualCropOfARegionReadsAndSearchesIt() throws Exception {
        // Drawing over apps is allowed for the crop overlay.
        ShadowSettings.setCanDrawOverlays(true);
        showOnScreen("简述中国古代四大发明。", "光合作用在叶绿体中进行。");
        startReading(Activity.RESULT_OK);
        assertTrue(idleUntil(() -> shownQuestion() != null));

        // The frame-select button starts the manual crop.
        windowsWith(R.id.fl_frame_select).get(0).findViewById(R.id.fl_frame_select).performClick();
        // the window hides, and 300 ms later the screen is read again under the crop overlay
        assertTrue(idleUntil(() -> !windowsWith(R.id.cropImageView).isEmpty() && shownQuestion() != null));
        CropImageView crop = windowsWith(R.id.cropImageView).get(0).findViewById(R.id.cropImageView);
        // the overlay shows the screen without the status bar: the second line moves up by it
        crop.setCropRect(new Rect(SECOND_LINE.left, SECOND_LINE.top - STATUS_BAR - 8,
                SECOND_LINE.right, SECOND_LINE.bottom - STATUS_BAR - 8));
        // With STATUS_BAR = 48, the rect set above is (20, 194, 700, 264) in the overlay's
        // coordinates.
        windowsWith(R.id.cropImageView).get(0).findViewById(R.id.iv_take_crop).performClick();

        // Taking the crop removes the crop overlay.
        assertTrue(windowsWith(R.id.cropImageView).isEmpty());
        TextView title = windowsWith(R.id.dotContainer).get(0).findViewById(R.id.tv_title);
        // The title must show only the second line's text, not the first line's.
        assertTrue("crop not searched", idleUntil(() -> title.getText().toString().contains("叶绿体")
                && !title.getText().toString().contains("四大发明")));
        assertTrue(idleUntil(() -> "b2".equals(shownQuestion().getTid())));
        // b2's answer is expected to be "A".
        assertEquals("A", ((TextView) windowsWith(R.id.dotContainer).get(0).findViewById(R.id.tv_answer)).getText().toString());
    }

    /** Starting another capture search (here the float window's) posts SearchStartEvent, which stops this one. */
    @Test
    public void anotherCaptureStartStopsTheService() throws Exception {
        showOnScreen("简述中国古代四大发明。");
        startReading(Activity.RESULT_OK);

        // The float window's button also asks for capture consent, and answering it starts that
        // capture.
        call("RNFloatWindow", "showFloatingWindowBtn");
        answerConsent(Activity.RESULT_OK);
        shadowOf(Looper.getMainLooper()).idle();

        // The reading service stopped itself, and its result window is gone.
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        assertTrue(windowsWith(R.id.dotContainer).isEmpty());
    }

    /**
     * The window shrinks to an eye icon; a drag of the icon moves it and leaves the window closed,
     * and the stop by another capture start takes the icon away too.
     */
    @Test
    public void draggedEyeIconStaysUntilTheServiceStops() throws Exception {
        showOnScreen("简述中国古代四大发明。");
        startReading(Activity.RESULT_OK);
        windowsWith(R.id.iv_eye).get(0).findViewById(R.id.iv_eye).performClick();
        ShadowWindowManagerImpl windowManager = Shadow.extract(context.getSystemService(WindowManager.class));
        // The view added last is the eye icon.
        View icon = windowManager.getViews().get(windowManager.getViews().size() - 1);
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) icon.getLayoutParams();
        int y = params.y;

        // Raw x stays at 100 while raw y goes from 300 to 340, so the icon should move by exactly
        // 40 vertically.
        long t = SystemClock.uptimeMillis();
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < actions.length; i++) {
            // the icon follows the finger, which so stays over it
            MotionEvent event = MotionEvent.obtain(t, t + 10 * i, actions[i], 100, 300 + (i > 0 ? 40 : 0), 0);
            event.setLocation(1, 1);
            icon.dispatchTouchEvent(event);
        }
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(y + 40, params.y);
        // The icon is still attached and the result window has not reopened.
        assertTrue(icon.getParent() != null);
        assertTrue(windowsWith(R.id.dotContainer).isEmpty());

        call("RNFloatWindow", "showFloatingWindowBtn");
        answerConsent(Activity.RESULT_OK);
        shadowOf(Looper.getMainLooper()).idle();
        // The stop caused by the other capture start detaches the icon.
        assertTrue(icon.getParent() == null);
    }

    /** With no activity to open the settings page from, the request answers at once with the permission. */
    @Test
    public void overlayPermissionRequestWithoutAnActivityAnswersAtOnce() {
        // The permission is granted and the activity destroyed, so the request can only answer at
        // once with true.
        ShadowSettings.setCanDrawOverlays(true);
        host.pause().stop().destroy();

        // No arguments besides the promise.
        Object[] answer = call("RNScreenReadingSearchModule", "goToFloatPermissionSettingPage");

        assertEquals(true, answer[0]);
    }

    @Test
    public void emptyPaperListAnswersFalseWithoutAskingConsent() {
        Object[] answer = call("RNScreenReadingSearchModule", "showScreenReadingView", config());

        assertEquals(false, answer[0]);
        // No consent screen was started.
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
    }

    @Test
    public void deniedConsentAnswersFalseAndStartsNoService() {
        // RESULT_CANCELED is how the consent screen reports a refusal.
        Object[] answer = startReading(Activity.RESULT_CANCELED);

        assertEquals(false, answer[0]);
        assertNull(service);
    }
}
