/*
 * Holds one question, its options, and the index of the chosen option. The index starts at -1 so a
 * new item reads as unanswered. options starts as an empty ArrayList, so getOptions returns a
 * list, not null, unless setOptions(null) is called.
 */
package com.velvivio.lbpet.base.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 问答题及其选项，answer 为选中选项下标，-1 未答
 */
public class QuestionItem {
    private int answer = -1;
    private long id;
    private List<OptionItem> options = new ArrayList<>();
    private String question;

    public int getAnswer() {
        return answer;
    }

    /**
     * There is no bounds check, so any int is stored, including an index past the options list or
     * below -1. With three options, only 0 to 2 are real picks.
     */
    public void setAnswer(int answer) {
        this.answer = answer;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public List<OptionItem> getOptions() {
        return options;
    }

    public void setOptions(List<OptionItem> options) {
        this.options = options;
    }

    public String getQuestion() {
        return question;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public static class OptionItem {
        private String desc;
        private long id;

        public OptionItem() {
        }

        /**
         * Leaves id at 0, so every option built this way shares id 0.
         */
        public OptionItem(String desc) {
            this.desc = desc;
        }

        public OptionItem(String desc, long id) {
            this.desc = desc;
            this.id = id;
        }

        public String getDesc() {
            return desc;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public long getId() {
            return id;
        }

        public void setId(long id) {
            this.id = id;
        }
    }
}
