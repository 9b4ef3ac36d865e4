/*
 * Tests the home screen widgets, WidgetModule and SensorHelpModule with the React instance that
 * MainActivity starts. The Launcher shadow sends a provider-wide update to each of that provider's
 * widget ids, so views rebuilt from getViewFor show what the provider last set. tap places a
 * widget, clicks one of its buttons and relaunches MainActivity with the intent that click
 * started. It then returns the name of the last React event, which is how a tap is seen to reach
 * JavaScript. The other two tests call module methods by name and check the widgets, the dialog,
 * the events and the sensor listeners that result.
 */
package com.melririx.app.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.bridge.ReadableMap;
import com.melririx.app.MainActivity;
import com.melririx.app.MainApplication;
import com.melririx.app.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowSensor;

import java.util.ArrayList;
import java.util.List;

/** The home screen widgets, WidgetModule and the orientation events it sends. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = WidgetTest.Launcher.class)
public class WidgetTest {

    /** The launcher's part: an update for a provider reaches each of its widgets on the home screen. */
    @Implements(AppWidgetManager.class)
    public static class Launcher extends ShadowAppWidgetManager {
        /**
         * Resolves the provider to its widget ids and updates each of them; with no widget placed
         * the id array is empty and nothing changes.
         */
        @Implementation
        protected void updateAppWidget(ComponentName provider, RemoteViews views) {
            updateAppWidget(getAppWidgetIds(provider), views);
        }
    }

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * JUnit makes a new test instance for each test, so this list starts empty each time and index
     * 0 is the first event after startApp.
     */
    private final List<Object[]> events = new ArrayList<>();
    private ReactInstanceManager manager;
    private AppWidgetManager widgets;
    private ShadowAppWidgetManager launcher;

    @Before
    public void startApp() {
        Robolectric.buildActivity(MainActivity.class).setup();
        manager = ((MainApplication) RuntimeEnvironment.getApplication()).getReactNativeHost().getReactInstanceManager();
        manager.getCurrentReactContext().addEventListener((name, data) -> events.add(new Object[]{name, data}));
        widgets = AppWidgetManager.getInstance(context);
        launcher = shadowOf(widgets);
    }

    private String tap(Class<? extends android.appwidget.AppWidgetProvider> widget, int layout, int button) {
        // Places a new widget of the provider with the given layout and returns its id; the
        // clicked view is inflated from that widget's RemoteViews.
        int id = launcher.createWidget(widget, layout);
        launcher.getViewFor(id).findViewById(button).performClick();
        // The button's pending intent starts an activity, which is taken from the application's
        // started queue and given to a fresh MainActivity.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Robolectric.buildActivity(MainActivity.class, started).setup();
        // Events build up across taps, so the last one belongs to this tap; with no events at all
        // the index is -1 and get throws.
        return (String) events.get(events.size() - 1)[0];
    }

    @Test
    public void widgetTapsReachJavaScriptThroughMainActivity() {
        assertEquals("fromAndroidWidgetToTakePhotoSearch",
                tap(TakePhotoSearchWidget.class, R.layout.widget_take_photo_search, R.id.iv_take_photo));
        assertEquals("fromAndroidWidgetToCreateQuestionBankSearch",
                tap(SearchHorizontalWidget.class, R.layout.widget_search_horizontal, R.id.ll_create_question_bank_action));
        assertEquals("fromAndroidWidgetToVoiceSearch",
                tap(SearchSquareWidget.class, R.layout.widget_search_square, R.id.iv_voice_search_action));

        // The first id of the square provider is the widget placed by the voice-search tap above.
        int square = widgets.getAppWidgetIds(new ComponentName(context, SearchSquareWidget.class))[0];
        String date = ((TextView) launcher.getViewFor(square).findViewById(R.id.tv_date_other)).getText().toString();
        // Checks the square widget's date line against a fixed pattern; the text itself is used as
        // the failure message.
        assertTrue(date, date.matches("星期.  农历闰?.月[初十廿三].+"));
    }

    @Test
    public void addNewWidgetAsksTheLauncherToPinItOrShowsThePermissionDialog() {
        launcher.setRequestPinAppWidgetSupported(true);
        // With pinning supported, argument 3 must place exactly one square widget and open no
        // dialog.
        manager.call("WidgetModule", "addNewWidget", 3);
        assertEquals(1, widgets.getAppWidgetIds(new ComponentName(context, SearchSquareWidget.class)).length);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        launcher.setRequestPinAppWidgetSupported(false);
        manager.call("WidgetModule", "addNewWidget", 1);
        // Without pinning support, argument 1 places no widget and shows a dialog instead.
        assertEquals(0, widgets.getAppWidgetIds(new ComponentName(context, TakePhotoSearchWidget.class)).length);
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    @Test
    public void sensorHelpModuleSendsOrientationChangesUntilDisabled() {
        SensorManager sensors = context.getSystemService(SensorManager.class);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sensors).addSensor(accelerometer);

        manager.call("SensorHelpModule", "init");
        // Lying on its left side: gravity along +x.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[]{9.8f, 0, 0}).build());
        assertEquals("AndroidOrientationChange", events.get(0)[0]);
        assertEquals("left", ((ReadableMap) events.get(0)[1]).getString("orientation"));

        manager.call("SensorHelpModule", "disable");
        // After disable, no listener is registered with the sensor manager.
        assertTrue(shadowOf(sensors).getListeners().isEmpty());
    }
}
