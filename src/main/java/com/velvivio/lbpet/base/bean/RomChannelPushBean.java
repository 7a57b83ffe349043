/*
 * Holds a push message id and a nested extras object that carries only a cover url. The fields
 * keep their underscored names, and the accessors follow them, as in getMsg_id.
 */
package com.velvivio.lbpet.base.bean;

/**
 * 厂商通道推送内容
 */
public class RomChannelPushBean {
    private String msg_id;
    /**
     * Null until set, so reading getN_extras().getCoverUrl() needs a null check first.
     */
    private NExtras n_extras;

    public String getMsg_id() {
        return msg_id;
    }

    public void setMsg_id(String msg_id) {
        this.msg_id = msg_id;
    }

    public NExtras getN_extras() {
        return n_extras;
    }

    public void setN_extras(NExtras n_extras) {
        this.n_extras = n_extras;
    }

    public static class NExtras {
        private String coverUrl;

        public String getCoverUrl() {
            return coverUrl;
        }

        public void setCoverUrl(String coverUrl) {
            this.coverUrl = coverUrl;
        }
    }
}
