/*
 * Keeps the children of a ViewGroup sized to it outside the normal layout pass. startLayoutLoop
 * installs a pre-draw listener while the group is attached to a window. Whenever a child has a
 * pending layout request, the listener runs layoutChildren and fires the global-layout callbacks.
 * layoutChildren reads the group's current measured size, so the group must be measured first.
 */
package viewlayout;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

// === 工具类 ===
public class ViewLayoutHelper {

    /**
     * Each child is measured EXACTLY to the group's measured size and placed at the group's
     * top-left corner, so children overlap. A group measured 0 by 0 gives 0 by 0 children.
     */
    public static void layoutChildren(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);

            // 强制测量为 group 的大小
            int widthSpec = View.MeasureSpec.makeMeasureSpec(group.getMeasuredWidth(), View.MeasureSpec.EXACTLY);
            int heightSpec = View.MeasureSpec.makeMeasureSpec(group.getMeasuredHeight(), View.MeasureSpec.EXACTLY);
            child.measure(widthSpec, heightSpec);

            // 布局到 group 内
            child.layout(0, 0,
                    child.getMeasuredWidth(),
                    child.getMeasuredHeight());
        }
    }

    // 子 View 请求布局后，在下一次绘制前重新布局子 View 并派发全局布局回调 (React Native lays out
    // only its own views). The listener is on the window while the group is attached to it.
    public static void startLayoutLoop(ViewGroup group) {
        ViewTreeObserver.OnPreDrawListener relayout = () -> {
            if (childLayoutRequested(group)) {
                layoutChildren(group);
                group.getViewTreeObserver().dispatchOnGlobalLayout();
            }
            // Returning true lets the current draw go ahead.
            return true;
        };
        group.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                // Adding on attach and removing on detach ties the listener to the current
                // window's observer. If the group is already attached when startLayoutLoop runs,
                // the listener is not added until the next attach.
                v.getViewTreeObserver().addOnPreDrawListener(relayout);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                v.getViewTreeObserver().removeOnPreDrawListener(relayout);
            }
        });
    }

    /**
     * Returns true at the first child with a pending layout request, and false when there are no
     * children.
     */
    private static boolean childLayoutRequested(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            if (group.getChildAt(i).isLayoutRequested()) {
                return true;
            }
        }
        return false;
    }
}
