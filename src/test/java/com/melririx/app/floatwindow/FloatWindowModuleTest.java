/*
 * Calls the RNFloatWindow module's small methods through the ReactInstanceManager by name, with a
 * fresh MainActivity set up before each test and the instance destroyed after it. The call helper
 * adds a promise that keeps one answer, idles the main looper so posted work runs, then returns
 * that answer. Every event the React context emits lands in events as {name, data}. The tests
 * cover the overlay permission check and request, never-ask-again, the small-icon flag, the pinned
 * shortcut, the market and settings links, logout and hide, the show button with the capture
 * service running, and the headers JavaScript hands to HttpClient.
 */
package com.melririx.app.floatwindow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.WritableMap;
import com.melririx.app.MainActivity;
import com.melririx.app.MainApplication;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSettings;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.util.PreferenceStore;
import http.HttpClient;

/** RNFloatWindow's small methods, called by name as JavaScript calls them. */
@RunWith(RobolectricTestRunner.class)
public class FloatWindowModuleTest {

    private ReactInstanceManager manager;
    private ActivityController<MainActivity> host;
    private Activity activity;
    /**
     * Tests read the last entry to see the most recent event sent to JavaScript.
     */
    private final List<Object[]> events = new ArrayList<>();

    @Before
    public void setUp() {
        host = Robolectric.buildActivity(MainActivity.class).setup();
        activity = host.get();
        manager = ((MainApplication) RuntimeEnvironment.getApplication()).getReactNativeHost().getReactInstanceManager();
        // The listener is added in setUp, so events from every call in the test are recorded.
        manager.getCurrentReactContext().addEventListener((name, data) -> events.add(new Object[]{name, data}));
    }

    @After
    public void tearDown() {
        manager.destroy();
    }

    /** Without the overlay permission the settings page opens; its result resolves the request. */
    @Test
    public void overlayPermissionIsCheckedAndAskedFor() {
        // With overlays denied, both checkFloatPermission and getFloatWindowPermission answer
        // false.
        ShadowSettings.setCanDrawOverlays(false);
        assertEquals(false, call("checkFloatPermission"));
        assertEquals(false, call("getFloatWindowPermission"));

        Object[] granted = new Object[1];
        // This promise stays unsettled until the settings page's result arrives. The request
        // intent is therefore read from the activity's for-result queue, and permission is
        // switched on before RESULT_OK is delivered, as the settings page would do.
        manager.call("RNFloatWindow", "goToFloatPermissionSettingPage", promise(granted));
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, request.intent.getAction());
        ShadowSettings.setCanDrawOverlays(true);
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, null);

        assertEquals(true, granted[0]);
        assertEquals(true, call("getFloatWindowPermission"));

        // With no activity to open the page from, the request answers at once.
        host.pause().stop().destroy();
        assertEquals(true, call("goToFloatPermissionSettingPage"));
    }

    /** "Never ask again": a denied permission without rationale, once JavaScript reported a request. */
    @Test
    public void neverAskAgainNeedsAReportedRequest() {
        // Before JavaScript reports a request, an ungranted CAMERA is not "never ask again". After
        // setShouldShowStatus("false") it is. Once the permission is granted, it is not again.
        assertEquals(false, call("neverAskAgainSelected", Manifest.permission.CAMERA));

        manager.call("RNFloatWindow", "setShouldShowStatus", "false");
        assertEquals(true, call("neverAskAgainSelected", Manifest.permission.CAMERA));

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        assertEquals(false, call("neverAskAgainSelected", Manifest.permission.CAMERA));
    }

    @Test
    public void smallIconPreferenceIsKept() {
        assertEquals(false, call("getIsShowSmallFloatIcon"));
        // The flag defaults to false and reads back true once set.
        manager.call("RNFloatWindow", "setIsShowSmallFloatIcon", true);
        assertEquals(true, call("getIsShowSmallFloatIcon"));
    }

    /** The pinned shortcut opens the quick search link, which MainActivity takes. */
    @Test
    public void shortcutOpensTheQuickSearchInMainActivity() {
        assertEquals(true, call("supportShortcut"));
        manager.call("RNFloatWindow", "createFloatBtnShortcut");

        ShortcutManager shortcuts = RuntimeEnvironment.getApplication().getSystemService(ShortcutManager.class);
        // createFloatBtnShortcut must pin a shortcut with id "dynamic_shortcut_id" whose intent
        // carries the quick-search link.
        ShortcutInfo shortcut = shortcuts.getPinnedShortcuts().get(0);
        assertEquals("dynamic_shortcut_id", shortcut.getId());
        Intent intent = shortcut.getIntent();
        assertEquals(Uri.parse("app://shortcut.example?page=quicksearch"), intent.getData());
        // The link is resolved through the package manager, so the check passes only if the
        // manifest routes that URI to MainActivity.
        ComponentName target = intent.resolveActivity(RuntimeEnvironment.getApplication().getPackageManager());
        assertEquals(MainActivity.class.getName(), target.getClassName());
    }

    /** The market link, and the permission dialog that leads to the app's settings page. */
    @Test
    public void marketLinkAndSettingsDialog() {
        // jumpMarket starts an activity on the app's market details URI.
        manager.call("RNFloatWindow", "jumpMarket");
        Intent market = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Uri.parse("market://details?id=com.melririx.app"), market.getData());

        manager.call("RNFloatWindow", "requestSettingPermission", "需要悬浮窗权限");
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // The dialog shows the message argument as given.
        assertEquals("需要悬浮窗权限", shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling runs any work the button click posted before the started intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        // The positive button opens the app-details settings page for the app's package.
        assertEquals(Uri.parse("package:com.melririx.app"), settings.getData());
    }

    /** Logout empties the COS cache; hiding the button tells JavaScript. */
    @Test
    public void logoutClearsTheCosCacheAndHideTellsJavaScript() {
        PreferenceStore.getInstance("CosInfo").putString("path", "search/photo/");
        manager.call("RNFloatWindow", "clearCacheOnLogout");
        // The default "" passes whether logout removed the key or stored an empty value.
        assertEquals("", PreferenceStore.getInstance("CosInfo").getString("path", ""));

        manager.call("RNFloatWindow", "hideFloatBtn");
        // hideFloatBtn must emit HIDE_FLOAT_WINDOW_BTN as its latest event.
        assertEquals("HIDE_FLOAT_WINDOW_BTN", events.get(events.size() - 1)[0]);
    }

    /** With the capture service running, showFloatingWindowBtn asks no consent and settles at once. */
    @Test
    public void showButtonSettlesWhenTheServiceRuns() {
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(RuntimeEnvironment.getApplication(), FloatWindowCaptureService.class);
        // Listing a RunningServiceInfo for FloatWindowCaptureService in the shadow ActivityManager
        // makes the service appear to be running.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ActivityManager.class))
                .setServices(Collections.singletonList(running));

        assertEquals(true, call("showFloatingWindowBtn"));
        // No consent request may be started: the for-result queue must be empty.
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
    }

    /** The headers JavaScript hands over go with the app's requests. */
    @Test
    public void netHeadersGoWithTheRequests() throws Exception {
        List<String> seen = new ArrayList<>();
        // Port 0 binds any free loopback port. Each request's Authorization header is recorded,
        // and the reply is 204 with length -1, which means no body.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            seen.add(exchange.getRequestHeaders().getFirst("Authorization"));
            exchange.sendResponseHeaders(204, -1);
            exchange.close();
        });
        server.start();
        try {
            // HttpClient's stored address points at the local server. The request below names
            // another host, yet exactly one hit is expected here, so the client must send to the
            // stored address.
            PreferenceStore.getInstance(HttpClient.SETTINGS).putString(HttpClient.KEY_ADDRESS, "http://127.0.0.1:" + server.getAddress().getPort());
            WritableMap headers = Arguments.createMap();
            // The other headers get placeholder values, and only Authorization is checked, both on
            // the wire and in the NetCommonHeader preferences.
            for (String name : new String[]{"Accept", "Content-Type", "source", "idfa", "udid", "oaid", "User-Agent"}) {
                headers.putString(name, "x");
            }
            headers.putString("Authorization", "Bearer t0k3n");
            manager.call("RNFloatWindow", "initNetHeader", headers);

            // The response is closed so its connection is released before the server stops.
            HttpClient.getSync("https://api3.melririx.com/user/info", null).close();

            assertEquals(Collections.singletonList("Bearer t0k3n"), seen);
            assertEquals("Bearer t0k3n", PreferenceStore.getInstance("NetCommonHeader").getString("Authorization", ""));
        } finally {
            // The server is stopped immediately, even when an assertion fails.
            server.stop(0);
        }
    }

    /**
     * The args are copied with the promise appended last, and the main looper is idled so answers
     * posted to it arrive. null means no answer arrived; an AssertionError object means a
     * rejection or a second answer, which any equality check then shows.
     */
    private Object call(String method, Object... args) {
        Object[] value = new Object[1];
        Object[] withPromise = new Object[args.length + 1];
        System.arraycopy(args, 0, withPromise, 0, args.length);
        withPromise[args.length] = promise(value);
        manager.call("RNFloatWindow", method, withPromise);
        shadowOf(Looper.getMainLooper()).idle();
        return value[0];
    }

    /**
     * Errors are stored, not thrown: a second resolve replaces the first answer with an
     * AssertionError, and reject stores one naming the code and message. The mismatch then
     * surfaces in the test's assertEquals.
     */
    private static Promise promise(Object[] value) {
        return new Promise() {
            @Override
            public void resolve(Object v) {
                // as React Native's promise, one answer only
                value[0] = value[0] == null ? v : new AssertionError("settled twice");
            }

            @Override
            public void reject(String code, String message) {
                value[0] = new AssertionError(code + ": " + message);
            }
        };
    }
}
