package com.velvivio.lbpet.base.inteface;

/**
 * The type codes are strings, so compare them as "0" through "4", not as ints.
 */
public interface OnReFreshCommentListener {
    /**
     * 当主界面有评论时
     *
     * @param type 0:发表评论成功 1：删除评论 2:更新评论信息 3:视频消息有评论信息
     *             4:评论列表空数据，发布评论成功通知社交列表区刷新
     */
    void onReFreshComment(String type);
}
