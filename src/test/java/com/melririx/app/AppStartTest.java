/*
 * Robolectric tests that boot the app through MainActivity and then act as JavaScript would,
 * through the ReactInstanceManager taken from MainApplication's React Native host. Events emitted
 * to the React context are gathered in one list, so each test can count them and check their names
 * and data.
 */
package com.melririx.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/** Starts the app as Android does and reaches its modules as JavaScript does. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    /**
     * Each entry holds an event's name and data, as handed to the listener.
     */
    private final List<Object[]> events = new ArrayList<>();

    private ReactInstanceManager instanceManager() {
        MainApplication app = (MainApplication) RuntimeEnvironment.getApplication();
        return app.getReactNativeHost().getReactInstanceManager();
    }

    /** The start: MainApplication created, MainActivity resumed, the registered modules listed. */
    @Test
    public void startsTheAppAndRegistersTheModules() {
        // setup runs the activity through create, start and resume. The assertions below expect
        // the React context to exist afterwards and to hold this activity.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        assertNotNull(MainApplication.getInstance());
        ReactInstanceManager manager = instanceManager();
        assertEquals(controller.get(), manager.getCurrentReactContext().getCurrentActivity());
        // Only prints the names into the test output; no assertion depends on it.
        for (NativeModule module : manager.getModules()) {
            System.out.println("registered module: " + module.getName());
        }
        // Passing the name as the message makes a failed lookup say which module is missing.
        for (String name : new String[]{"EventModule", "WidgetModule", "RNFloatSearchModule", "RNStoreReview"}) {
            assertNotNull(name, manager.getModule(name));
        }
        assertTrue(MainActivity.getOriginDensity() > 0);
    }

    /** JavaScript calls EventModule.sendEvent by name; the event comes back to its listeners. */
    @Test
    public void moduleMethodCalledByNameEmitsItsEvent() {
        Robolectric.buildActivity(MainActivity.class).setup();
        instanceManager().getCurrentReactContext().addEventListener((name, data) -> events.add(new Object[]{name, data}));
        WritableMap params = Arguments.createMap();
        params.putString("page", "home");

        // The event name and its data map go as the method's arguments; the asserts expect exactly
        // that pair to come back, once.
        instanceManager().call("EventModule", "sendEvent", "refresh", params);

        assertEquals(1, events.size());
        assertEquals("refresh", events.get(0)[0]);
        assertEquals("home", ((ReadableMap) events.get(0)[1]).getString("page"));
    }

    /** A widget tap opens MainActivity with its action, which reaches JavaScript as an event. */
    @Test
    public void widgetActionReachesJavaScript() {
        // The context is made and listened to before the activity starts, so the event sent while
        // MainActivity handles its launch intent is caught.
        instanceManager().createContext(null).addEventListener((name, data) -> events.add(new Object[]{name, data}));
        // The widget's action travels as the intent's data; TEXT_SEARCH is expected to arrive as
        // fromAndroidWidgetToTextSearch.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .setData(Uri.parse("TEXT_SEARCH"));

        Robolectric.buildActivity(MainActivity.class, intent).setup();

        assertEquals(1, events.size());
        assertEquals("fromAndroidWidgetToTextSearch", events.get(0)[0]);
    }
}
