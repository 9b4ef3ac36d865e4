/*
 * Checks the React Native math view managers under Robolectric at xhdpi. Each test starts
 * MainActivity, looks a manager up by name, creates its view, sets props the way the renderer
 * does, adds the view to the activity's content and runs the main looper. The tests then read the
 * rendered spans, the pixel sizes and the events the view sent. Those events are collected by a
 * listener on the current React context, which startApp attaches before any view exists.
 */
package com.melririx.app.rn_math;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.ProviderInfo;
import android.os.Looper;
import android.text.Spanned;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewManager;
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

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import io.noties.markwon.core.spans.StrongEmphasisSpan;
import io.noties.markwon.image.AsyncDrawable;
import io.noties.markwon.ext.latex.JLatexAsyncDrawableSpan;
import ru.noties.jlatexmath.JLatexMathInitProvider;

/** The math view managers, their props set by name as the renderer does (xhdpi: 1 dp is 2 px). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xhdpi")
public class MathViewTest {

    /**
     * Filled in pairs by the same listener, so an event's name and its data share one index in
     * names and sizes; names.indexOf therefore finds that event's data in sizes.
     */
    private final List<String> names = new ArrayList<>();
    private final List<ReadableMap> sizes = new ArrayList<>();
    private Activity activity;
    private ReactInstanceManager manager;

    @Before
    public void startApp() {
        // Android creates the manifest's content providers as the app starts; Robolectric leaves that to the run.
        ProviderInfo latexInit = RuntimeEnvironment.getApplication().getPackageManager()
                .resolveContentProvider("com.melririx.app.jlatexmathinitprovider", 0);
        // Creates the provider with the info resolved from the manifest's authority, before the
        // activity starts, as a real launch would.
        Robolectric.buildContentProvider(JLatexMathInitProvider.class).create(latexInit);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The instance manager comes from the application's React Native host; view managers and
        // the React context are both reached through it.
        manager = ((MainApplication) RuntimeEnvironment.getApplication()).getReactNativeHost().getReactInstanceManager();
        // The listener is attached once per test after setup, so both lists hold only the events
        // sent by views the test creates.
        manager.getCurrentReactContext().addEventListener((name, data) -> {
            names.add(name);
            sizes.add((ReadableMap) data);
        });
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private View show(String component, Object... props) {
        // The raw ViewManager type lets props of any value type be set by name, which is why
        // unchecked and raw warnings are suppressed above.
        ViewManager viewManager = manager.getViewManager(component);
        View view = viewManager.createView(new ThemedReactContext(
                (ReactApplicationContext) manager.getCurrentReactContext(), activity));
        // Props come as name/value pairs in order, so a name given twice ends with its last value;
        // an odd count makes props[i + 1] throw ArrayIndexOutOfBoundsException.
        for (int i = 0; i < props.length; i += 2) {
            viewManager.setProp(view, (String) props[i], props[i + 1]);
        }
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(view,
                new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        // Runs the work queued on the main thread, such as layout and the events sent from it,
        // before the caller inspects the view.
        shadowOf(Looper.getMainLooper()).idle();
        return view;
    }

    /** jlatexmath draws the formula in the background: its drawable gets a size worked out from the formula. */
    private static void assertFormulaDrawn(JLatexAsyncDrawableSpan span) throws InterruptedException {
        AsyncDrawable drawable = span.getDrawable();
        // Polls up to 600 times at 100 ms, about 60 s, and runs the main looper each round so a
        // result posted from the background thread is delivered.
        for (int i = 0; i < 600 && !drawable.hasResult(); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(drawable.hasResult());
        assertTrue(drawable.getResult().getIntrinsicWidth() > 0);
        assertTrue(drawable.getResult().getIntrinsicHeight() > 0);
    }

    @Test
    public void selfMathViewRendersMarkdownWithLatexAndReportsItsHeightOnce() throws Exception {
        // The first content value is replaced by the second. vWidth 150 dp becomes 300 px at
        // xhdpi, as the width assertion below expects.
        View view = show("RNSelfMathView", "content", "draft", "content", "**面积** $$S=a^2$$", "vWidth", "150");
        TextView text = view.findViewById(R.id.id_rich_tv);
        Spanned rendered = (Spanned) text.getText();

        assertEquals("面积 S=a^2", rendered.toString());
        assertEquals(1, rendered.getSpans(0, rendered.length(), StrongEmphasisSpan.class).length);
        JLatexAsyncDrawableSpan[] formulas = rendered.getSpans(0, rendered.length(), JLatexAsyncDrawableSpan.class);
        assertEquals(1, formulas.length);
        assertFormulaDrawn(formulas[0]);
        assertEquals(300, text.getWidth());
        // The list must equal exactly one onHeightChanged, so a second report or any other event
        // fails the test.
        assertEquals(List.of("onHeightChanged"), names);
        assertEquals(text.getHeight(), sizes.get(0).getInt("height"));
        assertTrue(text.getHeight() > 0);
    }

    @Test
    public void selfMathViewClearedByJavaScriptShowsNoText() {
        // Content is set and then set to null, as JavaScript clearing it does; the text must end
        // empty.
        View view = show("RNSelfMathView", "content", "**面积**", "content", null);

        assertEquals("", ((TextView) view.findViewById(R.id.id_rich_tv)).getText().toString());
    }

    @Test
    public void heightBasedMathViewTakesItsFixedHeightInDpAndReportsItsSize() throws Exception {
        // fixedHeight 40 dp is 2 × 40 = 80 px at xhdpi.
        View view = show("HeightBasedMathView", "content", "$$x+1$$ 与 *y*", "fixedHeight", "40");
        TextView text = view.findViewById(R.id.id_rich_tv);

        assertEquals(80, text.getHeight());
        assertTrue(names.contains("onSizeChanged"));
        // indexOf returns -1 if onWidthCalculated was never sent, and sizes.get(-1) then throws,
        // so this line also requires that event.
        assertEquals(80, sizes.get(names.indexOf("onWidthCalculated")).getInt("height"));
        assertEquals("$$x+1$$ 与 *y*", sizes.get(names.indexOf("onSizeChanged")).getString("content"));
        Spanned rendered = (Spanned) text.getText();
        assertFormulaDrawn(rendered.getSpans(0, rendered.length(), JLatexAsyncDrawableSpan.class)[0]);

        // Laid out, the view is left alone frame after frame.
        int[] layouts = {0};
        // Counts global layout passes during one second of main-looper time; zero means nothing
        // asked for a new layout once the formula was drawn.
        text.getViewTreeObserver().addOnGlobalLayoutListener(() -> layouts[0]++);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(0, layouts[0]);
    }
}
