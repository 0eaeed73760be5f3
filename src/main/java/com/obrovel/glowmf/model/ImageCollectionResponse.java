package com.obrovel.glowmf.model;

import java.util.List;

/**
 * Only data has a getter; code and message are never read.
 */
public class ImageCollectionResponse {

    private int code;

    private String message;

    private List<ImageCollection> data;

    public List<ImageCollection> getData() {
        return data;
    }
}
