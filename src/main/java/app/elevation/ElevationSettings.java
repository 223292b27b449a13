/*
 * Reads Material theme attributes from a context once and keeps them as fields: whether elevation
 * overlays are on (false when unresolved), the overlay and surface colors (transparent when
 * unresolved), and the display density.
 */
package app.elevation;

import android.content.Context;
import android.graphics.Color;

import com.google.android.material.R;
import com.google.android.material.color.MaterialColors;
import com.google.android.material.resources.MaterialAttributes;

public class ElevationSettings {

    public final boolean elevationOverlayEnabled;
    public final int elevationOverlayColor;
    public final int surfaceColor;
    public final float density;

    public ElevationSettings(Context context) {

        this.elevationOverlayEnabled
                = MaterialAttributes.resolveBoolean(context, R.attr.elevationOverlayEnabled,false);
        this.elevationOverlayColor
                = MaterialColors.getColor(context,R.attr.elevationOverlayColor, Color.TRANSPARENT);
        this.surfaceColor
                = MaterialColors.getColor(context, R.attr.colorSurface, Color.TRANSPARENT);
        // Density is the dp to pixel scale, e.g. 2.0 where one dp covers two pixels.
        this.density = context.getResources().getDisplayMetrics().density;
    }
}
