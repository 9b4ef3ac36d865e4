/*
 * Exercises the app's small React Native modules under Robolectric by calling them through the
 * ReactInstanceManager by module and method name, as JavaScript does. Before each test, startApp
 * brings up MainActivity and reads the manager from MainApplication. For promise-taking methods,
 * call appends a recording promise to the arguments and returns every answer it collected. The
 * tests cover files, key-values, the image cache, device facts, the store links, a WAV recording
 * from a fake microphone source, accelerometer orientation events, a repeated device id and
 * tracking events queued to a file.
 */
package com.melririx.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowSensor;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** UtilsModule, AudioModule, SensorHelpModule, OaidModule, RNStoreReview and RNJuLiangBridge, called by name as JavaScript does. */
@RunWith(RobolectricTestRunner.class)
public class SmallModulesTest {

    /** Records every answer, so a second resolve shows. */
    static class Answers implements Promise {
        /**
         * Each resolve and reject appends here. Tests compare the whole list, so a method that
         * answers twice fails the equality instead of slipping through.
         */
        final List<Object> values = new ArrayList<>();

        @Override
        public void resolve(Object value) {
            values.add(value);
        }

        @Override
        public void reject(String code, String message) {
            // Only the code is kept, prefixed with "rejected ", so assertions such as "rejected
            // FILE_NOT_FOUND" match whatever the message says.
            values.add("rejected " + code);
        }
    }

    private final Context context = RuntimeEnvironment.getApplication();
    private ReactInstanceManager manager;
    private ActivityController<MainActivity> activity;

    @Before
    public void startApp() {
        // setup() creates, starts and resumes the activity before the manager is read. getDensity
        // is checked once with this activity and once after it is destroyed.
        activity = Robolectric.buildActivity(MainActivity.class).setup();
        manager = ((MainApplication) context).getReactNativeHost().getReactInstanceManager();
    }

    /**
     * The args are copied into an array one longer with the promise last, because a bridge method
     * receives its promise as the final argument. For example, getSP("grade") is called with
     * ["grade", answers]. The live list is read right after manager.call returns, so an assertion
     * made there sees only answers given by then.
     */
    private List<Object> call(String module, String method, Object... args) {
        Answers answers = new Answers();
        Object[] all = java.util.Arrays.copyOf(args, args.length + 1);
        all[args.length] = answers;
        manager.call(module, method, all);
        return answers.values;
    }

    @Test
    public void utilsModuleFilesKeyValuesAndCache() throws Exception {
        String path = new File(context.getFilesDir(), "notes/a.txt").getPath();
        // The written text contains a CRLF, and the text read back has LF line ends plus a
        // trailing newline. So readFile returns the content line by line, each line ending in
        // "\n".
        assertEquals(List.of("success"), call("UtilsModule", "writeFile", path, "one\r\ntwo"));
        assertEquals(List.of("one\ntwo\n"), call("UtilsModule", "readFile", path));
        assertEquals(List.of("rejected FILE_NOT_FOUND"), call("UtilsModule", "readFile", path + ".missing"));

        // setSP's own answer is not checked; getSP must hand back the stored string.
        call("UtilsModule", "setSP", "grade", "7");
        assertEquals(List.of("7"), call("UtilsModule", "getSP", "grade"));

        File photo = new File(context.getCacheDir(), "p.jpg");
        File other = new File(context.getCacheDir(), "p.png");
        // One byte is enough, because the test checks only which files clearCacheImages removes
        // (the .jpg) and which it keeps (the .png).
        Files.write(photo.toPath(), new byte[1]);
        Files.write(other.toPath(), new byte[1]);
        manager.call("UtilsModule", "clearCacheImages");
        assertFalse(photo.exists());
        assertTrue(other.exists());
    }

    @Test
    public void utilsModuleDeviceAnswersOnce() {
        // With manufacturer HUAWEI, model CND-AN00 maps to "NOVA7_SE". A model the module does not
        // know answers an empty string rather than rejecting.
        ShadowBuild.setManufacturer("HUAWEI");
        ShadowBuild.setModel("CND-AN00");
        assertEquals(List.of("NOVA7_SE"), call("UtilsModule", "getAndroidSystemBuild"));
        ShadowBuild.setModel("Pixel 8");
        assertEquals(List.of(""), call("UtilsModule", "getAndroidSystemBuild"));

        ReadableMap density = (ReadableMap) call("UtilsModule", "getDensity").get(0);
        // toHashMap returns bridge numbers as Double, so the float origin density is widened to
        // double before it is compared.
        assertEquals((double) MainActivity.getOriginDensity(), density.toHashMap().get("nowDensity"));
        // In the background, with no activity, the app's display answers.
        activity.destroy();
        List<Object> background = call("UtilsModule", "getDensity");
        // After the activity is destroyed, the method must still answer, and exactly once.
        assertEquals(1, background.size());
        assertEquals((double) MainActivity.getOriginDensity(), ((ReadableMap) background.get(0)).toHashMap().get("nowDensity"));

        List<Object> container = call("UtilsModule", "isZhuoYiTong");
        assertEquals(1, container.size());
        // Only the single answer and its Boolean type are asserted, not its value.
        assertTrue(container.get(0) instanceof Boolean);
    }

    @Test
    public void storeListingOpensFromBothModulesAndTheReviewCallbackAnswers() {
        // The review callback must run during the call, since its count is checked right after.
        List<Object> callbacks = new ArrayList<>();
        manager.call("RNStoreReview", "requestReview", (com.facebook.react.bridge.Callback) args -> callbacks.add(args));
        assertEquals(1, callbacks.size());
        manager.call("UtilsModule", "jumpMarket");
        // requestReview and jumpMarket each start one market intent for the app id; the loop takes
        // them from the started-activity queue in turn. If either call opens nothing, the queue
        // yields null and the test fails.
        for (int i = 0; i < 2; i++) {
            Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals("market://details?id=com.melririx.app", intent.getDataString());
        }
    }

    @Test
    public void audioModuleRecordsTheMicrophoneToThePathGiven() throws Exception {
        // The microphone's part: a steady tone, delivered in real time.
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                for (int i = offset; i < offset + size; i++) {
                    // The bytes alternate 0x10, 0x20 by buffer index, so each little-endian 16-bit
                    // sample reads 0x2010.
                    data[i] = (byte) (i % 2 == 0 ? 0x10 : 0x20);
                }
                try {
                    // The sleep is one millisecond per 32 bytes, so a 3200-byte read takes 100 ms
                    // and the 300 ms recording has real time to fill.
                    Thread.sleep(size / 32);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                return size;
            }
        });
        File wav = new File(context.getFilesDir(), "voice.wav");
        WritableMap args = Arguments.createMap();
        args.putString("path", wav.getPath());

        // The order matters: the path is set first, then recording runs for 300 ms of wall time,
        // and stopRecording finishes the file.
        manager.call("AudioModule", "prepareRecordingAtPath", args);
        manager.call("AudioModule", "startRecording");
        Thread.sleep(300);
        manager.call("AudioModule", "stopRecording");

        byte[] bytes = Files.readAllBytes(wav.toPath());
        ByteBuffer header = ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
        assertEquals("RIFF", new String(bytes, 0, 4, StandardCharsets.US_ASCII));
        assertEquals("WAVE", new String(bytes, 8, 4, StandardCharsets.US_ASCII));
        assertTrue(bytes.length > 44);
        // The data-chunk size at offset 40 must equal the bytes after the 44-byte header, so
        // stopRecording must write the final length into the header.
        assertEquals(bytes.length - 44, header.getInt(40));
        assertEquals(0x2010, header.getShort(44));
    }

    @Test
    public void sensorModuleSendsEachOrientationOnceAfterTheScreenInitsAgain() {
        SensorManager sensors = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        // The accelerometer is registered with the shadow SensorManager so that init finds a
        // sensor to listen to.
        shadowOf(sensors).addSensor(accelerometer);
        List<Object> orientations = new ArrayList<>();
        // Every event the React context emits is reduced to its "orientation" string.
        manager.getCurrentReactContext().addEventListener((name, data) -> orientations.add(((ReadableMap) data).getString("orientation")));

        // The screen remounts and calls init again without disable.
        manager.call("SensorHelpModule", "init");
        manager.call("SensorHelpModule", "init");
        // Held upright: gravity along the device's y axis.
        shadowOf(sensors).sendSensorEventToListeners(
                SensorEventBuilder.newBuilder(accelerometer, new float[]{0f, 9.8f, 0f}).build());
        // One sensor event yields exactly one "top": after two init calls, events are not sent
        // twice.
        assertEquals(List.of("top"), orientations);

        manager.call("SensorHelpModule", "disable");
        // disable must leave no listener registered.
        assertTrue(shadowOf(sensors).getListeners().isEmpty());
    }

    @Test
    public void oaidModuleResolvesTheSameDeviceId() {
        Object first = call("OaidModule", "getOaId").get(0);
        // The first answer must be a non-empty string, and a second call resolves the same value.
        assertTrue(first instanceof String && !((String) first).isEmpty());
        assertEquals(List.of(first), call("OaidModule", "getOaId"));
    }

    @Test
    public void juLiangBridgeStartsTheSdkAndQueuesTheRegisterEvent() throws Exception {
        manager.call("RNJuLiangBridge", "initJuLiang");
        manager.call("RNJuLiangBridge", "setRegister");

        // Each queued event is one line of the JSON-lines file in the files directory: the login
        // from initJuLiang first, then the register event carrying content_id "008". The line
        // itself is the assertion message, so a failure shows it.
        List<String> queued = Files.readAllLines(new File(context.getFilesDir(), "tracker_events.jsonl").toPath());
        assertEquals(2, queued.size());
        assertTrue(queued.get(0), queued.get(0).contains("\"event\":\"login\""));
        assertTrue(queued.get(1), queued.get(1).contains("\"content_id\":\"008\""));
    }
}
