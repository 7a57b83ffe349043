/*
 * Models one helper question as a title, an int type, an id, a sort value and a list of options.
 * Each option has a name, an id and a nullable selection flag. The question id, the sort value and
 * the option id have getters only, so they cannot be changed through this class.
 */
package com.velvivio.lbpet.base.bean;

import java.util.List;

/**
 * 问诊助手问题及选项
 */
public class InquiryHelperQuestionOptionsBean {
    private List<OptionsListBean> optionsList;
    private String title;
    private int type;
    private long id;
    private int sort;

    public long getId() {
        return id;
    }

    public int getSort() {
        return sort;
    }

    public List<OptionsListBean> getOptionsList() {
        return optionsList;
    }

    public void setOptionsList(List<OptionsListBean> optionsList) {
        this.optionsList = optionsList;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public static class OptionsListBean {
        private String name;
        /**
         * A boxed Boolean, so it has three states: null when never set, true, or false. Unboxing
         * null throws NullPointerException.
         */
        private Boolean select;
        private long id;

        public long getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public Boolean getSelect() {
            return select;
        }

        public void setSelect(Boolean select) {
            this.select = select;
        }
    }
}
