/*
 * Exposes audio recording to JavaScript as a React Native native module registered under the name
 * returned by getName. The recorder and output path fields carry state across calls. JavaScript
 * must call prepareRecordingAtPath first, then startRecording and stopRecording. Calling start or
 * stop before prepare throws NullPointerException.
 */
package com.melririx.app.audio;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;

import recorder.AudioRecorder;
import recorder.RecorderStatus;
import recorder.AudioRecordListener;

public class AudioModule extends ReactContextBaseJavaModule implements AudioRecordListener {
    private final ReactApplicationContext reactContext;
    private Activity activity;

    public AudioModule(ReactApplicationContext reactContext) {
        super(reactContext);
        this.reactContext = reactContext;
        activity = getCurrentActivity();

    }

    @NonNull
    @Override
    public String getName() {
        return "AudioModule";
    }

    private AudioRecorder audioRecorder;

    @ReactMethod
    public void prepareRecordingAtPath(ReadableMap args) {
        // A recorder is created and the path stored only when none exists or the old one reports
        // STATUS_NO_READY. Otherwise the passed path is ignored and the earlier one is kept.
        if (audioRecorder == null || audioRecorder.getStatus() == RecorderStatus.STATUS_NO_READY) {
            audioRecorder = AudioRecorder.create(this);
            path = args.getString("path");
        }
    }

    private String path;

    @ReactMethod
    public void startRecording() {
        audioRecorder.setOutputPath(path);
        audioRecorder.start();
    }

    @ReactMethod
    public void stopRecording() {
        audioRecorder.stop();
    }

    @ReactMethod
    public void onProgress() {

    }

    @ReactMethod
    public void onFinished() {

    }

    @Override
    public void showPlay(String path) {

    }

}
