// Stand-in for the MuPDF library's DocumentReaderView (com.artifex.mupdf.view).
package com.artifex.mupdf.view;

import android.content.Context;

public abstract class DocumentReaderView extends ReaderView {
    public DocumentReaderView(Context context) {
        super(context);
    }

    public abstract void onBuy(String opinion);

    public abstract void onContextMenuClick();
}
