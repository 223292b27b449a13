/*
 * Stand-in for the PDF view library (a renderer with native code that cannot run here): only the
 * members that PdfViewActivity calls.
 */
package com.github.barteksc.pdfviewer.listener;

/** Told the shown page (zero-based) and the page count. */
public interface OnPageChangeListener {
    void onPageChanged(int page, int pageCount);
}
