// Stand-in for the MuPDF library's MuPDFCore (com.artifex.mupdf), which is not served:
// opens the PDF with Android's PdfRenderer.
package com.artifex.mupdf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;

import java.io.File;

public class MuPDFCore {
    private final PdfRenderer renderer;

    public MuPDFCore(String path) throws Exception {
        renderer = new PdfRenderer(ParcelFileDescriptor.open(new File(path), ParcelFileDescriptor.MODE_READ_ONLY));
    }

    public int countPages() {
        return renderer.getPageCount();
    }

    // Renders one page at its own size in points on white; a plain white page if it cannot be drawn
    public Bitmap drawPage(int index) {
        PdfRenderer.Page page = renderer.openPage(index);
        Bitmap bitmap = Bitmap.createBitmap(Math.max(page.getWidth(), 1), Math.max(page.getHeight(), 1), Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.WHITE);
        try {
            page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
        } catch (RuntimeException e) {
            // left as a plain page
        } finally {
            page.close();
        }
        return bitmap;
    }
}
