// Stand-in for RichText (com.zzhoujay.richtext): ImageHolder, one <img> of the rendered html (its source and the
// width/height attributes it was given, 0 when absent).
package com.zzhoujay.richtext;

public class ImageHolder {

    private final String source;
    private final int width;
    private final int height;

    ImageHolder(String source, int width, int height) {
        this.source = source;
        this.width = width;
        this.height = height;
    }

    public String getSource() {
        return source;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public enum ScaleType {
        /** The image is scaled to the text view's width, keeping its aspect ratio. */
        fit_auto
    }
}
