/*
 * Exposes two argument-less methods to JavaScript under the module name RNJuLiangBridge.
 * initJuLiang builds an SdkConfig from a fixed app id and channel and starts EventTracker and
 * SdkManager. setRegister reports a fixed registration through RegisterHelper, and neither method
 * returns anything to JS.
 */
package com.melririx.app.rn_juliang;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

import tracker.EventTracker;
import sdk.SdkConfig;
import sdk.SdkManager;
import report.RegisterHelper;

public class RNJuLiangModule extends ReactContextBaseJavaModule {
    private final ReactApplicationContext reactContext;
    public RNJuLiangModule(ReactApplicationContext context){
        super(context);
        this.reactContext=context;
    }
    @Override
    public String getName() {
        return "RNJuLiangBridge";
    }

    @ReactMethod
    public void initJuLiang(){
        String appId="506875";
        String channel="ju";
        SdkConfig config = new SdkConfig(appId, channel);
        config.setLogLevel(0); // 设置日志等级
        config.setPersonalized(false); // 是否开启个性化推荐
        config.setLocationEnabled(false); // 是否在SDK中开启定位权限
        config.setAdTrackingEnabled(false); // 是否在SDK中读取oaid
        // The privacy flag is set and EventTracker is initialised with SdkManager.getChannelId()
        // before SdkManager.init runs, in that order.
        SdkManager.setPrivacyAccepted(true);
        config.setFullScreenEnabled(true);
        EventTracker.getInstance().init(reactContext, SdkManager.getChannelId());
        // getCurrentActivity() returns null when no activity is in front, and that value is passed
        // on unchanged.
        SdkManager.init(reactContext, config, reactContext.getCurrentActivity());
    }
    @ReactMethod
    public void setRegister(){
        RegisterHelper.enableLogin("wechat", true);
        RegisterHelper.register(
                "gift",
                "flower","008",1,"wechat","¥",
                true,1);
    }
}
