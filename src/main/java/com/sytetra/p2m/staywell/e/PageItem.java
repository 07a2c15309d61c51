package com.sytetra.p2m.staywell.e;

import java.io.Serializable;

/**
 * Title, count, index and id for one page entry. Fields start as null or 0 until set.
 */
public class PageItem implements Serializable
{
    private String title;
    int count;
    int index;
    private String id;

    public String getTitle() {
        return title;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getCount() {
        return count;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setId(String id) { this.id = id; }

    public String getId() {
        return id;
    }

    public int getIndex() {
        return index;
    }
}
