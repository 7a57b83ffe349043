/*
 * Holds one reply's display values as a plain bean: names, reply text, a nullable child-reply
 * flag, and the like status and like count.
 */
package com.velvivio.lbpet.base.dto;

public class ChildCommentDto {


    /**
     * These fields have no access modifier, so code in the same package can read and write them
     * directly, bypassing the accessors.
     */
    String replayName;
    String replayCOontent;
    /**
     * The Boolean is boxed and starts as null. Using getIsReplayChild() in an if condition without
     * a null check throws NullPointerException on unboxing.
     */
    Boolean isReplayChild;
    String parentReplayName;
    int likeStatus;
    int likeCount;

    public String getReplayName() {
        return replayName;
    }

    public void setReplayName(String replayName) {
        this.replayName = replayName;
    }

    public String getReplayCOontent() {
        return replayCOontent;
    }

    public void setReplayCOontent(String replayCOontent) {
        this.replayCOontent = replayCOontent;
    }

    public Boolean getIsReplayChild() {
        return isReplayChild;
    }

    public void setIsReplayChild(Boolean replayChild) {
        isReplayChild = replayChild;
    }

    public String getParentReplayName() {
        return parentReplayName;
    }

    public void setParentReplayName(String parentReplayName) {
        this.parentReplayName = parentReplayName;
    }

    public int getLikeStatus() {
        return likeStatus;
    }

    public void setLikeStatus(int likeStatus) {
        this.likeStatus = likeStatus;
    }

    public int getLikeCount() {
        return likeCount;
    }

    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
    }
}
