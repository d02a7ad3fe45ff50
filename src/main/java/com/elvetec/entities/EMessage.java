/*
 * Plain bean for one message whose fields are all strings, including Time, so any parsing or
 * ordering of send times is left to the code that reads it.
 */
package com.elvetec.entities;

import com.elvetec.base.BaseEntity;

/**
 * 消息
 */
public class EMessage extends BaseEntity {
    private String Id;
    private String Time;// 发送时间
    private String Title;
    private String Content;

    public String getId() {
        return Id;
    }
    public void setId(String id) {
        Id = id;
    }
    public String getTime() {
        return Time;
    }
    public void setTime(String time) {
        Time = time;
    }
    public String getTitle() {
        return Title;
    }
    public void setTitle(String title) {
        Title = title;
    }
    public String getContent() {
        return Content;
    }
    public void setContent(String content) {
        Content = content;
    }
}
