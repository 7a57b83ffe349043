/*
 * A comment with its author's nickname, avatar id, content and creation time, plus nested replies.
 * The replies reuse MerChanCommentDto.ChildContentBean rather than a type of their own.
 */
package com.velvivio.lbpet.base.dto;

import java.util.List;

/**
 * 评论（含回复）
 */
public class CommentDto {
    /**
     * id and zcbUserId have getters only. They keep their defaults (0 and null) unless the fields
     * are written directly.
     */
    private long id;
    private String zcbUserId;
    /**
     * Null when no replies were set, so check before iterating.
     */
    private List<MerChanCommentDto.ChildContentBean> children;
    private String content;
    private long createTime;
    private String headId;
    private String nickname;

    public long getId() {
        return id;
    }

    public String getZcbUserId() {
        return zcbUserId;
    }

    public List<MerChanCommentDto.ChildContentBean> getChildren() {
        return children;
    }

    public void setChildren(List<MerChanCommentDto.ChildContentBean> children) {
        this.children = children;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public String getHeadId() {
        return headId;
    }

    public void setHeadId(String headId) {
        this.headId = headId;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }
}
