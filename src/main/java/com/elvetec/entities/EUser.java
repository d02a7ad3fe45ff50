/*
 * Bean for one account whose setters store values exactly as given, so PassWord must already be
 * hashed; the tests hash it with UtiMD5.crypt before signing up. NewsCount is an int that stays 0
 * until it is set, and the tests fill it from the server's msgCount.
 */
package com.elvetec.entities;

import com.elvetec.base.BaseEntity;

/**
 * 用户
 */
public class EUser extends BaseEntity {
    private String UserId;
    private String UserName;// 邮箱
    private String PassWord;// 密码（MD5）
    private String NickName;// 昵称
    private String HeadImage;// 头像（URL地址）
    private int NewsCount;// 未读消息数

    public String getUserId() {
        return UserId;
    }
    public void setUserId(String userId) {
        UserId = userId;
    }
    public String getUserName() {
        return UserName;
    }
    public void setUserName(String userName) {
        UserName = userName;
    }
    public String getPassWord() {
        return PassWord;
    }
    public void setPassWord(String passWord) {
        PassWord = passWord;
    }
    public String getNickName() {
        return NickName;
    }
    public void setNickName(String nickName) {
        NickName = nickName;
    }
    public String getHeadImage() {
        return HeadImage;
    }
    public void setHeadImage(String headImage) {
        HeadImage = headImage;
    }
    public int getNewsCount() {
        return NewsCount;
    }
    public void setNewsCount(int newsCount) {
        NewsCount = newsCount;
    }
}
