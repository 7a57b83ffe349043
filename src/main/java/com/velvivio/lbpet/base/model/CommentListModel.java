/*
 * Carries an article id and comment text on top of NoticeRequest. headlineId is a primitive int
 * and reads 0 when unset, while comment stays null.
 */
package com.velvivio.lbpet.base.model;

import com.velvivio.zcj_common_libs.http.request.NoticeRequest;

/**
 * 添加评论
 */
public class CommentListModel extends NoticeRequest {

    /**
     * headlineId : 文章id
     * comment : 评论内容
     */

    private int headlineId;
    private String comment;

    public int getHeadlineId() {
        return headlineId;
    }

    public void setHeadlineId(int headlineId) {
        this.headlineId = headlineId;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }
}
