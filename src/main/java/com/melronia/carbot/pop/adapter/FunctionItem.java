/*
 * Plain data holder for one permission-list row: an icon resource id, a title, a hint text and an
 * optional array of permission names. Two items are equal when their titles are equal.
 */
package com.melronia.carbot.pop.adapter;

public class FunctionItem {
    /**
     * 图标
     */
    private int functionItemImage;
    /**
     * 名称
     */
    private String functionItemText;
    /**
     * 提示文字
     */
    private String functionItemTip;
    /**
     * 关联权限
     */
    private String[] permission;

    public FunctionItem(int functionItemImage, String functionItemText, String functionItemTip, String[] permission) {
        this.functionItemImage = functionItemImage;
        this.functionItemText = functionItemText;
        this.functionItemTip = functionItemTip;
        this.permission = permission;
    }

    /**
     * This constructor leaves permission null, so getPermission returns null for items built this
     * way.
     */
    public FunctionItem(int functionItemImage, String functionItemText, String functionItemTip) {
        this.functionItemImage = functionItemImage;
        this.functionItemText = functionItemText;
        this.functionItemTip = functionItemTip;
    }

    public int getFunctionItemImage() {
        return functionItemImage;
    }

    public void setFunctionItemImage(int functionItemImage) {
        this.functionItemImage = functionItemImage;
    }

    public String getFunctionItemText() {
        return functionItemText;
    }

    public void setFunctionItemText(String functionItemText) {
        this.functionItemText = functionItemText;
    }

    public String getFunctionItemTip() {
        return functionItemTip;
    }

    public void setFunctionItemTip(String functionItemTip) {
        this.functionItemTip = functionItemTip;
    }

    public String[] getPermission() {
        return permission;
    }

    public void setPermission(String[] permission) {
        this.permission = permission;
    }

    @Override
    public boolean equals(Object o) {
        // The exact class is compared before the identity check, so an instance of a subclass
        // never equals a FunctionItem.
        if (o == null || this.getClass() != o.getClass()) return false;
        if (this == o) return true;
        FunctionItem that = (FunctionItem) o;
        // Only the title is compared, so List.contains or remove treats two rows with the same
        // title as one entry, even when their icons, tips or permissions differ.
        return functionItemText.equals(that.functionItemText);
    }
}
