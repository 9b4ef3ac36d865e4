package com.melririx.app.score;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

/**
 * React Native module registered as "RNStoreReview"; it opens this app's store listing.
 */
public class StoreReviewModule extends ReactContextBaseJavaModule {

    private final ReactApplicationContext reactContext;

    StoreReviewModule(ReactApplicationContext reactContext) {
        super(reactContext);
        this.reactContext = reactContext;
    }

    @Override
    public String getName() {
        return "RNStoreReview";
    }

    @ReactMethod
    public void requestReview(Callback callback) {
        // With no current activity the request is dropped silently.
        if (getCurrentActivity() != null) {
            try {
                Uri uri = Uri.parse("market://details?id=" + reactContext.getPackageName());
                Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);

                // Opens the store in its own task rather than this app's back stack.
                goToMarket.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getCurrentActivity().startActivity(goToMarket);
            } catch (ActivityNotFoundException e) {
                // Devices with nothing that handles the market: scheme get a toast instead of a
                // crash.
                Toast.makeText(reactContext,"Couldn't launch the market !", Toast.LENGTH_SHORT).show();
            }
        }
        callback.invoke();
    }
}
