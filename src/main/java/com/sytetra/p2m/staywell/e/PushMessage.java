package com.sytetra.p2m.staywell.e;

import java.io.Serializable;

/**
 * One stored push message: its text, its date, its Messages row id and its status (0 until
 * read). Fields start as null or 0 until set.
 */
public class PushMessage implements Serializable
{
    private String date;
    /**
     * Stays 0 until setRowId is called, so an unsaved message has no row id of its own.
     */
    int rowId;
    /**
     * Left at 0 unless setStatus is called, so a message stored without setting it counts as
     * unread.
     */
    int status;
    private String text;

    public String getDate() {
        return date;
    }

    public void setRowId(int rowId) {
        this.rowId = rowId;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public int getRowId() {
        return rowId;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setText(String text) { this.text = text; }

    public String getText() {
        return text;
    }

    public int getStatus() {
        return status;
    }
}
