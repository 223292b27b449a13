/*
 * Stand-in for the PDF view library (a renderer with native code that cannot run here): only the
 * members that PdfViewActivity calls, under the names it calls them by.
 */
package c.b.a.a.l;

import android.content.Context;

/** The scroll handle; kept by the view, drawn by nothing here. */
public class a_2 {
    public final Context context;

    public a_2(Context context) {
        this.context = context;
    }
}
