/*
 * Holds three int counters that start at 0. Because the fields are public, direct writes bypass
 * the setters. The class matches EvsFindKnowPhysicianModel field for field, yet the two types are
 * unrelated and not interchangeable.
 */
package com.velvivio.lbpet.base.event;

public class EvsFindReviewPhysicianModel {
    public EvsFindReviewPhysicianModel() {
        //空构造函数
    }

    public int likecount;

    public int likestatus;

    public int readcount;

    public int getReadcount() {
        return readcount;
    }

    public void setReadcount(int readcount) {
        this.readcount = readcount;
    }

    public int getLikestatus() {
        return likestatus;
    }

    public void setLikestatus(int likestatus) {
        this.likestatus = likestatus;
    }

    public int getLikecount() {
        return likecount;
    }

    public void setLikecount(int likecount) {
        this.likecount = likecount;
    }
}
