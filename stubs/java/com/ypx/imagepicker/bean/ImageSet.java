// Stand-in for YImagePicker (com.ypx.imagepicker, not served here): a folder of images.
package com.ypx.imagepicker.bean;

import java.io.Serializable;

public class ImageSet implements Serializable {
    public String name;
}
