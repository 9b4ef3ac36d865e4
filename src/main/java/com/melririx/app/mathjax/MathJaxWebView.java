package com.melririx.app.mathjax;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

/**
 * A WebView that shows text with LaTeX (\( \) inline, \[ \] display) through MathJax. The page
 * loads the MathJax script from the app's assets and typesets once it is there; it then reports
 * its content height, which goes to the height listener so that the view can be sized to it.
 */
public class MathJaxWebView extends WebView {

    /** Told the content height, in pixels, after each render. */
    public interface OnHeightUpdateListener {
        void onHeightUpdate(int height);
    }

    private static final String MATHJAX_SCRIPT = "file:///android_asset/mathjax/tex-chtml.js";

    private String latex = "";
    private OnHeightUpdateListener heightListener;

    public MathJaxWebView(Context context) {
        this(context, null);
    }

    public MathJaxWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getSettings().setJavaScriptEnabled(true);
        setVerticalScrollBarEnabled(false);
        setBackgroundColor(Color.TRANSPARENT);
        addJavascriptInterface(new HeightBridge(), "heightBridge");
    }

    public void setLatex(String latex) {
        this.latex = latex == null ? "" : latex;
        String body = TextUtils.htmlEncode(this.latex).replace("\n", "<br>");
        String page = "<html><head><meta name=\"viewport\" content=\"width=device-width\">"
                + "<script>window.MathJax={startup:{pageReady:function(){return MathJax.startup.defaultPageReady()"
                + ".then(report);}}};function report(){heightBridge.onHeight(document.body.scrollHeight);}</script>"
                + "<script src=\"" + MATHJAX_SCRIPT + "\" onerror=\"report()\"></script></head>"
                + "<body style=\"margin:0;font-size:16px;color:#333333\">" + body + "</body></html>";
        loadDataWithBaseURL("file:///android_asset/", page, "text/html", "utf-8", null);
    }

    public String getLatex() {
        return latex;
    }

    public void setOnHeightUpdateListener(OnHeightUpdateListener listener) {
        this.heightListener = listener;
    }

    private class HeightBridge {
        @JavascriptInterface
        public void onHeight(float cssHeight) {
            int height = Math.round(cssHeight * getResources().getDisplayMetrics().density);
            post(() -> {
                if (heightListener != null) {
                    heightListener.onHeightUpdate(height);
                }
            });
        }
    }
}
