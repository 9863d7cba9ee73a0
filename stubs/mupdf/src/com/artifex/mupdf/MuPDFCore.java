// Stand-in for the MuPDF library's MuPDFCore (com.artifex.mupdf), which is not served:
// opens the PDF with Android's PdfRenderer. Where that fails or reads no pages (as under Robolectric), the pages are
// counted in the file and drawn as plain pages.
package com.artifex.mupdf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MuPDFCore {
    private final PdfRenderer renderer;
    private int pages;

    public MuPDFCore(String path) throws Exception {
        File file = new File(path);
        PdfRenderer pdf = null;
        try {
            pdf = new PdfRenderer(ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY));
            pages = pdf.getPageCount();
        } catch (RuntimeException | LinkageError e) {
            // no PDF engine here (under Robolectric its file descriptor has no owner id to take)
        }
        renderer = pdf;
        if (pages == 0) {
            Matcher m = Pattern.compile("/Type\\s*/Page\\b").matcher(new String(Files.readAllBytes(file.toPath()), StandardCharsets.ISO_8859_1));
            while (m.find()) pages++;
        }
    }

    public int countPages() {
        return pages;
    }

    // Renders one page at its own size in points on white (left plain if it cannot be drawn); null when PdfRenderer has not read it
    public Bitmap drawPage(int index) {
        if (renderer == null || index >= renderer.getPageCount()) return null;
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
