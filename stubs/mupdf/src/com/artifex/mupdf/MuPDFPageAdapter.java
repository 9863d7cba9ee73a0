// Stand-in for the MuPDF library's MuPDFPageAdapter (com.artifex.mupdf): one image per page
// of the given documents.
package com.artifex.mupdf;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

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
        ImageView view = new ImageView(context);
        view.setAdjustViewBounds(true);
        for (MuPDFCore core : cores) {
            if (core == null) continue;
            if (position < core.countPages()) {
                view.setImageBitmap(core.drawPage(position));
                break;
            }
            position -= core.countPages();
        }
        return view;
    }
}
