package com.valrelin.noseprint.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Serializable holder for one recognize result: the image urls the server returned.
 */
public class RecognizeResultBean implements Serializable {
    private List<String> images;

    public List<String> getImages() {
        return images;
    }

    public void setImages(List<String> images) {
        this.images = images;
    }

    @Override
    public String toString() {
        return "RecognizeResultBean{" +
                "images=" + images +
                '}';
    }
}
