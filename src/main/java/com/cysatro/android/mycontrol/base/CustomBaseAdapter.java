package com.cysatro.android.mycontrol.base;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * A list adapter over a list of items; init gives it the context its rows are inflated with.
 */
public abstract class CustomBaseAdapter<T> extends BaseAdapter {

    public Context context;

    protected List<T> list;

    public void init(Context context, List<T> list) {
        this.context = context;
        setList(list);
    }

    public void setList(List<T> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    public List<T> getList() {
        return list;
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public T getItem(int position) {
        return list.get(position);
    }
}
