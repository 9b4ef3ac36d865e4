package com.melririx.app.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.os.Looper;
import android.os.Parcel;
import android.view.View;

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

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.util.ReflectionHelpers;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import app.util.PreferenceStore;
import http.HttpClient;
import standin.StandInServer;

/** The global search screen, opened and answered as JavaScript does through RNQuestionBankSearchModule. */
@RunWith(RobolectricTestRunner.class)
public class GlobalSearchTest {

    private StandInServer server;
    private ReactInstanceManager manager;
    private Application app;
    private final List<Object[]> events = new CopyOnWriteArrayList<>();
    private final List<Object> resolved = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start();
        app = RuntimeEnvironment.getApplication();
        Robolectric.buildActivity(MainActivity.class).setup();
        PreferenceStore.getInstance(HttpClient.SETTINGS).putString(HttpClient.KEY_ADDRESS, server.address());
        manager = ((MainApplication) app).getReactNativeHost().getReactInstanceManager();
        manager.getCurrentReactContext().addEventListener((name, data) -> events.add(new Object[]{name, data}));
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_MEDIA_IMAGES);
        // the device's back camera, as the host registers it
        CameraCharacteristics back = ShadowCameraCharacteristics.newCameraCharacteristics();
        shadowOf(back).set(CameraCharacteristics.LENS_FACING, CameraCharacteristics.LENS_FACING_BACK);
        shadowOf(app.getSystemService(CameraManager.class)).addCamera("0", back);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** jumpGlobalSearch opens the screen in each of the five modes. */
    @Test
    public void jumpGlobalSearchOpensTheScreenInTheModeAsked() {
        for (SearchMode mode : SearchMode.values()) {
            GlobalSearchActivity screen = open(mode.ordinal(), null);
            RecyclerView tabs = screen.findViewById(R.id.recyclerView_label);
            assertEquals(mode.name(), mode.ordinal(), ((TitleAdapter) tabs.getAdapter()).getSelectedPosition());
            assertEquals(mode.name(), mode == SearchMode.MISTAKE, screen.findViewById(R.id.iv_wrong_topic).getVisibility() == View.VISIBLE);
            assertEquals(View.GONE, screen.findViewById(R.id.cl_camera_permission).getVisibility());
        }
    }

    /** An album photo in math mode is cropped, put on COS and named to JavaScript as the MathView screen. */
    @Test
    public void albumPhotoInMathModeIsCroppedUploadedAndOpensMathView() throws Exception {
        GlobalSearchActivity screen = open(SearchMode.MATH.ordinal(), null);
        pickFromAlbum(screen, photo(600, 800));
        com.melririx.app.crop.CropImageView crop = findCropView(screen);
        assertNotNull(crop);
        android.graphics.Rect window = crop.getCropRect();
        System.out.println("DBG mode=" + org.robolectric.config.ConfigurationRegistry.get(org.robolectric.annotation.GraphicsMode.Mode.class));

        screen.findViewById(R.id.iv_take_crop).performClick();
        ReadableMap jump = awaitJump("MathView");

        String key = jump.getString("dataKey");
        assertTrue(key, key.startsWith("search/photo/"));
        BufferedImage uploaded = ImageIO.read(get(server.address() + "/cos/melririx-photo/" + key));
        assertEquals(window.width(), uploaded.getWidth());
        assertEquals(window.height(), uploaded.getHeight());
    }

    private GlobalSearchActivity open(int mode, WritableArray photoInfos) {
        WritableMap config = Arguments.createMap();
        config.putInt("photoMode", mode);
        if (photoInfos != null) {
            config.putArray("photoInfos", photoInfos);
        }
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
        Intent sent = shadowOf(app).getNextStartedActivity();
        assertEquals(GlobalSearchActivity.class.getName(), sent.getComponent().getClassName());
        // the intent crosses to the screen through a parcel, as Android carries it
        Parcel parcel = Parcel.obtain();
        sent.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Intent delivered = Intent.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        GlobalSearchActivity screen = Robolectric.buildActivity(GlobalSearchActivity.class, delivered).setup().get();
        idle();
        return screen;
    }

    /** The user picks the files in the album that the screen's album button opened. */
    private void pickFromAlbum(GlobalSearchActivity screen, File... files) {
        // the album's double-tap guard as in a fresh process, whose clock is past its 600 ms
        ReflectionHelpers.setStaticField(DoubleUtils.class, "lastClickTime", 0L);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        screen.findViewById(R.id.iv_camera_photo).performClick();
        idle();
        ArrayList<LocalMedia> picked = new ArrayList<>();
        for (File file : files) {
            LocalMedia media = LocalMedia.create();
            media.setPath(file.getAbsolutePath());
            media.setRealPath(file.getAbsolutePath());
            media.setMimeType("image/jpeg");
            picked.add(media);
        }
        SelectorProviders.getInstance().getSelectorConfig().onResultCallListener.onResult(picked);
        idle();
    }

    private static com.melririx.app.crop.CropImageView findCropView(GlobalSearchActivity screen) {
        android.view.ViewGroup root = screen.findViewById(R.id.rootView);
        for (int i = 0; i < root.getChildCount(); i++) {
            if (root.getChildAt(i) instanceof com.melririx.app.crop.CropImageView) {
                return (com.melririx.app.crop.CropImageView) root.getChildAt(i);
            }
        }
        return null;
    }

    private File photo(int width, int height) throws IOException {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, width, height);
        g.setColor(Color.BLACK);
        g.drawString("1 + 1 = ?", width / 4, height / 2);
        g.dispose();
        File file = File.createTempFile("album", ".jpg", app.getCacheDir());
        ImageIO.write(image, "jpg", file);
        return file;
    }

    private ReadableMap awaitJump(String screenName) {
        await(() -> events.stream().anyMatch(e -> isJump(e, screenName)));
        return (ReadableMap) events.stream().filter(e -> isJump(e, screenName)).findFirst().get()[1];
    }

    private static boolean isJump(Object[] event, String screenName) {
        return "JUMP_SCREEN_NATIVE_TO_RN".equals(event[0]) && screenName.equals(((ReadableMap) event[1]).getString("name"));
    }

    private static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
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
        assertEquals(200, connection.getResponseCode());
        return connection.getInputStream();
    }
}
