/*
 * Holds one list entry: an image given either as an int value or as a URL, display text, and an
 * optional id, type, category, sub-entry flag and secondary text, all set after construction
 * through setters. The two constructors differ only in which image form they fill, and equals
 * decides identity from the image, id and text alone.
 */
package com.melronia.carbot.media.bean;

import java.util.Objects;

public class FMItem {

    private int itemImage = 0;
    private String itemImageURL;

    private String itemText;

    private long id;
    /**
     * Defaults to an empty string rather than null.
     */
    private String type = "";
    private int categoryID;
    private boolean isSub;
    private String itemSubText;

    /**
     * Leaves the image URL null.
     */
    public FMItem(int itemImage, String itemText) {
        this.itemImage = itemImage;
        this.itemText = itemText;
    }

    /**
     * Leaves itemImage at 0.
     */
    public FMItem(String itemImageURL, String itemText) {
        this.itemText = itemText;
        this.itemImageURL = itemImageURL;
    }

    public int getItemImage() {
        return itemImage;
    }

    public void setItemImage(int itemImage) {
        this.itemImage = itemImage;
    }

    public String getItemImageURL() {
        return itemImageURL;
    }

    public void setItemImageURL(String itemImageURL) {
        this.itemImageURL = itemImageURL;
    }

    public String getItemText() {
        return itemText;
    }

    public void setItemText(String itemText) {
        this.itemText = itemText;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getCategoryID() {
        return categoryID;
    }

    public void setCategoryID(int categoryID) {
        this.categoryID = categoryID;
    }

    public boolean isSub() {
        return isSub;
    }

    public void setSub(boolean sub) {
        isSub = sub;
    }

    public String getItemSubText() {
        return itemSubText;
    }

    public void setItemSubText(String itemSubText) {
        this.itemSubText = itemSubText;
    }

    /**
     * Matches on image int, id, image URL and text, with two nulls counting as equal; type,
     * category, sub flag and secondary text are ignored, so entries that differ only in those
     * fields are equal.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof FMItem)) return false;
        FMItem that = (FMItem) obj;
        return this.getItemImage() == that.getItemImage() && this.getId() == that.getId()
                && Objects.equals(getItemImageURL(), that.getItemImageURL())
                && Objects.equals(getItemText(), that.getItemText());
    }
}
