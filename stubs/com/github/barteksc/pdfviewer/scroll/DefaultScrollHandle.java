/*
 * Stand-in for the PDF view library (a renderer with native code that cannot run here): only the
 * members that PdfViewActivity calls.
 */
package com.github.barteksc.pdfviewer.scroll;

import android.content.Context;

/** The scroll handle; kept by the view, drawn by nothing here. */
public class DefaultScrollHandle {
    public final Context context;

    public DefaultScrollHandle(Context context) {
        this.context = context;
    }
}
