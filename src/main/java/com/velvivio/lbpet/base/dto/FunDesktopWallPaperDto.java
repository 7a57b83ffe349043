/*
 * Describes one fun desktop wallpaper: id, title, the tag id it belongs to, a thumbnail string and
 * a pic1 string, plus a downScuess flag.
 */
package com.velvivio.lbpet.base.dto;

/**
 * 趣桌面壁纸
 */
public class FunDesktopWallPaperDto {
    /**
     * downScuess starts false and changes only through setDownScuess; nothing in this class sets
     * it on its own.
     */
    private boolean downScuess;
    private int id;
    private String pic1;
    /**
     * tagId is a plain int, so an item whose tag id was never set reads as 0.
     */
    private int tagId;
    private String thumbnail;
    private String title;

    public boolean getDownScuess() {
        return downScuess;
    }

    public void setDownScuess(boolean downScuess) {
        this.downScuess = downScuess;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getPic1() {
        return pic1;
    }

    public void setPic1(String pic1) {
        this.pic1 = pic1;
    }

    public int getTagId() {
        return tagId;
    }

    public void setTagId(int tagId) {
        this.tagId = tagId;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
