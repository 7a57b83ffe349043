/*
 * Holds a path and a long time value as a serializable bean, with a readable string form.
 */
package com.velvivio.lbpet.component.shortvideo.bean;

import java.io.Serializable;

public class VideoEditInfo implements Serializable {
    public String path;
    /**
     * toString prints this value in quotes, like path.
     */
    public long time;

    @Override
    public String toString() {
        // A null path prints as the text null inside its quotes.
        return "VideoEditInfo{" +
                "path='" + path + '\'' +
                ", time='" + time + '\'' +
                '}';
    }
}
