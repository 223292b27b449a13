package app.elevation;

import android.content.Context;
import android.graphics.Color;

import b.t.z;

import com.google.android.material.R;

/**
 * Reads elevation overlay theme attributes once from the given context.
 */
public class ElevationSettings {

    public final boolean elevationOverlayEnabled;
    public final int elevationOverlayColor;
    public final int surfaceColor;
    public final float density;

    public ElevationSettings(Context context) {

        // Overlay is off and both colours are transparent when the theme lacks these attributes.
        this.elevationOverlayEnabled
                = z.a(context, R.attr.elevationOverlayEnabled,false);
        this.elevationOverlayColor
                = z.a(context,R.attr.elevationOverlayColor, Color.TRANSPARENT);
        this.surfaceColor
                = z.a(context, R.attr.colorSurface, Color.TRANSPARENT);
        // Display density, so elevation values given in dp can be converted to pixels.
        this.density = context.getResources().getDisplayMetrics().density;
    }
}
