/*
 * Stand-in for the PDF view library (a renderer with native code that cannot run here): only the
 * members that PdfViewActivity calls, under the names it calls them by.
 */
package c.b.a.a.j;

/** A viewer listener that the app only ever clears. */
public interface g {
}
