package app.dialog;

import android.app.Dialog;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * Turns touches that land outside the dialog's content view into events the dialog handles as
 * outside touches, so outside-cancel behaviour keeps working.
 */
public class OutsideTouchListener implements View.OnTouchListener {

    public final Dialog dialog;
    public final int left;
    public final int top;
    public final int touchSlop;

    /**
     * Only the left and top of windowBounds are kept; they shift the content view's
     * parent-relative position into the coordinate space of the incoming events.
     */
    public OutsideTouchListener(Dialog dialog, Rect windowBounds) {

        this.dialog = dialog;
        this.left = windowBounds.left;
        this.top = windowBounds.top;

        touchSlop = ViewConfiguration.get(dialog.getContext())
                .getScaledWindowTouchSlop();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {

        View dialogContent = v.findViewById(android.R.id.content);
        int left = dialogContent.getLeft() + this.left;
        int right = left + dialogContent.getWidth();

        int top = dialogContent.getTop() + this.top;
        int bottom = top + dialogContent.getHeight();

        RectF contentRect = new RectF(left, top, right, bottom);

        // Touches inside the content are not consumed, so the views under the finger still get
        // them.
        if (contentRect.contains(event.getX(), event.getY())) {
            // touch event is on the dialog – no need to cancel
            return false;
        }

        // The platform event is left untouched because a modified copy is sent instead.
        MotionEvent copy = MotionEvent.obtain(event);
        copy.setAction(MotionEvent.ACTION_OUTSIDE);

        // Below API 28 the copy becomes a down event placed more than the window touch slop above
        // and to the left of the origin, so it falls outside the window.
        if (Build.VERSION.SDK_INT < 28) {
            // Older versions get a down event placed outside the window instead
            copy.setAction(MotionEvent.ACTION_DOWN);
            copy.setLocation((-touchSlop - 1), (-touchSlop - 1));
        }

        // Perform the click on the touched view, then pass the
        // outside event on to the dialog.
        v.performClick();

        // Whatever the dialog returns decides whether this listener consumed the touch; the copy
        // goes back to the pool.
        boolean handled = dialog.onTouchEvent(copy);
        copy.recycle();
        return handled;
    }
}
