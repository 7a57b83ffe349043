/*
 * Three int counters for notice types, each 0 until set. They pass through their accessors
 * unchanged, with no totals or checks.
 */
package com.velvivio.lbpet.base.dto;

public class NoticeStatusDto {
    private int remindCount;//提醒
    private int warningCount;//	警告
    private int fineCount;//罚单

    public int getFineCount() {
        return fineCount;
    }

    public void setFineCount(int fineCount) {
        this.fineCount = fineCount;
    }

    public int getRemindCount() {
        return remindCount;
    }

    public void setRemindCount(int remindCount) {
        this.remindCount = remindCount;
    }

    public int getWarningCount() {
        return warningCount;
    }

    public void setWarningCount(int warningCount) {
        this.warningCount = warningCount;
    }
}
