package viewlayout;

import android.view.Choreographer;
import android.view.View;
import android.view.ViewGroup;

// === 工具类 ===
public class ViewLayoutHelper {

    /**
     * Gives every child exactly the group's last measured size and places it at the group's
     * top-left corner. Before the group's first measure pass both sizes are 0.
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

    // 子 View 请求布局后的下一帧重新布局子 View 并派发全局布局回调 (React Native lays out only
    // its own views). The frame callback runs while the group is attached to a window.
    public static void startLayoutLoop(ViewGroup group) {
        Choreographer.FrameCallback frameCallback = new Choreographer.FrameCallback() {
            @Override
            public void doFrame(long frameTimeNanos) {
                if (childLayoutRequested(group)) {
                    layoutChildren(group);
                    group.getViewTreeObserver().dispatchOnGlobalLayout();
                }
                Choreographer.getInstance().postFrameCallback(this);
            }
        };
        group.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                Choreographer.getInstance().postFrameCallback(frameCallback);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                Choreographer.getInstance().removeFrameCallback(frameCallback);
            }
        });
    }

    private static boolean childLayoutRequested(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            if (group.getChildAt(i).isLayoutRequested()) {
                return true;
            }
        }
        return false;
    }
}
