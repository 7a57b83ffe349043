/*
 * Carries the id of a consultation record, supplementary text and file ids on top of
 * NoticeRequest, in package-private fields with getters and setters.
 */
package com.velvivio.lbpet.base.model;

import com.velvivio.zcj_common_libs.http.request.NoticeRequest;

/**
 * 问诊记录补充
 */

public class ConsultationSupplementAddModel extends NoticeRequest {

    /**
     * consultationId : 问诊记录ID
     * supplementContent : 补充内容
     * files : 文件ID
     */

    int consultationId;
    String supplementContent;
    /**
     * files is one String rather than a list, so several ids must be packed into it by the caller.
     * This class neither splits nor checks it.
     */
    String files;

    public int getConsultationId() {
        return consultationId;
    }

    public void setConsultationId(int consultationId) {
        this.consultationId = consultationId;
    }

    public String getSupplementContent() {
        return supplementContent;
    }

    public void setSupplementContent(String supplementContent) {
        this.supplementContent = supplementContent;
    }

    public String getFiles() {
        return files;
    }

    public void setFiles(String files) {
        this.files = files;
    }
}
