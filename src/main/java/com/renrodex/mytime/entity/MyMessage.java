/*
 * Read-only message record: with no setters, its fields are set only by a field-writing parser
 * such as Gson.
 */
package com.renrodex.mytime.entity;

import com.renrodex.mytime.base.BaseEntity;

/**
 * A message to the user. type 0..3 picks the icon; status 0 = unread, 1 = read.
 */
public class MyMessage extends BaseEntity {

    private String id;
    /**
     * An int left out of the answer stays 0, which reads as the first icon and, for status, as
     * unread.
     */
    private int type;
    private int status;
    private String title;
    private String content;
    private String createTimeString;

    public String getId() {
        return id;
    }

    public int getType() {
        return type;
    }

    public int getStatus() {
        return status;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getCreateTimeString() {
        return createTimeString;
    }
}
