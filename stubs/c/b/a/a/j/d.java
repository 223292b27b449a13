/*
 * Stand-in for the PDF view library (a renderer with native code that cannot run here): only the
 * members that PdfViewActivity calls, under the names it calls them by.
 */
package c.b.a.a.j;

/** Told the page count once a document has loaded. */
public interface d {
    void b(int pageCount);
}
