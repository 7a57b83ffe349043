// Stand-in for RichText (com.zzhoujay.richtext): callback.ImageGetter, supplies the drawable shown for each <img>
// (it may fill in later) and drops its pending loads on recycle().
package com.zzhoujay.richtext.callback;

import android.graphics.drawable.Drawable;
import android.widget.TextView;

import com.zzhoujay.richtext.ImageHolder;
import com.zzhoujay.richtext.RichTextConfig;

public interface ImageGetter {

    Drawable getDrawable(ImageHolder holder, RichTextConfig config, TextView textView);

    void recycle();
}
