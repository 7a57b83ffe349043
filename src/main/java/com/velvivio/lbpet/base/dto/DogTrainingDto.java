/*
 * Carries one dog training item: its id, name, cover string, read count and correlation count,
 * each kept in a private field with a matching getter and setter.
 */
package com.velvivio.lbpet.base.dto;

/**
 * 训犬项目
 */
public class DogTrainingDto {
    private int correlationCount;
    private String cover;
    private String name;
    private int readCount;
    /**
     * The id is a long while the two counts are int; an id that was never set reads as 0.
     */
    private long id;

    public int getCorrelationCount() {
        return correlationCount;
    }

    public void setCorrelationCount(int correlationCount) {
        this.correlationCount = correlationCount;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getReadCount() {
        return readCount;
    }

    public void setReadCount(int readCount) {
        this.readCount = readCount;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }
}
