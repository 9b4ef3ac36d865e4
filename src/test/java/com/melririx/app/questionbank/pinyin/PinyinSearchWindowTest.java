/*
 * Robolectric tests that drive RNPinyinSearchModule through the React instance manager and check
 * its overlay-permission request and the floating pinyin search window that PinyinSearchService
 * puts on the screen. setUp starts a StandInServer, builds MainActivity, stores the server's
 * address and a random user id in preferences, and keeps the instance manager for every module
 * call. Methods that answer through a promise are awaited by call, which hands back the settled
 * value. showSearchWindow only records a service start, so startWindow builds the service from
 * that intent by hand. The overlay views are then read from the shadow window manager and operated
 * with key clicks and synthetic touch events.
 */
package com.melririx.app.questionbank.pinyin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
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

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import app.util.PreferenceStore;
import http.HttpClient;
import standin.StandInServer;

/** RNPinyinSearchModule's overlay jobs: the permission, and the floating pinyin search window. */
@RunWith(RobolectricTestRunner.class)
public class PinyinSearchWindowTest {

    /**
     * Started before each test and stopped after it; setUp writes its address under HttpClient's
     * address key.
     */
    private StandInServer server;
    private ReactInstanceManager manager;
    private ActivityController<MainActivity> host;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start();
        host = Robolectric.buildActivity(MainActivity.class).setup();
        activity = host.get();
        PreferenceStore.getInstance(HttpClient.SETTINGS).putString(HttpClient.KEY_ADDRESS, server.address());
        // A fresh random user id for each test.
        PreferenceStore.getInstance("UserInfo").putString("userId", UUID.randomUUID().toString());
        // Every module method in these tests is reached through this manager's call method.
        manager = ((MainApplication) RuntimeEnvironment.getApplication()).getReactNativeHost().getReactInstanceManager();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Without the permission the settings page is opened; its result resolves the request. */
    @Test
    public void overlayPermissionIsCheckedAndRequested() throws Exception {
        ShadowSettings.setCanDrawOverlays(false);
        // With drawing over apps denied, the check resolves false.
        assertEquals(false, call("checkFloatPermission"));

        // The latch argument is null, so this request is not awaited; the value is read after the
        // settings result has been delivered.
        Object[] granted = new Object[1];
        manager.call("RNPinyinSearchModule", "goToFloatPermissionSettingPage", promise(granted, null));
        // The module starts the overlay settings page for a result from the activity, and
        // Robolectric records that request here.
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, request.intent.getAction());
        // The permission is switched on before the result arrives, so the answer the result
        // settles reads as granted.
        ShadowSettings.setCanDrawOverlays(true);
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, null);

        assertEquals(true, granted[0]);
        assertEquals(true, call("checkFloatPermission"));
    }

    /** With no activity to open the settings page from, the request answers at once with the permission. */
    @Test
    public void overlayPermissionRequestWithoutAnActivityAnswersAtOnce() {
        ShadowSettings.setCanDrawOverlays(false);
        // The activity is destroyed, so the module has no activity to open the settings page from.
        host.pause().stop().destroy();

        // "unsettled" tells an unanswered promise apart from a false answer, and the false must
        // already be there when the call returns.
        Object[] granted = {"unsettled"};
        manager.call("RNPinyinSearchModule", "goToFloatPermissionSettingPage", promise(granted, null));

        assertEquals(false, granted[0]);
    }

    /** The window opens from JavaScript, takes letters from its keys and shows the hits as cards. */
    @Test
    public void floatingWindowTakesLettersAndShowsTheCards() throws Exception {
        // Awaited through call, so initData for the paper has settled before the window opens.
        call("initData", "paper-bio");

        PinyinSearchService service = startWindow("paper-bio");
        View window = windows().get(0);
        // Each click appends one letter, so these eight clicks give the text "ZHONGGUO" checked
        // below.
        for (String letter : new String[]{"Z", "H", "O", "N", "G", "G", "U", "O"}) {
            key(window, letter).performClick();
        }
        assertEquals("ZHONGGUO", ((TextView) window.findViewById(R.id.et_input)).getText().toString());
        key(window, "搜索").performClick();
        // The search key's work is run by idling the main looper before the list is read.
        shadowOf(Looper.getMainLooper()).idle();

        RecyclerView cards = window.findViewById(R.id.recyclerView);
        assertEquals(View.VISIBLE, cards.getVisibility());
        assertEquals(View.GONE, window.findViewById(R.id.ll_letter).getVisibility());
        // This query is expected to give exactly two hits in paper-bio.
        assertEquals(2, cards.getAdapter().getItemCount());
        View card = cards.getChildAt(0);
        assertNotNull(card);
        assertTrue(((TextView) card.findViewById(R.id.tv_answer)).getText().toString().startsWith("[答案] "));
        // The paper name "生物" passed in startWindow comes back on the card after the "本地题库:"
        // prefix.
        assertEquals("本地题库:生物", ((TextView) card.findViewById(R.id.tv_local_paper_name)).getText().toString());
        // The service was built by hand, so its onDestroy is called directly.
        service.onDestroy();
    }

    /** The eye button shrinks the window to an icon that can be dragged, and a tap brings it back. */
    @Test
    public void windowShrinksToADraggableIcon() throws Exception {
        PinyinSearchService service = startWindow("paper-bio");
        View window = windows().get(0);

        // The eye click swaps the window for a different view: still exactly one overlay, but not
        // the same object.
        window.findViewById(R.id.iv_eye).performClick();
        assertEquals(1, windows().size());
        View icon = windows().get(0);
        assertFalse(icon == window);
        // The same params object is read again after the drag, so the moved position shows in its
        // x and y.
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) icon.getLayoutParams();
        int x = params.x;
        int y = params.y;
        // From x = 0, y = 0 the icon is expected at 30, 40, exactly the finger's offset.
        drag(icon, 30, 40);
        assertEquals(x + 30, params.x);
        assertEquals(y + 40, params.y);
        // the drag alone does not open the window again
        assertEquals(1, windows().size());
        assertTrue(windows().get(0) == icon);

        // A tap on the icon brings back the full window, recognised by its input field.
        icon.performClick();
        assertEquals(1, windows().size());
        assertTrue(windows().get(0).findViewById(R.id.et_input) != null);
        service.onDestroy();
    }

    /** Stopped while shrunk to the icon, the service takes the icon off the screen. */
    @Test
    public void stoppedServiceRemovesTheIcon() throws Exception {
        PinyinSearchService service = startWindow("paper-bio");
        // Shrinking first leaves the icon as the only overlay.
        windows().get(0).findViewById(R.id.iv_eye).performClick();
        assertEquals(1, windows().size());

        service.onDestroy();

        assertEquals(0, windows().size());
    }

    /** Started without the paper extra (as the system restarts it), a search shows the empty result. */
    @Test
    public void searchWithoutPapersShowsTheEmptyResult() {
        // Built without an intent, so onStartCommand gets no paper extra; 0 is the flags and 1 the
        // start id.
        Robolectric.buildService(PinyinSearchService.class).create().startCommand(0, 1);
        View window = windows().get(0);

        key(window, "Z").performClick();
        key(window, "搜索").performClick();

        // No looper idle precedes this check, so the empty result must be shown within the click
        // itself.
        assertEquals(View.VISIBLE, window.findViewById(R.id.sl_empty).getVisibility());
    }

    /**
     * One paper map with paperId and paperName "生物" goes into paperIds, and showSearchWindow is
     * called without a promise.
     */
    private PinyinSearchService startWindow(String paperId) {
        WritableMap paper = Arguments.createMap();
        paper.putString("paperId", paperId);
        paper.putString("paperName", "生物");
        WritableArray papers = Arguments.createArray();
        papers.pushMap(paper);
        WritableMap params = Arguments.createMap();
        params.putArray("paperIds", papers);
        manager.call("RNPinyinSearchModule", "showSearchWindow", params);

        // Robolectric only records the started service; building it from this intent passes the
        // intent's extras to onStartCommand.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(PinyinSearchService.class.getName(), intent.getComponent().getClassName());
        PinyinSearchService service = Robolectric.buildService(PinyinSearchService.class, intent).create().startCommand(0, 1).get();
        // Idling runs the work the service posted to the main looper before the window is
        // searched.
        shadowOf(Looper.getMainLooper()).idle();
        return service;
    }

    /** The overlay windows: all but the activities' own. */
    static List<View> windows() {
        // The shadow lists every view added to the window manager in the order they were added.
        // Each activity window's root is a DecorView, so dropping views by that simple class name
        // leaves only the overlays, and get(0) is the first of them.
        WindowManager windowManager = (WindowManager) RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE);
        ShadowWindowManagerImpl shadow = Shadow.extract(windowManager);
        List<View> views = new ArrayList<>();
        for (View view : shadow.getViews()) {
            if (!view.getClass().getSimpleName().equals("DecorView")) views.add(view);
        }
        return views;
    }

    /**
     * The three key rows are scanned in order, and the first TextView whose text equals the label
     * is returned. getText gives a CharSequence, hence contentEquals. An unknown label fails the
     * test with an AssertionError naming it.
     */
    private static View key(View window, String label) {
        for (int row : new int[]{R.id.fbl_letter_container1, R.id.fbl_letter_container2, R.id.fbl_letter_container3}) {
            ViewGroup keys = window.findViewById(row);
            for (int i = 0; i < keys.getChildCount(); i++) {
                View key = keys.getChildAt(i);
                if (key instanceof TextView && label.contentEquals(((TextView) key).getText())) return key;
            }
        }
        throw new AssertionError("no key " + label);
    }

    /** The finger moves on the screen by (dx, dy); the window follows it, so it stays at (1, 1) in the view. */
    static void drag(View view, float dx, float dy) {
        // All three events share the down time t and are 10 ms apart.
        long t = SystemClock.uptimeMillis();
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < actions.length; i++) {
            // The raw position is (100, 100) on down and (100 + dx, 100 + dy) on move and up, so
            // dx = 30 gives x = 130. The view-local point is then pinned at (1, 1), so only the
            // raw offset changes.
            MotionEvent event = MotionEvent.obtain(t, t + 10 * i, actions[i], 100 + (i > 0 ? dx : 0), 100 + (i > 0 ? dy : 0), 0);
            event.setLocation(1, 1);
            view.dispatchTouchEvent(event);
        }
        // a click, when one fires, is posted
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Object call(String method, Object... args) throws Exception {
        // The promise is appended as the last argument, and the test waits up to 60 s for it to
        // settle.
        CountDownLatch settled = new CountDownLatch(1);
        Object[] value = new Object[1];
        Object[] all = new Object[args.length + 1];
        System.arraycopy(args, 0, all, 0, args.length);
        all[args.length] = promise(value, settled);
        manager.call("RNPinyinSearchModule", method, all);
        // The test fails, naming the method, if no answer comes within 60 s.
        assertTrue(method + " settled", settled.await(60, TimeUnit.SECONDS));
        return value[0];
    }

    /**
     * settled may be null for callers that read the value only after other steps have run.
     */
    private static Promise promise(Object[] value, CountDownLatch settled) {
        return new Promise() {
            @Override
            public void resolve(Object v) {
                value[0] = v;
                if (settled != null) settled.countDown();
            }

            @Override
            public void reject(String code, String message) {
                // A rejection is stored as an AssertionError value, so comparing it with an
                // expected answer fails and shows the code and message.
                value[0] = new AssertionError(code + ": " + message);
                if (settled != null) settled.countDown();
            }
        };
    }
}
