/*
 * Carries one page of question summaries. content holds the page's entries as id and question
 * pairs, and total is a separate count kept beside them; nothing here ties total to the size of
 * content.
 */
package com.velvivio.lbpet.base.bean;

import java.util.List;

/**
 * 常见问题分页
 */
public class CustomerServiceProblemBean {
    /**
     * Null until setContent is called, so code that iterates it must handle null.
     */
    private List<ContentBean> content;
    private int total;

    public List<ContentBean> getContent() {
        return content;
    }

    public void setContent(List<ContentBean> content) {
        this.content = content;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public static class ContentBean {
        private long id;
        private String question;

        public long getId() {
            return id;
        }

        public void setId(long id) {
            this.id = id;
        }

        public String getQuestion() {
            return question;
        }

        public void setQuestion(String question) {
            this.question = question;
        }
    }
}
