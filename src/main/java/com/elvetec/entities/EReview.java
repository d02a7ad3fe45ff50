/*
 * Holds one comment on a picture: author name and avatar address, time, text, the picture and user
 * ids, and its own id. A parent id ties a reply to the comment it answers, and a list of child
 * comments can hold the replies beneath it. hasParent reads the parent id to tell a reply from a
 * top-level comment.
 */
package com.elvetec.entities;

import com.elvetec.base.BaseEntity;

import java.util.ArrayList;

/**
 * 评论
 */
public class EReview extends BaseEntity {
    /**
     * The text "0" marks a top-level comment, as hasParent shows.
     */
    private String ParentId;// 上级ID
    private String ReviewId;// 评论ID
    private String NickName;// 评论人
    private String Avatars;// 评论人头像地址
    private String DateLine;// 评论时间
    private String Content;// 评论内容
    private String PicId;// 图片ID
    private String UserId; // 用户ID
    
    /**
     * Null until setSonList is called; the getter returns the list itself rather than creating
     * one.
     */
    private ArrayList<EReview> SonList;// 子节点
    
    public String getAvatars() {
        return Avatars;
    }
    public void setAvatars(String avatars) {
        Avatars = avatars;
    }
    public String getReviewId() {
        return ReviewId;
    }
    public void setReviewId(String reviewId) {
        ReviewId = reviewId;
    }
    public String getPicId() {
        return PicId;
    }
    public void setPicId(String picId) {
        PicId = picId;
    }
    public String getUserId() {
        return UserId;
    }
    public void setUserId(String userId) {
        UserId = userId;
    }
    public String getContent() {
        return Content;
    }
    public void setContent(String content) {
        Content = content;
    }
    public String getParentId() {
        return ParentId;
    }
    public void setParentId(String parentId) {
        ParentId = parentId;
    }
    public String getNickName() {
        return NickName;
    }
    public void setNickName(String nickName) {
        NickName = nickName;
    }
    public String getDateLine() {
        return DateLine;
    }
    public void setDateLine(String dateLine) {
        DateLine = dateLine;
    }
    public ArrayList<EReview> getSonList() {
        return SonList;
    }
    public void setSonList(ArrayList<EReview> sonList) {
        SonList = sonList;
    }
    
    public boolean hasParent() {
        // Any value other than "0" counts as a parent: "15" gives true, "0" gives false, and ""
        // gives true. ParentId must be set before this is called, since a null value throws
        // NullPointerException.
        return !ParentId.equals("0");
    }
}
