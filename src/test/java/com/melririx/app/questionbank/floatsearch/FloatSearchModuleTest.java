package com.melririx.app.questionbank.floatsearch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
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
import android.view.WindowManager;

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

/** RNFloatSearchModule's jobs, called by name as JavaScript does. */
@RunWith(RobolectricTestRunner.class)
public class FloatSearchModuleTest {

    private ReactInstanceManager manager;
    private Application app;

    @Before
    public void setUp() {
        Robolectric.buildActivity(MainActivity.class).setup();
        app = RuntimeEnvironment.getApplication();
        manager = ((MainApplication) app).getReactNativeHost().getReactInstanceManager();
    }

    /** The module tells whether the accessibility service is on, and opens the settings to turn it on. */
    @Test
    public void accessibilityServiceIsReportedAndItsSettingsOpened() throws Exception {
        assertEquals(false, isEnabled());

        manager.call("RNFloatSearchModule", "startFloatSearchService");
        assertEquals(Settings.ACTION_ACCESSIBILITY_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
        ComponentName service = new ComponentName(app, FloatSearchAccessibilityService.class);
        ServiceInfo info = app.getPackageManager().getServiceInfo(service, PackageManager.GET_META_DATA);
        assertEquals(Manifest.permission.BIND_ACCESSIBILITY_SERVICE, info.permission);
        assertEquals(R.xml.float_search_accessibility_service_config, info.metaData.getInt("android.accessibilityservice"));
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
                "other.app/.Reader:" + service.flattenToString());

        assertEquals(true, isEnabled());
    }

    /** showSearchView shows the floating panel for the paper; it drags and resizes with the finger. */
    @Test
    public void showSearchViewShowsAPanelThatDragsAndResizes() {
        manager.call("RNFloatSearchModule", "showSearchView", "paper-bio");
        Intent intent = shadowOf(app).getNextStartedService();
        assertEquals(FloatSearchService.class.getName(), intent.getComponent().getClassName());
        assertEquals("paper-bio", intent.getStringExtra("paperId"));
        Robolectric.buildService(FloatSearchService.class, intent).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();

        View panel = null;
        ShadowWindowManagerImpl windows = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
        for (View view : windows.getViews()) {
            if (view.findViewById(R.id.iv_resize_handle) != null) panel = view;
        }
        assertNotNull(panel);
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) panel.getLayoutParams();
        int x = params.x, y = params.y, width = params.width, height = params.height;

        drag(panel, 30, 40);
        assertEquals(x + 30, params.x);
        assertEquals(y + 40, params.y);
        drag(panel.findViewById(R.id.iv_resize_handle), 50, -20);
        assertEquals(width + 50, params.width);
        assertEquals(height - 20, params.height);
    }

    private Object isEnabled() {
        Object[] value = new Object[1];
        manager.call("RNFloatSearchModule", "isAccessibilityServiceEnabled", new Promise() {
            @Override
            public void resolve(Object v) {
                value[0] = v;
            }

            @Override
            public void reject(String code, String message) {
                value[0] = message;
            }
        });
        return value[0];
    }

    private static void drag(View view, float dx, float dy) {
        long t = SystemClock.uptimeMillis();
        // from the panel's top-left corner, where no child takes the touch
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 1 + dx, 1 + dy, 0));
    }
}
