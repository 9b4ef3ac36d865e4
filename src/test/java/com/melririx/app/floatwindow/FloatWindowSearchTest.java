package com.melririx.app.floatwindow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Canvas;
import android.media.Image;
import android.media.projection.IMediaProjection;
import android.media.projection.IMediaProjectionCallback;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Binder;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager2.widget.ViewPager2;
import android.view.WindowManager;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.melririx.app.MainActivity;
import com.melririx.app.MainApplication;
import com.melririx.app.R;
import com.melririx.app.mathjax.MathJaxWebView;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowImageReader;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import app.util.PreferenceStore;
import http.HttpClient;
import standin.StandInServer;

/**
 * The float-button screen search through RNFloatWindow, as JavaScript and the system drive it:
 * consent granted through the activity result (with a projection token, as the system's consent
 * screen gives), the capture service started by the intent the module sends, a screen frame drawn
 * into the capturer's ImageReader, the button tapped.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {FloatWindowSearchTest.ScreenFrame.class, FloatWindowSearchTest.ScreenProjection.class})
public class FloatWindowSearchTest {

    private StandInServer server;
    /** A server of the test's own that answers in the stand-in's place, once a test sets one. */
    private HttpServer ownServer;
    private ReactInstanceManager manager;
    private Activity activity;
    private ServiceController<FloatWindowCaptureService> service;
    private final List<Object[]> events = new ArrayList<>();
    private IMediaProjectionCallback projectionCallback;

    @Before
    public void setUp() throws Exception {
        // Modules of earlier tests' apps stay on the process-wide bus; this app starts without them.
        Field field = EventBus.class.getDeclaredField("typesBySubscriber");
        field.setAccessible(true);
        for (Object subscriber : new ArrayList<>(((Map<?, ?>) field.get(EventBus.getDefault())).keySet())) {
            EventBus.getDefault().unregister(subscriber);
        }
        server = StandInServer.start();
        ShadowSettings.setCanDrawOverlays(true);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        PreferenceStore.getInstance(HttpClient.SETTINGS).putString(HttpClient.KEY_ADDRESS, server.address());
        PreferenceStore.getInstance("UserInfo").putString("userId", UUID.randomUUID().toString());
        manager = ((MainApplication) RuntimeEnvironment.getApplication()).getReactNativeHost().getReactInstanceManager();
        manager.getCurrentReactContext().addEventListener((name, data) -> events.add(new Object[]{name, data}));
    }

    @After
    public void tearDown() {
        if (service != null) {
            service.destroy();
        }
        manager.destroy();
        server.stop();
        if (ownServer != null) {
            ownServer.stop(0);
        }
    }

    /** showFloatingWindowBtn asks for consent; the grant starts the capture service, which shows the button; stopRecordScreenShort stops it. */
    @Test
    public void consentStartsTheServiceWhichShowsTheButton() throws Exception {
        Object[] granted = new Object[1];
        manager.call("RNFloatWindow", "showFloatingWindowBtn", promise(granted));

        grantConsent();

        assertEquals(true, granted[0]);
        assertNotNull(window(R.id.ib_search));

        manager.call("RNFloatWindow", "stopRecordScreenShort");
        Intent stopped = shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService();
        assertEquals(FloatWindowCaptureService.class.getName(), stopped.getComponent().getClassName());
    }

    /** A double tap asks JavaScript for the camera search; a 2 s drag keeps the button; a 2 s hold hides it and tells JavaScript. */
    @Test
    public void doubleTapAsksForTheCameraAndHoldHidesTheButton() throws Exception {
        manager.call("RNFloatWindow", "showFloatingWindowBtn", promise(new Object[1]));
        grantConsent();
        View button = window(R.id.ib_search);

        long now = SystemClock.uptimeMillis();
        button.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        button.dispatchTouchEvent(MotionEvent.obtain(now, now + 40, MotionEvent.ACTION_UP, 5, 5, 0));
        button.dispatchTouchEvent(MotionEvent.obtain(now + 120, now + 120, MotionEvent.ACTION_DOWN, 5, 5, 0));
        button.dispatchTouchEvent(MotionEvent.obtain(now + 120, now + 160, MotionEvent.ACTION_UP, 5, 5, 0));
        shadowOf(Looper.getMainLooper()).idle();
        Object[] event = events.get(events.size() - 1);
        assertEquals("JUMP_SCREEN_NATIVE_TO_RN", event[0]);
        assertEquals("Camera", ((com.facebook.react.bridge.ReadableMap) event[1]).getString("name"));

        // a drag of 2.5 s: the window follows the finger, so the finger stays at 5,5 in the view
        int told = events.size();
        now = SystemClock.uptimeMillis();
        button.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        for (int step = 1; step <= 25; step++) {
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
            MotionEvent move = MotionEvent.obtain(now, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, 5 + step * 10, 5, 0);
            move.setLocation(5, 5);
            button.dispatchTouchEvent(move);
        }
        button.dispatchTouchEvent(MotionEvent.obtain(now, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 5, 5, 0));
        assertEquals(told, events.size());
        assertNotNull(window(R.id.ib_search));

        shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
        now = SystemClock.uptimeMillis();
        button.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        shadowOf(Looper.getMainLooper()).idleFor(2100, TimeUnit.MILLISECONDS);
        assertEquals("HIDE_FLOAT_WINDOW_BTN", events.get(events.size() - 1)[0]);
        assertNull(window(R.id.ib_search));
    }

    /** A tap captures the screen frame and opens the crop view over it, with the detector's box. */
    @Test
    public void tapCapturesTheScreenAndOpensTheCropView() throws Exception {
        manager.call("RNFloatWindow", "showFloatingWindowBtn", promise(new Object[1]));
        grantConsent();
        drawScreen("DNA");

        tap(window(R.id.ib_search));
        await("crop view", () -> window(R.id.cropImageView) != null);

        View crop = window(R.id.cropImageView);
        com.melririx.app.crop.CropImageView cropImage = crop.findViewById(R.id.cropImageView);
        DisplayMetrics metrics = screen();
        assertEquals(metrics.widthPixels, cropImage.getBitmap().getWidth());
        assertEquals(metrics.heightPixels, cropImage.getBitmap().getHeight());
        // the detector's box (the stand-in's: the whole frame), not the default band
        assertEquals(new android.graphics.Rect(0, 0, metrics.widthPixels, metrics.heightPixels), cropImage.getCropRect());
    }

    /** In paper mode the crop is read (OCR) and searched in the chosen papers of the local index. */
    @Test
    public void paperModeListsTheMatchingLocalQuestions() throws Exception {
        startPaperSearch("what is DNA");

        window(R.id.cropImageView).findViewById(R.id.iv_take_crop).performClick();
        await("local results", () -> pageCount(R.id.viewpager1) > 0);

        View panel = window(R.id.viewpager1);
        assertEquals(1, pageCount(R.id.viewpager1));
        assertEquals(View.VISIBLE, panel.findViewById(R.id.viewpager1).getVisibility());
        await("page bound", () -> ((androidx.recyclerview.widget.RecyclerView) ((ViewPager2) panel.findViewById(R.id.viewpager1)).getChildAt(0)).getChildCount() > 0);
        View page = ((androidx.recyclerview.widget.RecyclerView) ((ViewPager2) panel.findViewById(R.id.viewpager1)).getChildAt(0)).getChildAt(0);
        assertEquals("本地题库:生物", ((TextView) page.findViewById(R.id.tv_item_name)).getText().toString());
        MathJaxWebView title = (MathJaxWebView) ((ViewGroup) page.findViewById(R.id.ll_title)).getChildAt(0);
        assertTrue(title.getLatex(), title.getLatex().startsWith("DNA的中文名称是"));
    }

    /** A tap while the paper search runs closes its panel and captures again; the search's late result finds no panel. */
    @Test
    public void tapDuringThePaperSearchCapturesAgain() throws Exception {
        startPaperSearch("what is DNA");
        View button = window(R.id.ib_search);
        // the finger goes down before the crop is confirmed and up while the search runs
        shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
        long now = SystemClock.uptimeMillis();
        button.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        shadowOf(Looper.getMainLooper()).idleFor(350, TimeUnit.MILLISECONDS);
        window(R.id.cropImageView).findViewById(R.id.iv_take_crop).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(window(R.id.ll_loading));
        button.dispatchTouchEvent(MotionEvent.obtain(now, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 5, 5, 0));
        assertNull(window(R.id.ll_loading));

        // the search's result shows the button again (FloatSearchEvent), the new capture its crop view
        await("search done", () -> window(R.id.ib_search) != button);
        await("crop view", () -> window(R.id.cropImageView) != null);
    }

    /** Paper mode without a local match: the global tab searches the server, and its results show over no empty view when the tab is picked again. */
    @Test
    public void globalTabShowsItsResultsAfterAnEmptyLocalTab() throws Exception {
        startPaperSearch("what is ATP");
        window(R.id.cropImageView).findViewById(R.id.iv_take_crop).performClick();
        await("local search", () -> window(R.id.ll_loading) != null
                && window(R.id.ll_loading).findViewById(R.id.ll_loading).getVisibility() == View.GONE);
        View panel = window(R.id.ll_loading);
        assertEquals(0, pageCount(R.id.viewpager1));
        assertEquals(View.VISIBLE, panel.findViewById(R.id.ll_empty_view).getVisibility());

        panel.findViewById(R.id.ll_top_all_search_type).performClick();
        await("global results", () -> pageCount(R.id.viewpager2) > 0);
        panel.findViewById(R.id.ll_top_one_search_type).performClick();
        assertEquals(View.VISIBLE, panel.findViewById(R.id.ll_empty_view).getVisibility());
        panel.findViewById(R.id.ll_top_all_search_type).performClick();

        assertEquals(View.VISIBLE, panel.findViewById(R.id.viewpager2).getVisibility());
        assertEquals(View.GONE, panel.findViewById(R.id.ll_empty_view).getVisibility());
    }

    /**
     * Paper mode with a local match: the global tab starts the server search (its empty view
     * shows), the user goes back to the local tab (its results show), the server finds nothing; the
     * local results stay shown.
     */
    @Test
    public void localResultsStayWhenTheGlobalSearchFindsNothing() throws Exception {
        startPaperSearch("what is DNA");
        window(R.id.cropImageView).findViewById(R.id.iv_take_crop).performClick();
        await("local results", () -> pageCount(R.id.viewpager1) > 0);
        View panel = window(R.id.viewpager1);
        View button = window(R.id.ib_search);
        PreferenceStore.getInstance("CosInfo").putString("path", "search/photo/");
        CountDownLatch searched = new CountDownLatch(1);
        // uploads succeed, the search finds no question
        serve(exchange -> {
            boolean search = exchange.getRequestURI().getPath().startsWith("/searchV3/");
            byte[] body = ("{\"state\":\"ok\",\"code\":200,\"message\":\"\",\"data\":"
                    + (search ? "{\"tiResult\":[]}" : "true") + "}").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
            if (search) {
                searched.countDown();
            }
        });

        panel.findViewById(R.id.ll_top_all_search_type).performClick();
        assertEquals(View.VISIBLE, panel.findViewById(R.id.ll_empty_view).getVisibility());
        panel.findViewById(R.id.ll_top_one_search_type).performClick();
        assertEquals(View.VISIBLE, panel.findViewById(R.id.viewpager1).getVisibility());
        assertEquals(View.GONE, panel.findViewById(R.id.ll_empty_view).getVisibility());
        assertTrue(searched.await(60, TimeUnit.SECONDS));
        // the reply reports the search (the service shows its button again), then hands over the results
        await("global reply", () -> window(R.id.ib_search) != button);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(View.GONE, panel.findViewById(R.id.ll_empty_view).getVisibility());
        assertEquals(View.VISIBLE, panel.findViewById(R.id.pageNumView1).getVisibility());
    }

    /** The upload goes through, the search request fails on the network: the loading ends on the empty state. */
    @Test
    public void failedSearchRequestEndsTheLoading() throws Exception {
        PreferenceStore.getInstance("CosInfo").putString("path", "search/photo/");
        PreferenceStore.getInstance("CosInfo").putString("bucket", "photos");
        // COS takes the upload; the search's connection drops without an answer
        serve(exchange -> {
            String path = exchange.getRequestURI().getPath();
            if (path.startsWith("/searchV3/")) {
                exchange.close();
                return;
            }
            String data = !path.startsWith("/user/getCosAccessInfo") ? "true"
                    : "{\"tmpSecretId\":\"id\",\"tmpSecretKey\":\"key\",\"sessionToken\":\"token\",\"startTime\":0,\"expiredTime\":4102444800}";
            byte[] body = ("{\"state\":\"ok\",\"code\":200,\"message\":\"\",\"data\":" + data + "}").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        manager.call("RNFloatWindow", "showFloatingWindowBtn", promise(new Object[1]));
        grantConsent();
        drawScreen("what is DNA");
        tap(window(R.id.ib_search));
        await("crop view", () -> window(R.id.cropImageView) != null);
        window(R.id.cropImageView).findViewById(R.id.iv_take_crop).performClick();

        await("loading hidden", () -> window(R.id.ll_loading) != null
                && window(R.id.ll_loading).findViewById(R.id.ll_loading).getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, window(R.id.ll_loading).findViewById(R.id.ll_empty_view).getVisibility());
    }

    /** A screenshot that does not load (not an image) ends the search in the empty state, in paper mode and without. */
    @Test
    public void screenshotThatDoesNotLoadEndsInTheEmptyState() throws Exception {
        java.io.File broken = new java.io.File(RuntimeEnvironment.getApplication().getCacheDir(), "myScreen_broken.jpeg.jpg");
        java.nio.file.Files.write(broken.toPath(), "not an image".getBytes());
        // as on a device, data that is no image decodes to no bitmap
        org.robolectric.shadows.ShadowBitmapFactory.setAllowInvalidImageData(false);
        for (boolean local : new boolean[]{true, false}) {
            manager.call("RNFloatWindow", "startRecordScreenShort", paperParams(local), promise(new Object[1]));
            // the capture's result, as the button hands it to the module
            event.CaptureResultEvent captured = new event.CaptureResultEvent();
            captured.code = 200;
            captured.path = broken.getPath();
            EventBus.getDefault().post(captured);

            await("loading hidden", () -> window(R.id.ll_loading) != null
                    && window(R.id.ll_loading).findViewById(R.id.ll_loading).getVisibility() == View.GONE);
            View panel = window(R.id.ll_loading);
            assertEquals(View.VISIBLE, panel.findViewById(R.id.ll_empty_view).getVisibility());
            panel.findViewById(R.id.ib_close).performClick();
        }
    }

    /** Regenerating the AI analysis while it streams: the new analysis stays, the first stream stops writing. */
    @Test
    public void regenerateReplacesTheStreamingAnalysis() throws Exception {
        PreferenceStore.getInstance("UserInfo").putInt("vipState", 1);
        View panel = searchGlobally();
        CountDownLatch resume = new CountDownLatch(1);
        CountDownLatch firstEnded = new CountDownLatch(1);
        AtomicInteger streams = new AtomicInteger();
        // the first analysis sends one chunk, then the rest once the test resumes it
        serve(exchange -> {
            boolean first = streams.incrementAndGet() == 1;
            exchange.sendResponseHeaders(200, 0);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(("data:{\"content\":\"" + (first ? "旧" : "新的解析") + "\"}\n\n").getBytes(StandardCharsets.UTF_8));
                out.flush();
                if (first) {
                    resume.await(60, TimeUnit.SECONDS);
                    out.write("data:{\"content\":\"的解析\"}\n\n".getBytes(StandardCharsets.UTF_8));
                }
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            } finally {
                if (first) {
                    firstEnded.countDown();
                }
            }
        });

        AiAnalysisView analysis = page(panel, 2).findViewById(R.id.aiAnalysis);
        analysis.findViewById(R.id.iv_ai_analysis).performClick();
        await("first stream", () -> "旧".equals(analysis.contentWebView.getLatex()));
        analysis.reGenerateTv.performClick();
        await("second stream", () -> "新的解析".equals(analysis.contentWebView.getLatex()));
        resume.countDown();
        assertTrue(firstEnded.await(60, TimeUnit.SECONDS));
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
            SystemClock.sleep(50);
        }
        assertEquals("新的解析", analysis.contentWebView.getLatex());
    }

    /**
     * Without papers the screenshot goes up through the COS replacement and the stand-in server's
     * search lists its results, the last an AI item whose reference answer streams into its card.
     */
    @Test
    public void globalModeListsTheServerResultsAndStreamsTheAiAnswer() throws Exception {
        View panel = searchGlobally();

        assertEquals(3, pageCount(R.id.viewpager2));
        page(panel, 0).findViewById(R.id.ll_answer).performClick();
        android.content.ClipboardManager clipboard = RuntimeEnvironment.getApplication().getSystemService(android.content.ClipboardManager.class);
        assertEquals("脱氧核糖核酸", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        View aiPage = page(panel, 2);
        AiAnalysisView reference = aiPage.findViewById(R.id.referenceAnswerView);
        reference.findViewById(R.id.iv_ai_analysis).performClick();
        await("streamed answer", () -> "脱氧核糖核酸".equals(reference.contentWebView.getLatex()));
        assertEquals(View.GONE, reference.loadingImage.getVisibility());
    }

    /** When COS refuses the upload (its bucket is gone), the app's own upload carries the search. */
    @Test
    public void refusedCosUploadFallsBackToTheAppsUpload() throws Exception {
        PreferenceStore.getInstance("CosInfo").putString("path", "search/photo/");
        PreferenceStore.getInstance("CosInfo").putString("bucket", "gone-bucket");

        searchGlobally();

        assertEquals(3, pageCount(R.id.viewpager2));
    }

    /** The VIP lock of a paid answer posts the buy event, which reaches JavaScript as JUMP_SCREEN_NATIVE_TO_RN. */
    @Test
    public void vipButtonReachesJavaScript() throws Exception {
        View panel = searchGlobally();

        View vipPage = page(panel, 1);
        assertEquals(View.VISIBLE, vipPage.findViewById(R.id.iv_vip).getVisibility());
        vipPage.findViewById(R.id.iv_vip).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Object[] event = events.get(events.size() - 1);
        assertEquals("JUMP_SCREEN_NATIVE_TO_RN", event[0]);
        assertEquals("Buy", ((com.facebook.react.bridge.ReadableMap) event[1]).getString("name"));
    }

    /** When the system ended the projection, a tap asks for consent again, and a new grant restarts capture. */
    @Test
    public void stoppedProjectionAsksForConsentAgain() throws Exception {
        manager.call("RNFloatWindow", "showFloatingWindowBtn", promise(new Object[1]));
        grantConsent();
        projectionCallback.onStop();
        SystemClock.sleep(200);

        tap(window(R.id.ib_search));
        Intent[] again = new Intent[1];
        await("consent screen", () -> (again[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null
                && again[0].getComponent().getClassName().equals(TransparentPermissionActivity.class.getName()));
        Activity consent = Robolectric.buildActivity(TransparentPermissionActivity.class, again[0]).setup().get();
        ShadowActivity.IntentForResult request = shadowOf(consent).getNextStartedActivityForResult();
        shadowOf(consent).receiveResult(request.intent, Activity.RESULT_OK, consentResult());

        Intent start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(FloatWindowCaptureService.class.getName(), start.getComponent().getClassName());
        assertEquals(Activity.RESULT_OK, start.getIntExtra("resultCode", 0));
        assertTrue(consent.isFinishing());
    }

    // ---- the host's part

    /** Button, consent, screen "what is DNA", tap, crop confirmed without papers: the global results panel. */
    private View searchGlobally() throws Exception {
        manager.call("RNFloatWindow", "showFloatingWindowBtn", promise(new Object[1]));
        grantConsent();
        drawScreen("what is DNA");
        tap(window(R.id.ib_search));
        await("crop view", () -> window(R.id.cropImageView) != null);
        window(R.id.cropImageView).findViewById(R.id.iv_take_crop).performClick();
        await("global results", () -> pageCount(R.id.viewpager2) > 0);
        return window(R.id.viewpager2);
    }

    /** Paper mode over paper-bio, consent, the screen with that text, tap: the crop view. */
    private void startPaperSearch(String screen) throws Exception {
        settle("RNPinyinSearchModule", "initData", "paper-bio");
        manager.call("RNFloatWindow", "startRecordScreenShort", paperParams(true), promise(new Object[1]));
        grantConsent();
        drawScreen(screen);
        tap(window(R.id.ib_search));
        await("crop view", () -> window(R.id.cropImageView) != null);
    }

    /** startRecordScreenShort's parameters: the paper paper-bio (生物), searched locally or not. */
    private static WritableMap paperParams(boolean local) {
        WritableMap paper = Arguments.createMap();
        paper.putString("paperId", "paper-bio");
        paper.putString("paperName", "生物");
        WritableArray papers = Arguments.createArray();
        papers.pushMap(paper);
        WritableMap params = Arguments.createMap();
        params.putArray("paperIds", papers);
        params.putBoolean("isLocalSearch", local);
        return params;
    }

    /** Starts the test's own server (a thread per request) and points the app's requests at it. */
    private void serve(HttpHandler handler) throws Exception {
        ownServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        ownServer.createContext("/", handler);
        ownServer.setExecutor(Executors.newCachedThreadPool());
        ownServer.start();
        PreferenceStore.getInstance(HttpClient.SETTINGS).putString(HttpClient.KEY_ADDRESS, "http://127.0.0.1:" + ownServer.getAddress().getPort());
    }

    /** The bound page at that position of the global pager. */
    private static View page(View panel, int position) {
        ViewPager2 pager = panel.findViewById(R.id.viewpager2);
        pager.setCurrentItem(position, false);
        androidx.recyclerview.widget.RecyclerView pages = (androidx.recyclerview.widget.RecyclerView) pager.getChildAt(0);
        await("page " + position, () -> pages.findViewHolderForAdapterPosition(position) != null);
        return pages.findViewHolderForAdapterPosition(position).itemView;
    }

    private static int pageCount(int pagerId) {
        View panel = window(pagerId);
        if (panel == null) {
            return 0;
        }
        ViewPager2 pager = panel.findViewById(pagerId);
        return pager.getAdapter() == null ? 0 : pager.getAdapter().getItemCount();
    }

    /** Calls a module's method with a promise and waits for it to settle. */
    private Object settle(String module, String method, Object arg) throws Exception {
        CountDownLatch settled = new CountDownLatch(1);
        Object[] value = new Object[1];
        manager.call(module, method, arg, new Promise() {
            @Override
            public void resolve(Object v) {
                value[0] = v;
                settled.countDown();
            }

            @Override
            public void reject(String code, String message) {
                value[0] = code + ": " + message;
                settled.countDown();
            }
        });
        assertTrue(method + " settled", settled.await(60, TimeUnit.SECONDS));
        return value[0];
    }

    /** The system's consent screen answers OK with a projection token; the module starts the service. */
    private void grantConsent() {
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(100, request.requestCode);
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, consentResult());

        Intent start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(FloatWindowCaptureService.class.getName(), start.getComponent().getClassName());
        service = Robolectric.buildService(FloatWindowCaptureService.class, start).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The consent screen's result: a projection token; the system's side of the projection keeps its callback. */
    private Intent consentResult() {
        Binder token = new Binder();
        IMediaProjection projection = (IMediaProjection) Proxy.newProxyInstance(IMediaProjection.class.getClassLoader(),
                new Class<?>[]{IMediaProjection.class}, (proxy, method, args) -> {
                    switch (method.getName()) {
                        case "asBinder": return token;
                        case "canProjectVideo": case "isValid": return true;
                        case "start": projectionCallback = (IMediaProjectionCallback) args[0]; return null;
                        default:
                            Class<?> type = method.getReturnType();
                            return type == boolean.class ? false : type == int.class ? 0 : null;
                    }
                });
        token.attachInterface(projection, IMediaProjection.class.getName());
        Bundle extras = new Bundle();
        extras.putBinder(MediaProjectionManager.EXTRA_MEDIA_PROJECTION, token);
        return new Intent().putExtras(extras);
    }

    /** Draws the screen (the text on white) into the capturer's display surface, as the compositor does. */
    private void drawScreen(String text) throws Exception {
        DisplayMetrics metrics = screen();
        BufferedImage image = new BufferedImage(metrics.widthPixels, metrics.heightPixels, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, image.getWidth(), image.getHeight());
        g.setColor(Color.BLACK);
        g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, 32));
        g.drawString(text, 20, image.getHeight() / 2);
        g.dispose();
        ScreenFrame.show(image);
        Surface surface = ScreenProjection.surface;
        assertNotNull("virtual display created", surface);
        CountDownLatch converted = ScreenFrame.converted = new CountDownLatch(1);
        Canvas canvas = surface.lockCanvas(null);
        surface.unlockCanvasAndPost(canvas);
        assertTrue("frame read", converted.await(60, TimeUnit.SECONDS));
        SystemClock.sleep(200);
    }

    /** Finger down and up on the view, then the gesture's single-tap wait and the capture delay. */
    private static void tap(View view) throws Exception {
        // the button drops taps within 2 s of the last one (of boot, on the test clock)
        shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 5, 5, 0));
    }

    /** Runs the main looper (its clock too) until the condition holds, for at most 20 s. */
    private static void await(String what, java.util.function.BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 60_000;
        while (!condition.getAsBoolean()) {
            assertTrue(what, System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
            SystemClock.sleep(20);
        }
    }

    private static DisplayMetrics screen() {
        DisplayMetrics metrics = new DisplayMetrics();
        ((WindowManager) RuntimeEnvironment.getApplication().getSystemService(WindowManager.class))
                .getDefaultDisplay().getRealMetrics(metrics);
        return metrics;
    }

    /** The overlay window that holds a view of that id, or null. */
    private static View window(int id) {
        WindowManager windowManager = RuntimeEnvironment.getApplication().getSystemService(WindowManager.class);
        ShadowWindowManagerImpl shadow = Shadow.extract(windowManager);
        for (View view : shadow.getViews()) {
            if (view.findViewById(id) != null) {
                return view;
            }
        }
        return null;
    }

    private static Promise promise(Object[] value) {
        return new Promise() {
            @Override
            public void resolve(Object v) {
                value[0] = v;
            }

            @Override
            public void reject(String code, String message) {
                value[0] = new AssertionError(code + ": " + message);
            }
        };
    }

    /** The virtual display of the projection: the test keeps its surface to draw the screen into. */
    @Implements(MediaProjection.class)
    public static class ScreenProjection {
        static Surface surface;

        @Implementation
        protected android.hardware.display.VirtualDisplay createVirtualDisplay(String name, int width, int height, int dpi,
                int flags, Surface target, android.hardware.display.VirtualDisplay.Callback callback, android.os.Handler handler) {
            surface = target;
            return null;
        }
    }

    /** The image the reader hands out carries the screen's RGBA pixels in its one plane. */
    @Implements(className = "android.media.ImageReader$SurfaceImage")
    public static class ScreenFrame extends ShadowImageReader.ShadowSurfaceImage {
        static ByteBuffer pixels;
        static int rowStride;
        static CountDownLatch converted;

        static void show(BufferedImage image) {
            int width = image.getWidth();
            // rows padded by 16 bytes, as display buffers are
            rowStride = width * 4 + 16;
            pixels = ByteBuffer.allocate(rowStride * image.getHeight());
            for (int y = 0; y < image.getHeight(); y++) {
                for (int x = 0; x < width; x++) {
                    int argb = image.getRGB(x, y);
                    pixels.put(y * rowStride + x * 4, (byte) (argb >> 16));
                    pixels.put(y * rowStride + x * 4 + 1, (byte) (argb >> 8));
                    pixels.put(y * rowStride + x * 4 + 2, (byte) argb);
                    pixels.put(y * rowStride + x * 4 + 3, (byte) (argb >> 24));
                }
            }
        }

        @Implementation
        protected Image.Plane[] getPlanes() {
            if (converted != null) {
                converted.countDown();
            }
            return new Image.Plane[]{new Image.Plane() {
                @Override
                public int getRowStride() {
                    return rowStride;
                }

                @Override
                public int getPixelStride() {
                    return 4;
                }

                @Override
                public ByteBuffer getBuffer() {
                    return pixels.duplicate();
                }
            }};
        }
    }
}
