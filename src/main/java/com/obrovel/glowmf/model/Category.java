/*
 * Holds an immutable pair of id and display name for one category tab.
 */
package com.obrovel.glowmf.model;

/**
 * 分类页顶部的一个分类标签。
 */
public class Category {

    private final int id;
    private final String name;

    public Category(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
