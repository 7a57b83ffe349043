/*
 * Adds a list of integer ids to what BaseReq carries; the list stays null until setIdList is
 * called.
 */
package com.velvivio.lbpet.base.bean;

import com.velvivio.lbpet.base.rest.entity.BaseReq;
import java.util.List;

/**
 * 按分类id查询喂养知识
 */
public class BreedDetailModel extends BaseReq {
    private List<Integer> idList;

    public List<Integer> getIdList() {
        return idList;
    }

    public void setIdList(List<Integer> idList) {
        this.idList = idList;
    }
}
