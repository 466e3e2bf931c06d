/*
 * The print framework calls onLayout and then onWrite. onLayout creates a PrintedPdfDocument for
 * the chosen attributes and keeps it in the document field; onWrite draws into it, writes it out
 * and clears the field, so each write depends on an earlier layout.
 */
package ezy.milkypro.adapter;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.pdf.PdfDocument;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.print.PageRange;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintDocumentInfo;
import android.print.pdf.PrintedPdfDocument;
import android.view.View;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Prints one view, as it is drawn on screen, on one page scaled to the page width.
 */
public class ViewPrintAdapter extends PrintDocumentAdapter {

    private Context context;
    private View view;
    private PrintedPdfDocument document;

    public ViewPrintAdapter(Context context, View view) {
        this.context = context;
        this.view = view;
    }

    @Override
    public void onLayout(PrintAttributes oldAttributes, PrintAttributes newAttributes,
                         CancellationSignal cancellationSignal, LayoutResultCallback callback, Bundle extras) {
        // Created before the cancel check, so every layout pass replaces the document with a new
        // one.
        document = new PrintedPdfDocument(context, newAttributes);
        if (cancellationSignal.isCanceled()) {
            callback.onLayoutCancelled();
            return;
        }
        PrintDocumentInfo info = new PrintDocumentInfo.Builder("print_output.pdf")
                .setContentType(PrintDocumentInfo.CONTENT_TYPE_DOCUMENT)
                .setPageCount(1)
                .build();
        // Passing true reports that the layout changed, so the framework asks for a fresh write.
        callback.onLayoutFinished(info, true);
    }

    @Override
    public void onWrite(PageRange[] pages, ParcelFileDescriptor destination,
                        CancellationSignal cancellationSignal, WriteResultCallback callback) {
        // Only page 0 is drawn, which matches the page count of 1 declared in onLayout.
        PdfDocument.Page page = document.startPage(0);
        Canvas canvas = page.getCanvas();
        // The same factor is applied to both axes so the view fills the page width; a canvas 1190
        // wide and a view 595 wide give 2.0.
        float scale = (float) canvas.getWidth() / view.getWidth();
        canvas.scale(scale, scale);
        view.draw(canvas);
        document.finishPage(page);
        try {
            document.writeTo(new FileOutputStream(destination.getFileDescriptor()));
        } catch (IOException e) {
            callback.onWriteFailed(e.toString());
            return;
        } finally {
            // Runs whether or not the write succeeds, so the next layout always starts with a new
            // document.
            document.close();
            document = null;
        }
        // Reached only after a successful write; the failure path has already returned.
        callback.onWriteFinished(new PageRange[]{PageRange.ALL_PAGES});
    }
}
