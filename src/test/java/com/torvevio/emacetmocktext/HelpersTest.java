/*
 * Checks two helpers on their own: ElevationSettings reading elevation-overlay values from a
 * theme, and OutsideTouchListener deciding from a touch position and a window rect whether to
 * cancel a dialog.
 */
package com.torvevio.emacetmocktext;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.ContextThemeWrapper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import app.dialog.OutsideTouchListener;
import app.elevation.ElevationSettings;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class HelpersTest extends AppTestBase {

    @Test
    public void elevationSettingsReadTheThemeOrFallBackToDefaults() {
        // The platform Material theme sets none of the overlay attributes, so every field takes
        // its default: off and transparent.
        ElevationSettings plain = new ElevationSettings(new ContextThemeWrapper(
                RuntimeEnvironment.getApplication(), android.R.style.Theme_Material_Light));
        assertFalse(plain.elevationOverlayEnabled);
        assertEquals(Color.TRANSPARENT, plain.elevationOverlayColor);
        assertEquals(Color.TRANSPARENT, plain.surfaceColor);

        ElevationSettings dark = new ElevationSettings(new ContextThemeWrapper(
                RuntimeEnvironment.getApplication(), com.google.android.material.R.style.Theme_MaterialComponents));
        assertTrue(dark.elevationOverlayEnabled);
        assertEquals(Color.WHITE, dark.elevationOverlayColor);
        assertEquals(0xFF121212, dark.surfaceColor);
    }

    private static boolean touch(OutsideTouchListener listener, View decor, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // A single ACTION_DOWN with no meta state; the listener's return value tells whether it
        // consumed the touch.
        MotionEvent event = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0);
        return listener.onTouch(decor, event);
    }

    @Test
    public void outsideTouchListenerCancelsOnlyForTouchesOutsideTheContent() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Dialog dialog = new Dialog(activity);
        // A fixed 400x300 content view gives the dialog a known content size to test against.
        dialog.setContentView(new FrameLayout(activity), new ViewGroup.LayoutParams(400, 300));
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        // Idling the main looper lets the shown dialog lay out, so the content's position and size
        // are real.
        shadowOf(Looper.getMainLooper()).idle();
        View decor = dialog.getWindow().getDecorView();
        View content = decor.findViewById(android.R.id.content);
        // The rect stands for the window's bounds, and its left 100 and top 200 shift the content
        // into touch coordinates.
        OutsideTouchListener listener = new OutsideTouchListener(dialog, new Rect(100, 200, 900, 1000));
        // the content's rect, shifted by the window bounds' left and top
        int left = content.getLeft() + 100;
        int top = content.getTop() + 200;
        int right = left + content.getWidth();
        int bottom = top + content.getHeight();

        // Touches just inside opposite corners are not consumed, and the dialog stays up.
        assertFalse(touch(listener, decor, left + 5, top + 5));
        assertFalse(touch(listener, decor, right - 5, bottom - 5));
        assertTrue(dialog.isShowing());

        // A touch 5 px right of the shifted content is consumed and cancels the dialog.
        assertTrue(touch(listener, decor, right + 5, bottom - 5));
        assertFalse(dialog.isShowing());

        // Shown again so the second outside touch has a dialog to cancel.
        dialog.show();
        shadowOf(Looper.getMainLooper()).idle();
        // left of the shifted rect, though inside the content's own unshifted one
        assertTrue(touch(listener, decor, left - 5, top + 5));
        assertFalse(dialog.isShowing());
    }
}
