/*
 * Holds one collection's id, name, cover image URL and image count. The class has only getters, so
 * its fields can be filled only by reflection, as a JSON parser does, with keys matching the field
 * names.
 */
package com.obrovel.glowmf.model;

/**
 * 图集：列表接口 collection/list_id 返回的一项。
 */
public class ImageCollection {

    private int id;

    private String name;

    private String cover_image_url;

    private int image_count;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getCover_image_url() {
        return cover_image_url;
    }

    public int getImage_count() {
        return image_count;
    }
}
