/*
 * Describes one image in a collection. Gson fills it from JSON through the serialized names, which
 * map snake_case keys onto these fields. The second constructor builds an image by hand and leaves
 * the ad flag and id at zero.
 */
package com.obrovel.glowmf.model;

import com.google.gson.annotations.SerializedName;

public class ImageDetail {

    @SerializedName("image_url") // 对应 JSON 中的 image_url
    private String imageUrl;

    @SerializedName("is_ad") // 对应 JSON 中的 is_ad
    private int isAd;

    @SerializedName("collection_id") // 对应 JSON 中的 collection_id
    private int collectionId;

    @SerializedName("image_id") // 对应 JSON 中的 image_id
    private int imageId;

    /**
     * Has no serialized name, so Gson binds it to a key named id by field name; no getter reads
     * it.
     */
    private  int id;

    public ImageDetail() {
    }

    public ImageDetail(String imageUrl, int imageId, int collectionId) {
        this.imageUrl = imageUrl;
        this.imageId = imageId;
        this.collectionId = collectionId;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public int getImageIsAd() {
        return isAd;
    }

    public int getCollectionId() {
        return collectionId;
    }

    public int getImageId() {
        return imageId;
    }

}
