/*
 * Stand-in for the PDF view library (a renderer with native code that cannot run here): only the
 * members that PdfViewActivity calls, under the names it calls them by. It reads the page count and
 * the document information with PDFBox and draws a plain page label instead of the pages.
 */
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.View;

import c.b.a.a.j.c_2;
import c.b.a.a.j.d;
import c.b.a.a.j.e;

import java.io.File;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDDocumentInformation;

public class PDFView extends View {

    /** The touch handling: f enables swiping, d detects double taps. */
    public static class Touch extends GestureDetector.SimpleOnGestureListener {
        public boolean f;
        public GestureDetector d;
    }

    public final Touch h = new Touch();
    public boolean T;
    public boolean V;
    public boolean swipeVertical;
    public d loadListener;
    public c_2 pageListener;
    public c.b.a.a.l.a_2 scrollHandle;
    public int defaultPage;
    public int spacing;
    public String password;
    public int page;
    public int pageCount;
    public c.e.a.a_2.b_2 meta;

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
        h.d = new GestureDetector(context, h);
    }

    /** The settings for one document; fields as PdfViewActivity sets them. */
    public class b_2 {
        public final c.b.a.a.m.a_2 source;
        public boolean c = true;
        public boolean d = true;
        public d g;
        public c_2 h;
        public e e;
        public int i;
        public boolean j;
        public boolean k;
        public c.b.a.a.l.a_2 m;
        public boolean n;
        public int o;
        public String p;

        public b_2(c.b.a.a.m.a_2 source, int[] pages) {
            this.source = source;
        }

        /** Reads the document, then tells the load and page listeners, or the error listener. */
        public void load() {
            try (PDDocument document = PDDocument.load(new File(source.uri.getPath()), password)) {
                PDDocumentInformation info = document.getDocumentInformation();
                meta = new c.e.a.a_2.b_2();
                meta.a = info.getTitle();
                meta.b = info.getAuthor();
                meta.c = info.getSubject();
                meta.d = info.getKeywords();
                meta.e = info.getCreator();
                meta.f = info.getProducer();
                meta.g = String.valueOf(info.getCreationDate() == null ? "" : info.getCreationDate().getTime());
                meta.h = String.valueOf(info.getModificationDate() == null ? "" : info.getModificationDate().getTime());
                pageCount = document.getNumberOfPages();
                page = Math.min(defaultPage, pageCount - 1);
            } catch (Exception ex) {
                if (e != null) {
                    e.a(defaultPage, ex);
                }
                return;
            }
            invalidate();
            if (loadListener != null) {
                loadListener.b(pageCount);
            }
            if (pageListener != null) {
                pageListener.b(page, pageCount);
            }
        }
    }

    /** Forgets the loaded document. */
    public void f() {
        pageCount = 0;
        page = 0;
        meta = null;
    }

    public c.e.a.a_2.b_2 getDocumentMeta() {
        return meta;
    }

    public void setSwipeVertical(boolean vertical) {
        swipeVertical = vertical;
    }

    public static void a(PDFView view, c.b.a.a.j.a_2 listener) {
    }

    public static void a(PDFView view, c.b.a.a.j.f listener) {
    }

    public static void a(PDFView view, c.b.a.a.j.g listener) {
    }

    public static void a(PDFView view, c.b.a.a.j.h listener) {
    }

    public static void a(PDFView view, d listener) {
        view.loadListener = listener;
    }

    public static void a(PDFView view, c_2 listener) {
        view.pageListener = listener;
    }

    public static void a(PDFView view, c.b.a.a.l.a_2 handle) {
        view.scrollHandle = handle;
    }

    public static void a(PDFView view, int spacing) {
        view.spacing = spacing;
    }

    public static void b(PDFView view, String password) {
        view.password = password;
    }

    public static void c(PDFView view, int page) {
        view.defaultPage = page;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(Color.WHITE);
        if (pageCount > 0) {
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(Color.BLACK);
            paint.setTextSize(40);
            paint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText("Page " + (page + 1) + " of " + pageCount, getWidth() / 2f, getHeight() / 2f, paint);
        }
    }
}
