/*
 * Stand-in for the PDF view library (a renderer with native code that cannot run here): only the
 * members that PdfViewActivity calls, under the names it calls them by.
 */
package c.e.a.a_2;

/** The document information: title, author, subject, keywords, creator, producer and dates. */
public class b_2 {
    public String a, b, c, d, e, f, g, h;
}
