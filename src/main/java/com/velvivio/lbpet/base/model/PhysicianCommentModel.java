/*
 * Extends NoticeRequest with an inquiry id, comment text, and two strings for comment tag ids and
 * tag names, all plain accessor pairs.
 */
package com.velvivio.lbpet.base.model;

import com.velvivio.zcj_common_libs.http.request.NoticeRequest;

public class PhysicianCommentModel extends NoticeRequest {
    /**
     * An unset inquiry id reads 0.
     */
    private int inquiryId;
    private String commentContent;
    /**
     * Tag ids and tag names are single strings, not lists; this class does not split them or pair
     * them up.
     */
    private String commentTagIds;
    private String commentTagNames;

    public int getInquiryId() {
        return inquiryId;
    }

    public void setInquiryId(int inquiryId) {
        this.inquiryId = inquiryId;
    }

    public String getCommentContent() {
        return commentContent;
    }

    public void setCommentContent(String commentContent) {
        this.commentContent = commentContent;
    }

    public String getCommentTagIds() {
        return commentTagIds;
    }

    public void setCommentTagIds(String commentTagIds) {
        this.commentTagIds = commentTagIds;
    }

    public String getCommentTagNames() {
        return commentTagNames;
    }

    public void setCommentTagNames(String commentTagNames) {
        this.commentTagNames = commentTagNames;
    }
}
