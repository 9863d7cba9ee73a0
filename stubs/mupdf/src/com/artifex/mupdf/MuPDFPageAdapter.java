// Stand-in for the MuPDF library's MuPDFPageAdapter (com.artifex.mupdf): one image per page
// of the given documents; a page PdfRenderer could not read is a plain page showing its number and the page count.
package com.artifex.mupdf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

public class MuPDFPageAdapter extends BaseAdapter {
    private final Context context;
    private final MuPDFCore[] cores;

    public MuPDFPageAdapter(Context context, MuPDFCore[] cores) {
        this.context = context;
        this.cores = cores;
    }

    @Override
    public int getCount() {
        int n = 0;
        for (MuPDFCore core : cores) {
            if (core != null) n += core.countPages();
        }
        return n;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int number = position + 1;
        for (MuPDFCore core : cores) {
            if (core == null) continue;
            if (position < core.countPages()) {
                Bitmap page = core.drawPage(position);
                if (page == null) {
                    TextView plain = new TextView(context);
                    plain.setBackgroundColor(Color.WHITE);
                    plain.setGravity(Gravity.CENTER);
                    plain.setMinHeight(842);
                    plain.setText(number + " / " + getCount());
                    return plain;
                }
                ImageView view = new ImageView(context);
                view.setAdjustViewBounds(true);
                view.setImageBitmap(page);
                return view;
            }
            position -= core.countPages();
        }
        return new ImageView(context);
    }
}
