/*
 * Carries one content id as a public long set by the constructor.
 */
package com.velvivio.lbpet.base.event;

/**
 * 生活内容已删除
 */
public class DeleteLifeContentEvent {
    public long id;

    public DeleteLifeContentEvent(long id) {
        this.id = id;
    }
}
