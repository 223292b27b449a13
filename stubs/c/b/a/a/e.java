/*
 * Stand-in for the PDF view library (a renderer with native code that cannot run here): only the
 * members that PdfViewActivity calls, under the names it calls them by.
 */
package c.b.a.a;

import com.github.barteksc.pdfviewer.PDFView;

/** Loads the configured document into its view. */
public class e implements Runnable {
    public final PDFView.b_2 config;

    public e(PDFView.b_2 config) {
        this.config = config;
    }

    @Override
    public void run() {
        config.load();
    }
}
