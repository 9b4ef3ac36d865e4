/*
 * Calls RNFloatSearchModule by name through the React instance manager, with MainActivity set up
 * first in each test so a React context exists. One test checks the accessibility-service status
 * before and after the service's name is written into the secure settings, and checks how the
 * service is declared. Another downloads a paper through RNPinyinSearchModule from StandInServer
 * and starts the accessibility service that showSearchView asks for. It then finds the panel in
 * the shadow window manager, drags and resizes it, and checks the cards or the empty page produced
 * from the screen text it reads. The last test starts FloatSearchService directly and drags its
 * collapsed eye icon.
 */
package com.melririx.app.questionbank.floatsearch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.bridge.Promise;
import com.melririx.app.MainActivity;
import com.melririx.app.MainApplication;
import com.melririx.app.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.UUID;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import app.util.PreferenceStore;
import http.HttpClient;
import standin.StandInServer;

/** RNFloatSearchModule's jobs, called by name as JavaScript does. */
@RunWith(RobolectricTestRunner.class)
public class FloatSearchModuleTest {

    private ReactInstanceManager manager;
    private Application app;

    @Before
    public void setUp() {
        // Setting up MainActivity brings up React Native, so the manager has a live context for
        // manager.call.
        Robolectric.buildActivity(MainActivity.class).setup();
        app = RuntimeEnvironment.getApplication();
        manager = ((MainApplication) app).getReactNativeHost().getReactInstanceManager();
    }

    /** The module tells whether the accessibility service is on, and opens the settings to turn it on. */
    @Test
    public void accessibilityServiceIsReportedAndItsSettingsOpened() throws Exception {
        // The secure settings list no service yet, so the module reports false.
        assertEquals(false, isEnabled());

        manager.call("RNFloatSearchModule", "startFloatSearchService");
        // The module opens the system accessibility settings for the user instead of starting the
        // service itself.
        assertEquals(Settings.ACTION_ACCESSIBILITY_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
        ComponentName service = new ComponentName(app, FloatSearchAccessibilityService.class);
        // The manifest entry must require BIND_ACCESSIBILITY_SERVICE and point its accessibility
        // meta-data at the float search config XML.
        ServiceInfo info = app.getPackageManager().getServiceInfo(service, PackageManager.GET_META_DATA);
        assertEquals(Manifest.permission.BIND_ACCESSIBILITY_SERVICE, info.permission);
        assertEquals(R.xml.float_search_accessibility_service_config, info.metaData.getInt("android.accessibilityservice"));
        // The enabled list is colon-separated flattened component names. Putting another entry
        // first checks that the module finds its own among several.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
                "other.app/.Reader:" + service.flattenToString());

        // This is the same helper as before, now true because the service's flattened name appears
        // in the list.
        assertEquals(true, isEnabled());
    }

    /**
     * showSearchView shows the floating panel for the paper; it drags and resizes with the finger,
     * and the end of a resize searches the screen's text in the paper: a question's card, or the
     * empty page when nothing matches.
     */
    @Test
    public void showSearchViewSearchesTheScreenTextInThePaper() throws Exception {
        // The panel searches the local index, so the paper must be downloaded first. The server
        // only has to live for that download.
        StandInServer server = StandInServer.start();
        // HttpClient is pointed at the server's address, and the test gets a fresh random user,
        // before any download.
        PreferenceStore.getInstance(HttpClient.SETTINGS).putString(HttpClient.KEY_ADDRESS, server.address());
        PreferenceStore.getInstance("UserInfo").putString("userId", UUID.randomUUID().toString());
        CountDownLatch downloaded = new CountDownLatch(1);
        // The latch is counted down when initData resolves or rejects, and the test waits up to 60
        // seconds for it.
        manager.call("RNPinyinSearchModule", "initData", "paper-bio", promise(new Object[1], downloaded));
        assertTrue(downloaded.await(60, TimeUnit.SECONDS));
        server.stop();

        manager.call("RNFloatSearchModule", "showSearchView", "paper-bio");
        // showSearchView is expected to start the accessibility service with an intent.
        // Robolectric only records it, so the service is built from it by hand to run create and
        // onStartCommand.
        Intent intent = shadowOf(app).getNextStartedService();
        assertEquals(FloatSearchAccessibilityService.class.getName(), intent.getComponent().getClassName());
        FloatSearchAccessibilityService service =
                Robolectric.buildService(FloatSearchAccessibilityService.class, intent).create().startCommand(0, 1).get();
        // Runs what the service posted, so its panel window has been added before the search
        // below.
        shadowOf(Looper.getMainLooper()).idle();

        View panel = null;
        ShadowWindowManagerImpl windows = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
        // The panel is the window view that holds the resize handle; if several match, the last
        // one wins.
        for (View view : windows.getViews()) {
            if (view.findViewById(R.id.iv_resize_handle) != null) panel = view;
        }
        assertNotNull(panel);
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) panel.getLayoutParams();
        // The starting position and size are kept so the drags can be checked as offsets.
        int x = params.x, y = params.y, width = params.width, height = params.height;

        // A drag from the panel's corner moves the window by the finger's delta, 30 right and 40
        // down.
        drag(panel, 30, 40);
        assertEquals(x + 30, params.x);
        assertEquals(y + 40, params.y);
        View handle = panel.findViewById(R.id.iv_resize_handle);
        // Builds a window tree with one text node. setRootInActiveWindow makes the service read it
        // as the screen's text when a resize ends.
        AccessibilityNodeInfo root = AccessibilityNodeInfo.obtain();
        AccessibilityNodeInfo line = AccessibilityNodeInfo.obtain();
        line.setText("下列关于细胞的说法正确的是");
        shadowOf(root).addChild(line);
        shadowOf(service).setRootInActiveWindow(root);
        // Dragging the resize handle by (50, -20) widens the panel by 50 and shortens it by 20.
        // Lifting the finger starts the search.
        drag(handle, 50, -20);
        assertEquals(width + 50, params.width);
        assertEquals(height - 20, params.height);
        // The results are posted back, and idling lets the cards appear before they are checked.
        shadowOf(Looper.getMainLooper()).idle();

        RecyclerView cards = panel.findViewById(R.id.recyclerView);
        assertEquals(View.GONE, panel.findViewById(R.id.sl_empty).getVisibility());
        assertEquals(View.VISIBLE, cards.getVisibility());
        // The first card's title must hold 细胞 from the node text, which occurs in a question of
        // the downloaded paper.
        assertTrue(text(cards.getChildAt(0).findViewById(R.id.ll_title)).contains("细胞"));

        // The screen text now matches nothing in the paper: the root gets an unrelated line and
        // the child's text is cleared.
        root.setText("今天天气很好");
        line.setText("");
        // There is no looper idle after this resize, so the empty page is expected to show as soon
        // as the finger lifts.
        drag(handle, 10, 10);
        assertEquals(View.VISIBLE, panel.findViewById(R.id.sl_empty).getVisibility());
        assertEquals(View.GONE, cards.getVisibility());
    }

    /** The panel shrinks to an eye icon; dragging the icon moves it and leaves the panel closed. */
    @Test
    public void draggedEyeIconLeavesThePanelClosed() {
        // The service is started directly with the paper id extra, bypassing the module.
        Intent intent = new Intent(app, FloatSearchService.class).putExtra("paperId", "paper-bio");
        Robolectric.buildService(FloatSearchService.class, intent).create().startCommand(0, 1);
        ShadowWindowManagerImpl windows = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
        View panel = null;
        for (View view : windows.getViews()) {
            if (view.findViewById(R.id.iv_eye) != null) panel = view;
        }
        // Clicking the eye collapses the panel into an icon, taken here as the last view added to
        // the window manager.
        panel.findViewById(R.id.iv_eye).performClick();
        View icon = windows.getViews().get(windows.getViews().size() - 1);
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) icon.getLayoutParams();
        int x = params.x;

        // This is one gesture: down at x 100, then a move and an up at x 130, 10 ms apart, all at
        // y 100.
        long t = SystemClock.uptimeMillis();
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < actions.length; i++) {
            // the icon follows the finger, which so stays over it
            MotionEvent event = MotionEvent.obtain(t, t + 10 * i, actions[i], 100 + (i > 0 ? 30 : 0), 100, 0);
            // The local position is pinned at (1, 1) on every event, because the icon moves under
            // the finger. The raw position set by obtain still moves from 100 to 130.
            event.setLocation(1, 1);
            icon.dispatchTouchEvent(event);
        }
        shadowOf(Looper.getMainLooper()).idle();

        // The icon moved by exactly the 30-pixel finger move.
        assertEquals(x + 30, params.x);
        // The icon is still attached to a window after the drag.
        assertTrue(icon.getParent() != null);
        for (View view : windows.getViews()) {
            // No window holds the resize handle, so the drag did not count as a click that reopens
            // the panel.
            assertTrue("the panel opened", view.findViewById(R.id.iv_resize_handle) == null);
        }
    }

    /**
     * Returns the array slot that the promise writes, read right after manager.call returns.
     */
    private Object isEnabled() {
        Object[] value = new Object[1];
        manager.call("RNFloatSearchModule", "isAccessibilityServiceEnabled", promise(value, new CountDownLatch(1)));
        return value[0];
    }

    /**
     * resolve stores the value and reject stores the message in the same slot, so a caller can
     * tell them apart only by type; either one counts the latch down.
     */
    private static Promise promise(Object[] value, CountDownLatch settled) {
        return new Promise() {
            @Override
            public void resolve(Object v) {
                value[0] = v;
                settled.countDown();
            }

            @Override
            public void reject(String code, String message) {
                value[0] = message;
                settled.countDown();
            }
        };
    }

    /**
     * Concatenates the text of every TextView under the view, depth first, so a card's title can
     * be checked however deeply its layout nests it. Views that are neither text nor groups add
     * nothing.
     */
    private static String text(View view) {
        if (view instanceof TextView) return ((TextView) view).getText().toString();
        StringBuilder text = new StringBuilder();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            text.append(text(((ViewGroup) view).getChildAt(i)));
        }
        return text.toString();
    }

    /**
     * Sends three events 10 ms apart: down at (1, 1), then a move and an up at (1 + dx, 1 + dy),
     * all sharing one down time.
     */
    private static void drag(View view, float dx, float dy) {
        long t = SystemClock.uptimeMillis();
        // from the panel's top-left corner, where no child takes the touch
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 1 + dx, 1 + dy, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 1 + dx, 1 + dy, 0));
    }
}
