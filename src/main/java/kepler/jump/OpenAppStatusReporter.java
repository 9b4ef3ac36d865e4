/*
 * Wraps an open-app status callback. Recognised failure codes are reported as an event carrying
 * the URL and a fixed description. Every status, whether reported or not, is then passed to the
 * wrapped callback when one was given.
 */
package kepler.jump;

import com.kepler.jd.Listener.OpenAppAction;

public class OpenAppStatusReporter implements OpenAppAction {
    OpenAppAction delegate;

    public OpenAppStatusReporter(OpenAppAction delegate) {
        this.delegate = delegate;
    }

    @Override
    public void onStatus(int status, String url) {
        // Codes not listed here produce no event but still reach the delegate below.
        switch (status) {
            case -1100:
                EventReporter.getInstance().report("unionsdk_urlback", url, "", "网络错误");
                break;
            case 2:
                EventReporter.getInstance().report("unionsdk_urlback", url, "", "Scheme协议错误");
                break;
            case 3:
                EventReporter.getInstance().report("unionsdk_urlback", url, "", "未安装相关APP");
                break;
            case 4:
                EventReporter.getInstance().report("unionsdk_urlback", url, "", "URL不在白名单");
                break;
            case 5:
                EventReporter.getInstance().report("unionsdk_urlback", url, "", "uawakeId为空");
                break;
            case 9:
                EventReporter.getInstance().report("unionsdk_urlback", url, "", "逆向解析的错误");
                break;
            case 10:
                EventReporter.getInstance().report("unionsdk_urlback", url, "", "逆向解析的时候不是SkuUrl");
                break;
        }
        // A null delegate is allowed, and in that case the wrapper only reports.
        if (delegate != null) {
            delegate.onStatus(status, url);
        }
    }
}
