// Stand-in for BaseRecyclerViewAdapterHelper 2.x (com.chad.library), which no package registry
// serves; written from the app's calls. An item that says which row layout it takes.
package com.chad.library.adapter.base.entity;

public interface MultiItemEntity {
    int getItemType();
}
