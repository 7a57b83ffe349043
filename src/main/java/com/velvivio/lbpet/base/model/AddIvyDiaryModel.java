/*
 * Holds the entries of one diary record, which are free text, two counts and two flags, and can
 * report whether any of them has been filled in.
 */
package com.velvivio.lbpet.base.model;

import android.text.TextUtils;

import com.velvivio.zcj_common_libs.http.request.NoticeRequest;

/**
 * Desc 添加常春藤日记
 */
public class AddIvyDiaryModel extends NoticeRequest {
    private String content;
    private int feedCount;
    private int exerciseCount;
    private int expelInsectFlag;
    private int bathFlag;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getFeedCount() {
        return feedCount;
    }

    public void setFeedCount(int feedCount) {
        this.feedCount = feedCount;
    }

    public int getExerciseCount() {
        return exerciseCount;
    }

    public void setExerciseCount(int exerciseCount) {
        this.exerciseCount = exerciseCount;
    }

    public int getExpelInsectFlag() {
        return expelInsectFlag;
    }

    public void setExpelInsectFlag(int expelInsectFlag) {
        this.expelInsectFlag = expelInsectFlag;
    }

    public int getBathFlag() {
        return bathFlag;
    }

    public void setBathFlag(int bathFlag) {
        this.bathFlag = bathFlag;
    }

    /**
     * Returns true only when every part is blank: content is null or "", both counts are zero or
     * negative, and neither flag is exactly 1. For example, content "", feedCount 0, exerciseCount
     * -1, expelInsectFlag 2 and bathFlag 0 gives true, because a flag of 2 is not 1. Content " "
     * gives false, since a space is not empty.
     */
    public boolean isAllEmpty() {
        return TextUtils.isEmpty(content) && feedCount <= 0 && exerciseCount <= 0
                && expelInsectFlag != 1 && bathFlag != 1;
    }
}
