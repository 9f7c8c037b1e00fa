/*
 * Stand-in for com.xh.adapterdelegates.AdapterDelegatesManager of the maker's adapter-delegates
 * library, which is not available here. An adapter hands it its calls: the view type of an item is
 * the index of the first delegate added whose isForViewType takes it, and that delegate creates,
 * binds and detaches the rows of that type.
 */
package com.xh.adapterdelegates;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AdapterDelegatesManager<T> {

    private final List<AdapterDelegate<T>> mDelegates = new ArrayList<>();

    public AdapterDelegatesManager<T> addDelegate(AdapterDelegate<T> delegate) {
        mDelegates.add(delegate);
        return this;
    }

    public int getItemViewType(T items, int position) {
        for (int i = 0; i < mDelegates.size(); i++) {
            if (mDelegates.get(i).isForViewType(items, position)) {
                return i;
            }
        }
        throw new IllegalStateException("No AdapterDelegate for the item at position " + position);
    }

    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return getDelegate(viewType).onCreateViewHolder(parent);
    }

    public void onBindViewHolder(T items, int position, RecyclerView.ViewHolder holder) {
        onBindViewHolder(items, position, holder, Collections.emptyList());
    }

    @SuppressWarnings("unchecked")
    public void onBindViewHolder(T items, int position, RecyclerView.ViewHolder holder, List payloads) {
        getDelegate(holder.getItemViewType()).onBindViewHolder(items, position, holder, payloads);
    }

    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        getDelegate(holder.getItemViewType()).onViewDetachedFromWindow(holder);
    }

    private AdapterDelegate<T> getDelegate(int viewType) {
        if (viewType < 0 || viewType >= mDelegates.size()) {
            throw new IllegalStateException("No AdapterDelegate for the view type " + viewType);
        }
        return mDelegates.get(viewType);
    }
}
