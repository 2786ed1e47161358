package com.bralerix.plugin.request.model;

/**
 * One theme: its card key, store package and preview image URL.
 */
public class Item {
    public String key;
    public String pkgName;
    public String image;
    /**
     * Index in its loaded list; ThemePresenter sets it after parsing.
     */
    public int mOriginPosition;
}
