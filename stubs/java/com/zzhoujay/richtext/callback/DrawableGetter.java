// Stand-in for RichText (com.zzhoujay.richtext): callback.DrawableGetter, supplies a drawable for an image (used for
// the error image shown when an image can't be loaded).
package com.zzhoujay.richtext.callback;

import android.graphics.drawable.Drawable;
import android.widget.TextView;

import com.zzhoujay.richtext.ImageHolder;
import com.zzhoujay.richtext.RichTextConfig;

public interface DrawableGetter {
    Drawable getDrawable(ImageHolder holder, RichTextConfig config, TextView textView);
}
