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

    // 每一帧重新布局子 View 并派发全局布局回调
    public static void startLayoutLoop(ViewGroup group) {
        Choreographer.getInstance().postFrameCallback(new Choreographer.FrameCallback() {
            @Override
            public void doFrame(long frameTimeNanos) {
                layoutChildren(group);
                group.getViewTreeObserver().dispatchOnGlobalLayout();
                // Re-posting from inside doFrame makes the relayout and the global-layout dispatch
                // repeat on every frame. The callback keeps a reference to the group for as long
                // as it runs.
                Choreographer.getInstance().postFrameCallback(this);
            }
        });
    }
}
