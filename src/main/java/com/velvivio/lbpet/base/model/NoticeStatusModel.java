/*
 * Extends NoticeRequest with three long ids (remind, warning and fine), each exposed through a
 * getter and setter pair.
 */
package com.velvivio.lbpet.base.model;

import com.velvivio.zcj_common_libs.http.request.NoticeRequest;

public class NoticeStatusModel extends NoticeRequest {
    private long remindId;

    public long getRemindId() {
        return remindId;
    }

    public void setRemindId(long remindId) {
        this.remindId = remindId;
    }

    public long getWarningId() {
        return warningId;
    }

    public void setWarningId(long warningId) {
        this.warningId = warningId;
    }

    public long getFineId() {
        return fineId;
    }

    public void setFineId(long fineId) {
        this.fineId = fineId;
    }

    /**
     * Field order does not matter in Java; any id that is never set reads 0.
     */
    private long warningId;
    private long fineId;
}
