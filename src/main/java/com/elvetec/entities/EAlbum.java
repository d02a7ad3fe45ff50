/*
 * Holds one photo album's data as plain properties: an id, a name, a cover image address and the
 * cover's pixel size, an image count, and a text description. It only stores and returns values,
 * with no checks or conversions.
 */
package com.elvetec.entities;

import com.elvetec.base.BaseEntity;

/**
 * 相册
 */
public class EAlbum extends BaseEntity {
    private String Id;
    private String Name;// 相册名称
    private String CoverUrl;// 相册首页图片（URL地址）
    /**
     * Cover width and height stay 0 until set, since they are primitive ints.
     */
    private int CoverWidth;
    private int CoverHeight;// 首页图片尺寸
    /**
     * Kept as an int, so it reads 0 until set, while the text properties read null.
     */
    private int ImageCount; // 图片总数
    
    private String Content;// 相册简介
    
    public int getCoverHeight() {
        return CoverHeight;
    }
    public void setCoverHeight(int coverHeight) {
        CoverHeight = coverHeight;
    }
    public int getCoverWidth() {
        return CoverWidth;
    }
    public void setCoverWidth(int coverWidth) {
        CoverWidth = coverWidth;
    }
    public String getName()
    {
        return Name;
    }
    public void setName(String name) {
        this.Name = name;
    }
    public String getId() {
        return Id;
    }
    public void setId(String id) {
        this.Id = id;
    }
    public String getCoverUrl() {
        return CoverUrl;
    }
    public void setCoverUrl(String coverUrl) {
        this.CoverUrl = coverUrl;
    }
    public int getImageCount() {
        return ImageCount;
    }
    public void setImageCount(int imageCount) {
        this.ImageCount = imageCount;
    }
	public String getContent() {
		return Content;
	}
	public void setContent(String content) {
		Content = content;
	}
}
