/*
 * Holds one page of topics as a list of nested ContentBean entries, each with an int id and a
 * topic name.
 */
package com.velvivio.lbpet.base.dto;

import java.util.List;

/**
 * 话题分页
 */
public class LifeTopicDto {
    private List<ContentBean> content;

    public List<ContentBean> getContent() {
        return content;
    }

    public void setContent(List<ContentBean> content) {
        this.content = content;
    }

    /**
     * Serializable, unlike the outer LifeTopicDto, so single topics can be passed on through Java
     * serialization.
     */
    public static class ContentBean implements java.io.Serializable {
        private int id;
        private String topicName;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getTopicName() {
            return topicName;
        }

        public void setTopicName(String topicName) {
            this.topicName = topicName;
        }
    }
}
