/*
 * Holds a nose-print one-to-one result as an int exist code and a long archive time, each 0 until
 * set.
 */
package com.velvivio.lbpet.base.dto;

/**
 * 鼻纹 1:1 比对结果
 */
public class DetectOneToOneDto {
    private long archivesTime;
    private int exist;

    public long getArchivesTime() {
        return archivesTime;
    }

    public void setArchivesTime(long archivesTime) {
        this.archivesTime = archivesTime;
    }

    public int getExist() {
        return exist;
    }

    public void setExist(int exist) {
        this.exist = exist;
    }
}
