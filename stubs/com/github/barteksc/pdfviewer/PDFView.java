/*
 * Stand-in for the PDF view library (a renderer with native code that cannot run here): only the
 * members that PdfViewActivity calls. It reads the page count and the document information with
 * PDFBox and draws a plain page label instead of the pages.
 */
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;

import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;
import com.github.barteksc.pdfviewer.listener.OnPageErrorListener;
import com.github.barteksc.pdfviewer.scroll.DefaultScrollHandle;
import com.shockwave.pdfium.PdfDocument;

import java.io.File;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDDocumentInformation;

/**
 * The annotation rendering, scroll handle and spacing settings are stored on the Configurator but
 * never read, unlike the library, which applies them when it shows the document; nothing here
 * scrolls, so the page listener is told only once per load.
 */
public class PDFView extends View {

    private Configurator config;
    private int page;
    private int pageCount;
    private PdfDocument.Meta meta;

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Configurator fromUri(Uri uri) {
        return new Configurator(uri);
    }

    /** Forgets the loaded document. */
    public void recycle() {
        pageCount = 0;
        page = 0;
        meta = null;
    }

    public PdfDocument.Meta getDocumentMeta() {
        return meta;
    }

    /** The settings for one document; load() hands them to the view and reads it. */
    public class Configurator {
        private final Uri uri;
        private int defaultPage;
        private boolean annotationRendering;
        private DefaultScrollHandle scrollHandle;
        private int spacing;
        private OnLoadCompleteListener onLoadCompleteListener;
        private OnPageChangeListener onPageChangeListener;
        private OnPageErrorListener onPageErrorListener;

        private Configurator(Uri uri) {
            this.uri = uri;
        }

        public Configurator defaultPage(int defaultPage) {
            this.defaultPage = defaultPage;
            return this;
        }

        public Configurator onLoad(OnLoadCompleteListener listener) {
            onLoadCompleteListener = listener;
            return this;
        }

        public Configurator enableAnnotationRendering(boolean annotationRendering) {
            this.annotationRendering = annotationRendering;
            return this;
        }

        public Configurator onPageError(OnPageErrorListener listener) {
            onPageErrorListener = listener;
            return this;
        }

        public Configurator scrollHandle(DefaultScrollHandle scrollHandle) {
            this.scrollHandle = scrollHandle;
            return this;
        }

        public Configurator spacing(int spacing) {
            this.spacing = spacing;
            return this;
        }

        public Configurator onPageChange(OnPageChangeListener listener) {
            onPageChangeListener = listener;
            return this;
        }

        public void load() {
            recycle();
            config = this;
            // Posting defers the read until the view is attached and has been laid out.
            post(new Runnable() {
                @Override
                public void run() {
                    open();
                }
            });
        }
    }

    /** Reads the document, then tells the load and page listeners, or the page error listener. */
    private void open() {
        try (PDDocument document = PDDocument.load(new File(config.uri.getPath()))) {
            PDDocumentInformation info = document.getDocumentInformation();
            meta = new PdfDocument.Meta();
            meta.title = info.getTitle();
            meta.author = info.getAuthor();
            meta.subject = info.getSubject();
            meta.keywords = info.getKeywords();
            meta.creator = info.getCreator();
            meta.producer = info.getProducer();
            meta.creationDate = String.valueOf(info.getCreationDate() == null ? "" : info.getCreationDate().getTime());
            meta.modDate = String.valueOf(info.getModificationDate() == null ? "" : info.getModificationDate().getTime());
            pageCount = document.getNumberOfPages();
            page = Math.min(config.defaultPage, pageCount - 1);
        } catch (Exception ex) {
            if (config.onPageErrorListener != null) {
                // A document that cannot be read is reported to the page error listener with the
                // default page, while the library reports a failed load through its separate error
                // listener.
                config.onPageErrorListener.onPageError(config.defaultPage, ex);
            }
            return;
        }
        invalidate();
        if (config.onLoadCompleteListener != null) {
            config.onLoadCompleteListener.loadComplete(pageCount);
        }
        if (config.onPageChangeListener != null) {
            config.onPageChangeListener.onPageChanged(page, pageCount);
        }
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
