/*
 * Carries one visibility flag, set through the constructor and changeable later with setVisible.
 */
package com.velvivio.lbpet.base.bean;

/**
 * 可见性变化通知
 */
public class VisibleBean {
    private boolean visible;

    public VisibleBean(boolean visible) {
        this.visible = visible;
    }

    public boolean getVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }
}
