/*
 * Stand-in for the PDF view library (a renderer with native code that cannot run here): only the
 * members that PdfViewActivity calls.
 */
package com.github.barteksc.pdfviewer.listener;

/** Told when a page or the document cannot be read. */
public interface OnPageErrorListener {
    void onPageError(int page, Throwable t);
}
