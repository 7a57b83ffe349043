/*
 * Holds a self-diagnosis result: one comprehensive text and a list of DrugDetailBean entries. The
 * list is stored and returned by reference and is null when never set.
 */
package com.velvivio.lbpet.base.dto;

import java.io.Serializable;
import java.util.List;

/**
 * 自诊结果
 */
public class DiseaseQuestionComprehensiveDTO implements Serializable {
    private String comprehensive;
    private List<DrugDetailBean> drugDetailList;

    public String getComprehensive() {
        return comprehensive;
    }

    public void setComprehensive(String comprehensive) {
        this.comprehensive = comprehensive;
    }

    public List<DrugDetailBean> getDrugDetailList() {
        return drugDetailList;
    }

    public void setDrugDetailList(List<DrugDetailBean> drugDetailList) {
        this.drugDetailList = drugDetailList;
    }
}
