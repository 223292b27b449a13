/*
 * Stand-in for the PDF view library (a renderer with native code that cannot run here): only the
 * members that PdfViewActivity calls, under the names it calls them by.
 */
package c.b.a.a.j;

/** Told the shown page (zero-based) and the page count. */
public interface c_2 {
    void b(int page, int pageCount);
}
