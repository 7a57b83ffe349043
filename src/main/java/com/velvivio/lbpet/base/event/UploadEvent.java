/*
 * Describes one step of a content upload as a status code, a content type and status-specific
 * data. Instances come only from the three static factories, each using one private constructor.
 * An uploading event carries total and current counts, a success event carries a result model, and
 * a failed event carries an error code and message. Fields a constructor does not set keep their
 * defaults, so a failed event reports total and current as 0 and model as null.
 */
package com.velvivio.lbpet.base.event;

public class UploadEvent {
    /**
     * STATUS_START is only the field default; no factory produces it.
     */
    public static final int STATUS_START = 0;
    public static final int STATUS_UPLOADING = 1;
    public static final int STATUS_SUCCESS = 2;
    public static final int STATUS_FAILED = -1;

    /**
     * The type numbers 4 to 7 match the raw values LifeSubmitTaskManager checks; any other value,
     * including 0, goes to its default task.
     */
    public static final int CONTENT_TYPE_MONENT = 0;
    /**
     * 转让类型
     */
    public static final int CONTENT_TYPE_TRANSFER = 4;
    /**
     * 领养类型
     */
    public static final int CONTENT_TYPE_ADOPT = 5;
    /**
     * 宠爱主页
     */
    public static final int CONTENT_TYPE_PET_LOVE = 6;
    /**
     * 寻宠启事
     */
    public static final int CONTENT_TYPE_FIND_PET = 7;

    private int type = CONTENT_TYPE_MONENT;
    private int status = STATUS_START;

    private long total;
    private long current;
    private String code;
    private String errorMsg;
    private Object model;

    private UploadEvent(int status, long total, long current, int type) {
        this.status = status;
        this.total = total;
        this.current = current;
        this.type = type;
    }

    private UploadEvent(int status, Object model, int type) {
        this.status = status;
        this.model = model;
        this.type = type;
    }

    private UploadEvent(int status, String code, String errorMsg, int type) {
        this.status = status;
        this.code = code;
        this.errorMsg = errorMsg;
        this.type = type;
    }

    public int getStatus() {
        return status;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public long getCurrent() {
        return current;
    }

    public long getTotal() {
        return total;
    }

    /**
     * Example: getUploadingEvent(1000, 250, CONTENT_TYPE_TRANSFER) yields status 1, type 4, total
     * 1000 and current 250.
     */
    public static UploadEvent getUploadingEvent(long total, long current, int type) {
        return new UploadEvent(STATUS_UPLOADING, total, current, type);
    }

    public static UploadEvent getSuccessEvent(Object model, int type) {
        return new UploadEvent(STATUS_SUCCESS, model, type);
    }

    public static UploadEvent getFailedEvent(String code, String errorMsg, int type) {
        return new UploadEvent(STATUS_FAILED, code, errorMsg, type);
    }

    public Object getModel() {
        return model;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }
}
