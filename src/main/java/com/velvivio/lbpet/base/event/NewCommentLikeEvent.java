/*
 * Carries six unread counts fixed at construction and exposed only through getters. The total
 * unread count is passed separately; nothing here checks that it equals the sum of the other five.
 */
package com.velvivio.lbpet.base.event;

/**
 * 有未读消息数后的事件
 *
 */

public class NewCommentLikeEvent {

    private int unreadMsgCount;

    private int mLikeCount;

    private int mCommentCount;

    private int mNoticeCount;

    private int mWarningCount;

    private int mFineCount;

    /**
     * All six parameters are int, so arguments given in the wrong order still compile. The order
     * is total unread, like, comment, notice, warn, then fine.
     */
    public NewCommentLikeEvent(int unreadMsgCount,int likeCount,int commentCount,int notice,int warn,int fine){
        this.unreadMsgCount = unreadMsgCount;
        mLikeCount = likeCount;
        mCommentCount = commentCount;
        mNoticeCount = notice;
        mWarningCount = warn;
        mFineCount = fine;
    }

    public int getUnreadMsgCount() {
        return unreadMsgCount;
    }

    public int getmLikeCount() {
        return mLikeCount;
    }

    public int getmCommentCount() {
        return mCommentCount;
    }

    public int getmNoticeCount() {
        return mNoticeCount;
    }

    public int getmWarningCount() {
        return mWarningCount;
    }

    public int getmFineCount() {
        return mFineCount;
    }
}
