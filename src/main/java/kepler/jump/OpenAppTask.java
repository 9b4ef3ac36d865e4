/*
 * Handles a result delivered to onResult. On status 0 it launches the target app with the returned
 * scheme, reports the launch, and notifies the OpenAppAction. Any other status is passed straight
 * to the action.
 */
package kepler.jump;

import android.content.Context;

import com.kepler.jd.Listener.OpenAppAction;
import com.kepler.jd.Listener.OpenSchemeCallback;
import com.kepler.jd.sdk.bean.KelperTask;

public class OpenAppTask extends BaseNetTask {
    OpenAppAction openAppAction;
    OpenSchemeCallback schemeCallback;

    public OpenAppTask(Context context, String url, KelperTask kelperTask, OpenAppAction openAppAction, OpenSchemeCallback openSchemeCallback) {
        super(context, url, kelperTask);
        this.openAppAction = openAppAction;
        this.schemeCallback = openSchemeCallback;
    }

    /**
     * The scheme reaches the optional callback before the launch is tried, so that callback has
     * already run even if launching throws. Success is reported as status 7, and any throwable
     * goes to onErrCall with -1.
     */
    @Override
    public void onResult(int status, String url, String scheme) {
        if (status == 0) {
            if (this.schemeCallback != null) {
                this.schemeCallback.callback(scheme);
            }
            try {
                Logger.d(TAG, "noticeStatus-启动京喜！！");
                DeviceInfo.openApp(context, scheme);
                EventReporter.getInstance().report("unionsdk_openapp_jx", url, scheme);
                notifyStatus(this.openAppAction, 7, url);
            } catch (Throwable th) {
                onErrCall(-1, th.getMessage());
            }
        } else {
            notifyStatus(this.openAppAction, status, url);
        }
    }
}
