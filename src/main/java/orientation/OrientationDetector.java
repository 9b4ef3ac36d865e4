package orientation;

import android.content.Context;
import android.view.OrientationEventListener;

/**
 * Tells which way the device's top edge points, "top", "right", "bottom" or "left", each time
 * that changes.
 */
public class OrientationDetector extends OrientationEventListener {

    public interface OnOrientationChangeListener {
        void onOrientationChange(String orientation);
    }

    private OnOrientationChangeListener listener;
    private String current;

    public OrientationDetector(Context context) {
        super(context);
    }

    public void setOnOrientationChangeListener(OnOrientationChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void onOrientationChanged(int degrees) {
        if (degrees == ORIENTATION_UNKNOWN) {
            return;
        }
        String orientation = toOrientation(degrees);
        if (!orientation.equals(current)) {
            current = orientation;
            if (listener != null) {
                listener.onOrientationChange(orientation);
            }
        }
    }

    /** 0 degrees is the natural position; 90 has the device's left side up, so its top points right. */
    static String toOrientation(int degrees) {
        if (degrees >= 45 && degrees < 135) {
            return "right";
        } else if (degrees >= 135 && degrees < 225) {
            return "bottom";
        } else if (degrees >= 225 && degrees < 315) {
            return "left";
        }
        return "top";
    }
}
