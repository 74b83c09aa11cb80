/*
 * Holds a settable title and a final item list that starts empty. addItems appends one item per
 * call. getItems returns that same list, so changes made through it show in the adapter's counts.
 */
package com.velvera.live.main.schedule.expandablerecyclerview.models;

import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * A titled group of child items in an expandable list.
 */
public class ExpandableGroup<T extends Parcelable> {

    private String title;
    private final List<T> items = new ArrayList<>();

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<T> getItems() {
        return items;
    }

    public void addItems(T item) {
        items.add(item);
    }
}
