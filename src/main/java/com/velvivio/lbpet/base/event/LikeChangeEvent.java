/*
 * Bundles a long content id, an int operate code and an int like count, all public fields set
 * together by the constructor.
 */
package com.velvivio.lbpet.base.event;

/**
 * 点赞状态变化：内容id、操作（点赞/取消）、最新点赞数
 */
public class LikeChangeEvent {
    public long id;
    public int operate;
    public int likeCount;

    public LikeChangeEvent(long id, int operate, int likeCount) {
        this.id = id;
        this.operate = operate;
        this.likeCount = likeCount;
    }
}
