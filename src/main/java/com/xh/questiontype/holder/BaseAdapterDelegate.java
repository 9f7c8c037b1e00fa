/*
 * Shared base for the revise list's adapter delegates, creating one LayoutInflater from the given
 * context for subclasses to inflate their item layouts with.
 */
package com.xh.questiontype.holder;

import android.content.Context;
import android.view.LayoutInflater;

import com.xh.adapterdelegates.AdapterDelegate;
import com.xh.questiontype.model.DisplayableItem;

import java.util.List;

/**
 * 批订列表中一类条目的适配器基类, inflater 用于创建条目布局
 */
public abstract class BaseAdapterDelegate extends AdapterDelegate<List<DisplayableItem>> {

    protected LayoutInflater inflater;

    public BaseAdapterDelegate(Context context) {
        inflater = LayoutInflater.from(context);
    }
}
