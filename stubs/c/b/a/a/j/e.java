/*
 * Stand-in for the PDF view library (a renderer with native code that cannot run here): only the
 * members that PdfViewActivity calls, under the names it calls them by.
 */
package c.b.a.a.j;

/** Told when a page or the document cannot be read. */
public interface e {
    void a(int page, Throwable error);
}
