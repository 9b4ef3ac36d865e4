/*
 * Drives GlobalSearchActivity as JavaScript would, through RNQuestionBankSearchModule calls on the
 * React instance manager. open turns a photo mode into a jumpGlobalSearch call, carries the
 * started intent through a Parcel and builds the screen from it. pickFromAlbum feeds JPEG files
 * into the album selector's result callback. awaitJump then polls the React events for
 * JUMP_SCREEN_NATIVE_TO_RN naming the expected screen. Uploaded objects are read back from the
 * server started in setUp, whose address is written to the HttpClient settings so the app talks to
 * it; that server is stopped after every test.
 */
package com.melririx.app.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.os.Parcel;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.luck.picture.lib.config.SelectorProviders;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.utils.DoubleUtils;
import com.melririx.app.MainActivity;
import com.melririx.app.MainApplication;
import com.melririx.app.R;
import com.melririx.app.crop.CropImageView;
import com.melririx.app.questionbank.PrintedPhoto;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import com.sun.net.httpserver.HttpServer;

import app.util.PreferenceStore;
import http.HttpClient;
import standin.StandInServer;

/** The global search screen, opened and answered as JavaScript does through RNQuestionBankSearchModule. */
@RunWith(RobolectricTestRunner.class)
public class GlobalSearchTest {

    /**
     * Started for each test and stopped in tearDown; uploads land under /cos/melririx-photo/ on
     * it.
     */
    private StandInServer server;
    private ReactInstanceManager manager;
    private ActivityController<GlobalSearchActivity> controller;
    private Application app;
    /**
     * CopyOnWriteArrayList lets await stream over the lists without a
     * ConcurrentModificationException if an event or promise value is added meanwhile.
     */
    private final List<Object[]> events = new CopyOnWriteArrayList<>();
    /**
     * Gets the value of every resolve and the code of every reject made on the promise passed to
     * jumpGlobalSearch.
     */
    private final List<Object> resolved = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start();
        app = RuntimeEnvironment.getApplication();
        Robolectric.buildActivity(MainActivity.class).setup();
        // The address must be stored before any screen is opened, since the uploads read it from
        // these settings.
        PreferenceStore.getInstance(HttpClient.SETTINGS).putString(HttpClient.KEY_ADDRESS, server.address());
        manager = ((MainApplication) app).getReactNativeHost().getReactInstanceManager();
        manager.getCurrentReactContext().addEventListener((name, data) -> events.add(new Object[]{name, data}));
        // Granted up front, so the screen opens without the permission prompt;
        // cameraPermissionIsRequested denies the camera again for its own case.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_MEDIA_IMAGES);
        // the device's back camera, as the host registers it
        PrintedPhoto.registerBackCamera(app);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** jumpGlobalSearch opens the screen in each of the five modes. */
    @Test
    public void jumpGlobalSearchOpensTheScreenInTheModeAsked() {
        // The mode's ordinal is the photoMode sent to JavaScript's call. The mode name is the
        // assertion message, so a failure shows which mode broke.
        for (SearchMode mode : SearchMode.values()) {
            GlobalSearchActivity screen = open(mode.ordinal(), null);
            RecyclerView tabs = screen.findViewById(R.id.recyclerView_label);
            assertEquals(mode.name(), mode.ordinal(), ((TitleAdapter) tabs.getAdapter()).getSelectedPosition());
            // The wrong-topic icon must be visible in MISTAKE mode and in no other.
            assertEquals(mode.name(), mode == SearchMode.MISTAKE, screen.findViewById(R.id.iv_wrong_topic).getVisibility() == View.VISIBLE);
            assertEquals(View.GONE, screen.findViewById(R.id.cl_camera_permission).getVisibility());
        }
    }

    /** An album photo in math mode is cropped, put on COS and named to JavaScript as the MathView screen. */
    @Test
    public void albumPhotoInMathModeIsCroppedUploadedAndOpensMathView() throws Exception {
        GlobalSearchActivity screen = open(SearchMode.MATH.ordinal(), null);
        pickFromAlbum(screen, photo(600, 800));
        CropImageView crop = findCropView(screen);
        assertNotNull(crop);
        // The crop rectangle is read before cropping, so the uploaded image can be checked to have
        // exactly its width and height.
        Rect window = crop.getCropRect();

        screen.findViewById(R.id.iv_take_crop).performClick();
        ReadableMap jump = awaitJump("MathView");

        String key = jump.getString("dataKey");
        assertTrue(key, key.startsWith("search/photo/"));
        // The dataKey is the object key on the server, so the uploaded image is fetched under the
        // bucket path plus that key.
        BufferedImage uploaded = ImageIO.read(get(server.address() + "/cos/melririx-photo/" + key));
        assertEquals(window.width(), uploaded.getWidth());
        assertEquals(window.height(), uploaded.getHeight());
    }

    /** In mistake mode the upload names the CollectBook screen with the object's uri, which also resolves jumpGlobalSearch. */
    @Test
    public void albumPhotoInMistakeModeOpensCollectBookAndResolvesTheCall() throws Exception {
        GlobalSearchActivity screen = open(SearchMode.MISTAKE.ordinal(), null);
        pickFromAlbum(screen, photo(400, 300));
        screen.findViewById(R.id.iv_take_crop).performClick();
        ReadableMap jump = awaitJump("CollectBook");

        String uri = jump.getString("uri");
        // The promise from jumpGlobalSearch must have been resolved exactly once, with the same
        // uri that was sent to the CollectBook jump.
        assertEquals(List.of(uri), resolved);
        assertTrue(uri, uri.startsWith(server.address() + "/cos/melririx-photo/mistake/photo/"));
        // The object at the uri is read back, and it is 400 px wide like the picked photo.
        assertEquals(400, ImageIO.read(get(uri)).getWidth());
    }

    /** When COS refuses the upload (a bucket it no longer has), the photo goes to the app server's upload instead. */
    @Test
    public void refusedCosUploadFallsBackToTheServerUpload() throws Exception {
        // Writes the upload settings the screen reads from the CosInfo store, pointing the upload
        // at a bucket the server refuses.
        PreferenceStore cosInfo = PreferenceStore.getInstance("CosInfo");
        cosInfo.putString("path", "search/photo/");
        cosInfo.putString("bucket", "retired-bucket");
        GlobalSearchActivity screen = open(SearchMode.MATH.ordinal(), null);
        pickFromAlbum(screen, photo(300, 200));
        screen.findViewById(R.id.iv_take_crop).performClick();

        String key = awaitJump("MathView").getString("dataKey");
        assertTrue(key, key.startsWith("search/photo/"));
        // The key still starts with the configured path, yet no object is stored under it in the
        // melririx-photo bucket (404), so the photo went to the other upload. A raw connection is
        // used because get would fail on anything but 200.
        assertEquals(404, ((HttpURLConnection) new URL(server.address() + "/cos/melririx-photo/" + key).openConnection()).getResponseCode());
    }

    /** In record mode two album photos land in the stack; its thumbnail gives JavaScript the list of both. */
    @Test
    public void recordModeGivesTheListOfItsPhotos() throws Exception {
        GlobalSearchActivity screen = open(SearchMode.RECORD_QUESTION.ordinal(), null);
        File first = photo(300, 400);
        File second = photo(500, 200);
        pickFromAlbum(screen, first, second);
        // Picking in record mode makes the record-question stack visible.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.v_record_question).getVisibility());

        screen.findViewById(R.id.iv_record_photo).performClick();
        ReadableArray list = awaitJump("TakePhotoRecordTitle").getArray("dataList");

        // Both photos are listed in the order they were picked. The second one's width of 500
        // comes from the LocalMedia that pickFromAlbum filled in.
        assertEquals(2, list.size());
        assertEquals(first.getAbsolutePath(), list.getMap(0).getString("path"));
        assertEquals(second.getAbsolutePath(), list.getMap(1).getString("path"));
        assertEquals(500, list.getMap(1).getInt("width"));
    }

    /** Erasure keeps at most 20 photos: 18 from JavaScript and 5 picked give 20, and no more can be added. */
    @Test
    public void erasureStackHoldsAtTwenty() throws Exception {
        WritableArray earlier = Arguments.createArray();
        // Each of the 18 earlier entries carries an index-tagged cosPath and result, so their
        // position and content can be checked after the merge.
        for (int i = 0; i < 18; i++) {
            WritableMap info = Arguments.createMap();
            info.putInt("width", 100);
            info.putInt("height", 100);
            info.putString("path", photo(100, 100).getAbsolutePath());
            info.putString("cosPath", "erasure/" + i + ".jpg");
            info.putString("result", "done" + i);
            earlier.pushMap(info);
        }
        GlobalSearchActivity screen = open(SearchMode.PAPER_ERASURE.ordinal(), earlier);
        // 18 + 5 = 23 photos offered; the stack keeps 20, so 2 of the 5 picked are taken.
        pickFromAlbum(screen, photo(100, 100), photo(100, 100), photo(100, 100), photo(100, 100), photo(100, 100));

        // Drops intents started so far, so the null check below sees only what the arrow tap
        // starts.
        shadowOf(app).clearNextStartedActivities();
        View stack = screen.findViewById(R.id.v_erasure);
        stack.findViewById(R.id.iv_right_arrow).performClick();
        // The arrow tap must show this toast and start no activity.
        assertEquals("试卷擦除一次最多上传20张图片!", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedActivity());

        stack.findViewById(R.id.iv_record_photo).performClick();
        ReadableArray list = awaitJump("ExamPaperErasure").getArray("dataList");
        assertEquals(20, list.size());
        // The 18 earlier entries keep their order at the front of the list: index 17 is the last
        // of them, and index 0 still has its result.
        assertEquals("erasure/17.jpg", list.getMap(17).getString("cosPath"));
        assertEquals("done0", list.getMap(0).getString("result"));
    }

    /** A refused access-info reply ends the crop loading, so the crop can be sent again; so does hideGlobalSearchLoading. */
    @Test
    public void refusedUploadReplyAndHideLoadingEndTheLoading() throws Exception {
        // Counts requests to the refusing server; the latch holds every request after the first
        // until the test releases it.
        AtomicInteger asked = new AtomicInteger();
        CountDownLatch answer = new CountDownLatch(1);
        // Port 0 lets the system choose a free loopback port, which is read back below for the
        // settings address.
        HttpServer refusing = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        refusing.createContext("/", exchange -> {
            // the first request is refused; later ones wait until the test lets them go
            if (asked.incrementAndGet() > 1) {
                try {
                    answer.await(60, TimeUnit.SECONDS);
                } catch (InterruptedException ignored) {
                }
            }
            // Every request ends in 503 with no body; only the timing differs between the first
            // and the later ones.
            exchange.sendResponseHeaders(503, -1);
            exchange.close();
        });
        // A cached pool lets a held request block its own thread without stalling later requests.
        refusing.setExecutor(Executors.newCachedThreadPool());
        refusing.start();
        try {
            PreferenceStore.getInstance(HttpClient.SETTINGS).putString(HttpClient.KEY_ADDRESS, "http://127.0.0.1:" + refusing.getAddress().getPort());
            GlobalSearchActivity screen = open(SearchMode.MATH.ordinal(), null);
            pickFromAlbum(screen, photo(300, 300));
            View crop = screen.findViewById(R.id.iv_take_crop);

            crop.performClick();
            // The first click sends request 1, which is refused at once.
            await(() -> asked.get() == 1);
            // taps are ignored while loading; once the refusal has ended it, a tap crops and asks again
            await(() -> {
                crop.performClick();
                return asked.get() == 2;
            });
            // while that reply is awaited the screen is loading: another tap sends nothing
            crop.performClick();
            idle();
            // Request 2 is still held by the latch, so the screen stays loading and this click
            // must not raise the count.
            assertEquals(2, asked.get());
            // hideGlobalSearchLoading must end the loading by itself, letting the next click send
            // request 3.
            manager.call("RNQuestionBankSearchModule", "hideGlobalSearchLoading");
            crop.performClick();
            await(() -> asked.get() == 3);
        } finally {
            // Releases any held handlers so the server can stop at once (delay 0) even if an
            // assertion failed.
            answer.countDown();
            refusing.stop(0);
        }
        // A refused reply must not send any event to JavaScript, no jump included.
        assertTrue(events.isEmpty());
    }

    /** Without the camera permission the screen asks for it and shows the preview once granted. */
    @Test
    public void cameraPermissionIsRequested() {
        shadowOf(app).denyPermissions(Manifest.permission.CAMERA);
        GlobalSearchActivity screen = open(SearchMode.SINGLE.ordinal(), null);
        View prompt = screen.findViewById(R.id.cl_camera_permission);
        assertEquals(View.VISIBLE, prompt.getVisibility());
        // The screen must have asked for the camera permission and for nothing else.
        ShadowActivity.PermissionsRequest request = shadowOf(screen).getLastRequestedPermission();
        assertEquals(List.of(Manifest.permission.CAMERA), List.of(request.requestedPermissions));

        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        // Answers the request by its own code, as Android would after the user granted it.
        screen.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(View.GONE, prompt.getVisibility());
    }

    /** A tablet turned to landscape rebinds the screen; once it is closed, no orientation sensor listener is left. */
    @Test
    @Config(qualifiers = "sw800dp-w800dp-h1280dp-port")
    public void turnedTabletLeavesNoSensorListenerOnceClosed() {
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        // An accelerometer is added so the screen can register its orientation listener, which
        // this test counts.
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        open(SearchMode.SINGLE.ordinal(), null);
        assertEquals(1, shadowOf(sensors).getListeners().size());

        // The "+" adds landscape to the current qualifiers and keeps the tablet size.
        RuntimeEnvironment.setQualifiers("+land");
        // Uses the controller kept by open, so the configuration change and the teardown reach the
        // very screen that was opened.
        controller.configurationChange();
        idle();
        controller.pause().stop().destroy();
        // Equality with an empty list fails if any listener remains, whether it came from the
        // first binding or the rebinding.
        assertEquals(List.of(), shadowOf(sensors).getListeners());
    }

    /**
     * Called once per screen; it replaces the controller field, so later lifecycle calls act on
     * the screen opened last.
     */
    private GlobalSearchActivity open(int mode, WritableArray photoInfos) {
        WritableMap config = Arguments.createMap();
        config.putInt("photoMode", mode);
        if (photoInfos != null) {
            config.putArray("photoInfos", photoInfos);
        }
        // Both callbacks append to resolved; a reject records only its code, so tests compare
        // resolved against the value they expect.
        manager.call("RNQuestionBankSearchModule", "jumpGlobalSearch", config, new Promise() {
            @Override
            public void resolve(Object value) {
                resolved.add(value);
            }

            @Override
            public void reject(String code, String message) {
                resolved.add(code);
            }
        });
        // The module starts the screen through the application, so the intent is taken from the
        // application's queue of started activities.
        Intent sent = shadowOf(app).getNextStartedActivity();
        assertEquals(GlobalSearchActivity.class.getName(), sent.getComponent().getClassName());
        // the intent crosses to the screen through a parcel, as Android carries it
        Parcel parcel = Parcel.obtain();
        // A write and read through a Parcel keeps only the extras that survive parceling, so
        // values the screen cannot get from a real intent are missed here too.
        sent.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Intent delivered = Intent.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        // setup runs create, start and resume. The idle that follows lets posted startup work
        // finish before the test reads views.
        controller = Robolectric.buildActivity(GlobalSearchActivity.class, delivered).setup();
        GlobalSearchActivity screen = controller.get();
        idle();
        return screen;
    }

    /** The user picks the files in the album that the screen's album button opened. */
    private void pickFromAlbum(GlobalSearchActivity screen, File... files) {
        // the album's double-tap guard as in a fresh process, whose clock is past its 600 ms
        ReflectionHelpers.setStaticField(DoubleUtils.class, "lastClickTime", 0L);
        // Advances the main-looper clock by a second after the reset, so the next click falls
        // outside the 600 ms guard.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Opening the album through the screen's button lets the screen set the selector config
        // whose result listener is invoked below.
        screen.findViewById(R.id.iv_camera_photo).performClick();
        idle();
        ArrayList<LocalMedia> picked = new ArrayList<>();
        for (File file : files) {
            LocalMedia media = LocalMedia.create();
            media.setPath(file.getAbsolutePath());
            media.setRealPath(file.getAbsolutePath());
            media.setMimeType("image/jpeg");
            try {
                // Width and height are read from the file itself, so each LocalMedia carries the
                // picture's real size; a file that cannot be read fails the test.
                BufferedImage image = ImageIO.read(file);
                media.setWidth(image.getWidth());
                media.setHeight(image.getHeight());
            } catch (IOException e) {
                throw new AssertionError(e);
            }
            picked.add(media);
        }
        // Returns the picks straight to the listener the album set, as the album does when its
        // selection is confirmed.
        SelectorProviders.getInstance().getSelectorConfig().onResultCallListener.onResult(picked);
        idle();
    }

    /**
     * Looks only at the direct children of rootView and returns the first CropImageView there, or
     * null when none has been added.
     */
    private static CropImageView findCropView(GlobalSearchActivity screen) {
        ViewGroup root = screen.findViewById(R.id.rootView);
        for (int i = 0; i < root.getChildCount(); i++) {
            if (root.getChildAt(i) instanceof CropImageView) {
                return (CropImageView) root.getChildAt(i);
            }
        }
        return null;
    }

    private File photo(int width, int height) throws IOException {
        // White with black text, so the JPEG holds some content; its size is exactly the width and
        // height asked for.
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, width, height);
        g.setColor(Color.BLACK);
        g.drawString("1 + 1 = ?", width / 4, height / 2);
        g.dispose();
        // createTempFile gives each photo its own name in the cache directory, so photos of the
        // same size never overwrite one another.
        File file = File.createTempFile("album", ".jpg", app.getCacheDir());
        ImageIO.write(image, "jpg", file);
        return file;
    }

    private ReadableMap awaitJump(String screenName) {
        // Polls until a matching jump arrives and then returns the data of the first match, so an
        // earlier jump to the same screen would be the one returned.
        await(() -> events.stream().anyMatch(e -> isJump(e, screenName)));
        return (ReadableMap) events.stream().filter(e -> isJump(e, screenName)).findFirst().get()[1];
    }

    private static boolean isJump(Object[] event, String screenName) {
        // The && makes the cast happen only for JUMP_SCREEN_NATIVE_TO_RN events, whose data must
        // then be a ReadableMap with a name.
        return "JUMP_SCREEN_NATIVE_TO_RN".equals(event[0]) && screenName.equals(((ReadableMap) event[1]).getString("name"));
    }

    private static void await(BooleanSupplier condition) {
        // Limited to 60 s of wall-clock time; past that the assertion fails with "timed out".
        long end = System.currentTimeMillis() + 60_000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // Each round advances the main looper by 50 ms and then sleeps 20 ms of real time, so
            // posted callbacks and background threads both make progress.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private static InputStream get(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // Anything but 200 fails here, so callers get a body only for an object that exists.
        assertEquals(200, connection.getResponseCode());
        return connection.getInputStream();
    }
}
