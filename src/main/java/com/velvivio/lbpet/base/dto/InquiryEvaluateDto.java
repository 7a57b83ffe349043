/*
 * Describes one inquiry evaluation question: a long id, a title, and a list of answer options,
 * each an OptionsListBean with its own long id and name.
 */
package com.velvivio.lbpet.base.dto;

import java.util.List;

/**
 * 问诊评价题
 */
public class InquiryEvaluateDto {
    private long id;
    private String title;
    /**
     * The getter returns the stored reference itself, which is null until setOptionsList runs.
     */
    private List<OptionsListBean> optionsList;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<OptionsListBean> getOptionsList() {
        return optionsList;
    }

    public void setOptionsList(List<OptionsListBean> optionsList) {
        this.optionsList = optionsList;
    }

    /**
     * Static nested, so options are built without an outer question instance.
     */
    public static class OptionsListBean {
        private long id;
        private String name;

        public long getId() {
            return id;
        }

        public void setId(long id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
