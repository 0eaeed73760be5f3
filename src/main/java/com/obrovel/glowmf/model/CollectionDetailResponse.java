/*
 * Response wrapper holding a code, a message and an image list; only the list has a getter.
 */
package com.obrovel.glowmf.model;

import java.util.List;

public class CollectionDetailResponse {

    private int code;

    private String message;

    private List<ImageDetail> data;

    public List<ImageDetail> getData() {
        return data;
    }
}
