/*
 * Stand-in for the PDF view library (a renderer with native code that cannot run here): only the
 * members that PdfViewActivity calls, under the names it calls them by.
 */
package c.b.a.a.m;

import android.net.Uri;

/** A document given by its uri. */
public class a_2 {
    public final Uri uri;

    public a_2(Uri uri) {
        this.uri = uri;
    }
}
