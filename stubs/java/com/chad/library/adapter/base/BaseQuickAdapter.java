// Stand-in for BaseRecyclerViewAdapterHelper 2.x (com.chad.library), which no package registry
// serves; written from the app's calls. A list of items bound through convert(), and the
// expand/collapse of IExpandable items: expand inserts an item's sub-items (and those of the ones
// already expanded) after it, collapse removes them all.
package com.chad.library.adapter.base;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.entity.IExpandable;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseQuickAdapter<T, K extends BaseViewHolder> extends RecyclerView.Adapter<K> {
    protected Context mContext;
    protected LayoutInflater mLayoutInflater;
    protected List<T> mData;
    private final int mLayoutResId;

    public BaseQuickAdapter(int layoutResId, List<T> data) {
        mLayoutResId = layoutResId;
        mData = data == null ? new ArrayList<T>() : data;
    }

    public BaseQuickAdapter(List<T> data) {
        this(0, data);
    }

    protected abstract void convert(K helper, T item);

    public List<T> getData() {
        return mData;
    }

    public void setNewData(List<T> data) {
        mData = data == null ? new ArrayList<T>() : data;
        notifyDataSetChanged();
    }

    public T getItem(int position) {
        return position >= 0 && position < mData.size() ? mData.get(position) : null;
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    protected int getLayoutId(int viewType) {
        return mLayoutResId;
    }

    @Override
    @SuppressWarnings("unchecked")
    public K onCreateViewHolder(ViewGroup parent, int viewType) {
        mContext = parent.getContext();
        mLayoutInflater = LayoutInflater.from(mContext);
        View view = mLayoutInflater.inflate(getLayoutId(viewType), parent, false);
        return (K) new BaseViewHolder(view);
    }

    @Override
    public void onBindViewHolder(K holder, int position) {
        convert(holder, getItem(position));
    }

    /** Shows the sub-items of the expandable item at position; returns how many rows were added. */
    public int expand(int position) {
        IExpandable<T> expandable = expandableAt(position);
        if (expandable == null) {
            return 0;
        }
        int count = 0;
        if (!expandable.isExpanded()) {
            List<T> subItems = expandable.getSubItems();
            if (subItems != null) {
                mData.addAll(position + 1, subItems);
                count = subItems.size() + expandAlreadyExpanded(position + 1, subItems);
            }
            expandable.setExpanded(true);
        }
        notifyItemChanged(position);
        if (count > 0) {
            notifyItemRangeInserted(position + 1, count);
        }
        return count;
    }

    /** Inserts the sub-items of the items in list (placed from start on) that are expanded. */
    private int expandAlreadyExpanded(int start, List<T> list) {
        int count = 0;
        int position = start + list.size() - 1;
        for (int i = list.size() - 1; i >= 0; i--, position--) {
            IExpandable<T> expandable = asExpandable(list.get(i));
            if (expandable != null && expandable.isExpanded() && expandable.getSubItems() != null) {
                List<T> subItems = expandable.getSubItems();
                mData.addAll(position + 1, subItems);
                count += subItems.size() + expandAlreadyExpanded(position + 1, subItems);
            }
        }
        return count;
    }

    /** Hides every row below the expandable item at position; returns how many were removed. */
    public int collapse(int position) {
        IExpandable<T> expandable = expandableAt(position);
        if (expandable == null) {
            return 0;
        }
        int count = removeSubItems(expandable);
        expandable.setExpanded(false);
        notifyItemChanged(position);
        if (count > 0) {
            notifyItemRangeRemoved(position + 1, count);
        }
        return count;
    }

    private int removeSubItems(IExpandable<T> expandable) {
        int count = 0;
        if (!expandable.isExpanded() || expandable.getSubItems() == null) {
            return 0;
        }
        for (T subItem : expandable.getSubItems()) {
            IExpandable<T> child = asExpandable(subItem);
            if (child != null) {
                count += removeSubItems(child);
            }
            if (mData.remove(subItem)) {
                count++;
            }
        }
        return count;
    }

    private IExpandable<T> expandableAt(int position) {
        return asExpandable(getItem(position));
    }

    @SuppressWarnings("unchecked")
    private IExpandable<T> asExpandable(T item) {
        return item instanceof IExpandable ? (IExpandable<T>) item : null;
    }
}
