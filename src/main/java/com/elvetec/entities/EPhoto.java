/*
 * Carries one photo's data: id, address, thumbnail address and size, comment, date, click count,
 * album id, and the collect flag and count kept as text. Apart from plain getters and setters, its
 * only logic is isCollected, which reads the collect text as a yes/no flag.
 */
package com.elvetec.entities;

import android.util.Log;

import com.elvetec.base.BaseEntity;

/**
 * 图片
 */
public class EPhoto extends BaseEntity {
    private String Id; // 图片ID
    private String Url;// URL 图片地址
    private int ThumbnailWidth;  // 缩略图宽度
    private int ThumbnailHeight;  // 缩略图高度
    /**
     * Unlike Url, this holds the thumbnail's address, whose pixel size is kept in the two int
     * fields above.
     */
    private String ThumbnailUrl; // 图片地址（URL 地址）
    
    /**
     * Has a setter but no getter; the value is read only through isCollected.
     */
    private String Collect;
    /**
     * Stored as text rather than a number, so it is returned exactly as set.
     */
    private String ZanNum;
    
    private String Comment;
    private String Date;
    /**
     * Stored as a string, so callers must parse it themselves to count or compare.
     */
    private String ClickCount; // 点击数
    private String AlbumId; // 相册ID
    
    
    public String getThumbnailUrl() {
        return ThumbnailUrl;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        ThumbnailUrl = thumbnailUrl;
    }

    public int getThumbnailHeight() {
        return ThumbnailHeight;
    }

    public void setThumbnailHeight(int thumbnailHeight) {
        ThumbnailHeight = thumbnailHeight;
    }

    public int getThumbnailWidth() {
        return ThumbnailWidth;
    }

    public void setThumbnailWidth(int thumbnailWidth) {
        ThumbnailWidth = thumbnailWidth;
    }

    public String getDate() {
        return Date;
    }
    public void setDate(String date) {
        Date = date;
    }
    
    public String getId() {
        return Id;
    }
    public void setId(String id) {
        Id = id;
    }
    public String getUrl() {
        return Url;
    }
    public void setUrl(String url) {
        Url = url;
    }
	public String getClickCount() {
		return ClickCount;
	}
	public void setClickCount(String clickCount) {
		ClickCount = clickCount;
	}
	public String getAlbumId() {
		return AlbumId;
	}
	public void setAlbumId(String albumId) {
		AlbumId = albumId;
	}

    public String getComment() {
        return Comment;
    }

    public void setComment(String comment) {
        Comment = comment;
    }

    public String getZanNum() {
        return ZanNum;
    }
    
    public void setZanNum(String zanNum) {
        ZanNum = zanNum;
    }

    public void setCollect(String collect)
    {
        Collect = collect;
    }
    /**
     * Returns false unless a value has been set.
     */
    public boolean isCollected()
    {
        boolean result = false;
        try
        {
            // Only the exact string "1" gives true. Null, "", "0", "2", "true" and " 1" all give
            // false.
            if(Collect != null && !Collect.equals("") && !Collect.equals("0"))
            {
                if(Collect.equals("1"))
                    result = true;
            }
        }
        catch(Exception e) {Log.d("ERROR", "EPhoto_isCollected() " + e);}
        return result;
    }
}
