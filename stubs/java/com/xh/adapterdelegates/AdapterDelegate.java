/*
 * Stand-in for com.xh.adapterdelegates.AdapterDelegate of the maker's adapter-delegates library,
 * which is not available here: one kind of row of a RecyclerView adapter, picked out of the items
 * by isForViewType. AdapterDelegatesManager calls it.
 */
package com.xh.adapterdelegates;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import java.util.List;

public abstract class AdapterDelegate<T> {

    /**
     * Whether the item at position is a row of this delegate.
     */
    protected abstract boolean isForViewType(@NonNull T items, int position);

    @NonNull
    protected abstract RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent);

    protected abstract void onBindViewHolder(@NonNull T items, int position, @NonNull RecyclerView.ViewHolder holder, @NonNull List<Object> payloads);

    protected void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
    }
}
