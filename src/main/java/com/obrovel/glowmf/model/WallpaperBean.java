package com.obrovel.glowmf.model;

import java.io.Serializable;

/**
 * 壁纸数据实体类
 */
public class WallpaperBean implements Serializable {

    private String id;
    private String title;
    private String thumbUrl; // 缩略图 URL，用于网格视图
    private String imageUrl; // 原图或目标图 URL，用于全屏视图
    private String category;
    private boolean isFavorite; // 是否收藏

    /**
     * id is the collection's id, so getId and getCollectionId both return it.
     */
    public WallpaperBean(String id, String title, String thumbUrl, String category) {
        this.id = id;
        this.title = title;
        this.thumbUrl = thumbUrl;
        // With this constructor, getCoverImageUrl and getImageUrl both return the thumbnail URL.
        this.imageUrl = thumbUrl; // 默认原图等于缩略图
        this.category = category;
        this.isFavorite = false;
    }

    public String getThumbUrl() { return thumbUrl; }
    public String getTitle() { return title; }
    public String getImageUrl() { return imageUrl; }

    /**
     * 返回用于标识数据项的唯一 ID。
     * @return ID 字符串
     */
    public String getId() {
        return id;
    }
    /**
     * Same value as getId; there is no separate collection field.
     */
    public String getCollectionId() {
        return id;
    }
    public String getCoverImageUrl() {
        return imageUrl;
    }
}
