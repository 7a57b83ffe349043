/*
 * A BaseReq subclass that adds a long articleId and a String content. Neither is validated here,
 * so null or empty text passes through as it is.
 */
package com.velvivio.lbpet.base.model;

import com.velvivio.lbpet.base.rest.entity.BaseReq;

/**
 * 发表评论
 */
public class AddCommentModel extends BaseReq {
    private long articleId;
    private String content;

    public long getArticleId() {
        return articleId;
    }

    public void setArticleId(long articleId) {
        this.articleId = articleId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
