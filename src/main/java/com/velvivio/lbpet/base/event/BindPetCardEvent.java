/*
 * Carries a label, a card number and an int bind type, all fixed by the constructor; with no
 * setters, receivers can only read them.
 */
package com.velvivio.lbpet.base.event;

public class BindPetCardEvent {

    private String currentLabel;

    private String currentCardNo;

    private int bindType;

    public BindPetCardEvent(String currentLabel,String currentCardNo,int type){
        this.currentLabel = currentLabel;
        this.currentCardNo = currentCardNo;
        this.bindType = type;
    }

    public String getCurrentLabel() {
        return currentLabel;
    }

    public String getCurrentCardNo() {
        return currentCardNo;
    }

    public int getBindType() {
        return bindType;
    }
}
