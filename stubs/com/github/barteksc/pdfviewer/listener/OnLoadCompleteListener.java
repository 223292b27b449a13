/*
 * Stand-in for the PDF view library (a renderer with native code that cannot run here): only the
 * members that PdfViewActivity calls.
 */
package com.github.barteksc.pdfviewer.listener;

/** Told the page count once a document has loaded. */
public interface OnLoadCompleteListener {
    void loadComplete(int nbPages);
}
