/*
 * Describes one topic in detail: title, topic name, brief description, small cover and detail
 * strings, a join count and a list of virtual users.
 */
package com.velvivio.lbpet.base.dto;

import java.util.List;

/**
 * 话题详情
 */
public class LifeTopicInfoDto {
    private String briefDesc;
    private String coverUrlSmall;
    private String detailUrlSmall;
    private String title;
    private String topicName;
    /**
     * Elements are ContentDto.VirtualUserPO; this class only stores the list reference and never
     * inspects its entries.
     */
    private List<ContentDto.VirtualUserPO> virtualUserList;
    /**
     * joinCount is an int kept apart from the size of virtualUserList; nothing here keeps the two
     * in step, so a count of 120 can sit beside a list of three users.
     */
    private int joinCount;

    public String getBriefDesc() {
        return briefDesc;
    }

    public void setBriefDesc(String briefDesc) {
        this.briefDesc = briefDesc;
    }

    public String getCoverUrlSmall() {
        return coverUrlSmall;
    }

    public void setCoverUrlSmall(String coverUrlSmall) {
        this.coverUrlSmall = coverUrlSmall;
    }

    public String getDetailUrlSmall() {
        return detailUrlSmall;
    }

    public void setDetailUrlSmall(String detailUrlSmall) {
        this.detailUrlSmall = detailUrlSmall;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTopicName() {
        return topicName;
    }

    public void setTopicName(String topicName) {
        this.topicName = topicName;
    }

    public List<ContentDto.VirtualUserPO> getVirtualUserList() {
        return virtualUserList;
    }

    public void setVirtualUserList(List<ContentDto.VirtualUserPO> virtualUserList) {
        this.virtualUserList = virtualUserList;
    }

    public int getJoinCount() {
        return joinCount;
    }

    public void setJoinCount(int joinCount) {
        this.joinCount = joinCount;
    }
}
