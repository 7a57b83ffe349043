/*
 * View that cycles through a list of strings, each optionally with an image, inside a ViewFlipper
 * it creates itself, moving to the next item on a timer with enter and exit animations. The
 * constructor reads styling, timing and direction from XML attributes, builds the flipper and
 * starts the timer; setDatas or setDatasWithImages then fill the flipper with one child per
 * string. The running and detached flags gate the repeating AutoScrollTask: attaching to a window
 * restarts it, detaching stops it, and stopFlipping removes the posted task. A click on the
 * flipper reports the shown string and its index to the callback.
 */
package com.velvivio.zcj_common_libs.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.velvivio.zcj_common_libs.R;
import com.velvivio.zcj_common_libs.utils.DensityUtils;
import com.velvivio.zcj_common_libs.image.ImageLoader;

import java.util.List;

public class TextBannerView extends RelativeLayout {

    /**
     * viewflipper : 自动轮播控件
     */
    private ViewFlipper flipper;

    /**
     * 自动轮播间隔时间，单位毫秒，默认3000毫秒
     */
    private int interval = 3000;
    /**
     * 文字展示，如果超过1行是否显示省略号<br>
     * true以截段显示，false不截断
     */
    private boolean singleLine = false;

    /**
     * 轮播的文字项目，默认黑色
     */
    private int textColor = Color.BLACK;

    /**
     * 轮播的文字项目，默认大小16sp
     */
    private int textSize = 16;
    /**
     * 文字对齐方式,包括居中居左居右
     */
    private int gravity = Gravity.LEFT
            | Gravity.CENTER_VERTICAL;

    /**
     * 文字属性，比如下划线等
     */
    private int paintFlags = -1;

    /**
     * 文字字体粗细
     */
    private int typeface = Typeface.NORMAL;

    /**
     * 文本数据，必须有
     */
    private List<String> datas;

    /**
     * 动画持续时间
     */
    private int animDuration = 1500;

    /**
     * True only when the XML gave setAnimDuration; without it, animDuration stays 1500 ms.
     */
    private boolean hasAnimDuration = false;
    /**
     * 是否有设置了动画方向
     */
    private boolean hasDirection = false;

    /**
     * 自动轮播控件也点击事件
     */
    private StringIntCallback itemClickListener;

    /**
     * 自动轮播控件动画主要分4个方向，默认为从右边进来，左边出的方向
     */
    private int direction = 0;

    /**
     * 自动轮播动画进入的动画资源
     */
    private int inAnimRes = R.anim.anim_right_in;

    /**
     * 自动轮播动画结束出去的动画资源
     */
    private int outAnimRes = R.anim.anim_left_out;

    /**
     * One shared Runnable instance, so removeCallbacks in stopFlipping can cancel whatever post is
     * pending.
     */
    private AutoScrollTask scrollTask = new AutoScrollTask();
    /**
     * Set by startFlipping and cleared by stopFlipping; while it is true, startFlipping returns
     * early, so repeated calls do not post the task twice.
     */
    private boolean running;
    /**
     * While true, startFlipping refuses to post.
     */
    private boolean detached;

    public TextBannerView(Context context) {
        // Delegates with null attributes, so every attribute read falls back to the declared field
        // defaults.
        this(context, null);
    }

    public TextBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs, 0);
    }

    private void initAttributes(Context context, AttributeSet attrs, int defStyle) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs,
                R.styleable.TextBannerViewStyle, defStyle, 0);
        // Each read passes the current field as its fallback, so a missing attribute keeps the
        // declared default; singleLine instead falls back to a literal false.
        interval = typedArray.getInteger(
                R.styleable.TextBannerViewStyle_setInterval, interval);
        singleLine = typedArray.getBoolean(
                R.styleable.TextBannerViewStyle_setSingleLine, false);
        textColor = typedArray.getColor(
                R.styleable.TextBannerViewStyle_setTextColor, textColor);

        if (typedArray.hasValue(R.styleable.TextBannerViewStyle_setTextSize)) {
            // getDimension returns pixels, so the value goes through DensityUtils.px2sp and is
            // stored for TextView.setTextSize, which takes sp; without the attribute the default
            // 16 is kept.
            textSize = (int) typedArray.getDimension(
                    R.styleable.TextBannerViewStyle_setTextSize, textSize);
            textSize = (int) DensityUtils.px2sp(context, textSize);
        }

        // gravity
        int gravityNomal = typedArray.getInt(
                R.styleable.TextBannerViewStyle_setGravity, 0);
        // Values outside 0 to 2 match no case and keep the default, left and vertically centered.
        switch (gravityNomal) {
            case 0:// left
                gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
                break;
            case 1:// center
                gravity = Gravity.CENTER;
                break;
            case 2:// right
                gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
                break;
        }

        hasAnimDuration = typedArray
                .hasValue(R.styleable.TextBannerViewStyle_setAnimDuration);
        animDuration = typedArray.getInt(
                R.styleable.TextBannerViewStyle_setAnimDuration, animDuration);

        hasDirection = typedArray
                .hasValue(R.styleable.TextBannerViewStyle_setDirection);
        direction = typedArray.getInt(
                R.styleable.TextBannerViewStyle_setDirection, direction);

        // The case labels name the side items leave from: 0 brings them in from the bottom and out
        // through the top. Without the attribute, or with a value outside 0 to 3, items enter from
        // the right and leave to the left.
        if (hasDirection) {
            switch (direction) {
                case 0:// top
                    inAnimRes = R.anim.anim_bottom_in;
                    outAnimRes = R.anim.anim_top_out;
                    break;
                case 1:// bottom
                    inAnimRes = R.anim.anim_top_in;
                    outAnimRes = R.anim.anim_bottom_out;
                    break;
                case 2:// left
                    inAnimRes = R.anim.anim_right_in;
                    outAnimRes = R.anim.anim_left_out;
                    break;
                case 3:// right
                    inAnimRes = R.anim.anim_left_in;
                    outAnimRes = R.anim.anim_right_out;
                    break;
            }
        } else {
            // defaut is right-to-left
            inAnimRes = R.anim.anim_right_in;
            outAnimRes = R.anim.anim_left_out;
        }
        // set the textview style property;
        paintFlags = typedArray.getInt(
                R.styleable.TextBannerViewStyle_setFlags, paintFlags);
        switch (paintFlags) {
            case 0:// Paint.STRIKE_THRU_TEXT_FLAG|Paint.ANTI_ALIAS_FLAG
                paintFlags = Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG;
                break;
            case 1:// Paint.UNDERLINE_TEXT_FLAG|Paint.ANTI_ALIAS_FLAG;
                paintFlags = Paint.UNDERLINE_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG;
                break;
            default:
                paintFlags = Paint.ANTI_ALIAS_FLAG;
                break;
        }

        // Read before recycle, which must be the last TypedArray access. 0 keeps Typeface.NORMAL,
        // and values above 3 reach setTypeface unchanged.
        typeface = typedArray.getInt(
                R.styleable.TextBannerViewStyle_setTypeface, typeface);
        typedArray.recycle();
        switch (typeface) {
            case 1:// Typeface.BOLD
                typeface = Typeface.BOLD;
                break;
            case 2:// Typeface.ITALIC
                typeface = Typeface.ITALIC;
                break;
            case 3:// Typeface.BOLD_ITALIC
                typeface = Typeface.BOLD_ITALIC;
                break;
        }

        // The flipper fills this layout and is built before any data exists, so setDatas can be
        // called right after construction.
        flipper = new ViewFlipper(getContext());
        LayoutParams layoutParams = new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        flipper.setLayoutParams(layoutParams);
        addView(flipper);
        // The timer already starts here, before any data is set, so the first flip comes interval
        // ms after construction whether or not data has arrived.
        startFlipping();

        flipper.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The size check matters because setDatas with a null or empty list returns before
                // removing the old children, so the flipper can show an index the new list lacks.
                int position = flipper.getDisplayedChild();
                if (itemClickListener != null && datas != null && position < datas.size()) {
                    itemClickListener
                            .onResult(datas.get(position), position);
                }
            }
        });
    }

    /**
     * 关闭轮播
     */
    public void stopFlipping() {
        // 如果不是轮播的,则返回
        if (!running) {
            return;
        }
        // Cancels the pending post. If a run is already in progress, it sees running as false and
        // does not repost.
        removeCallbacks(scrollTask);
        running = false;
    }

    /**
     * 开启轮播
     */
    public void startFlipping() {
        // 如果已经开始轮播或者是Detached的,则不再轮播
        if (running || detached) {
            return;
        }
        running = true;
        // The first flip comes after interval ms, 3000 by default; AutoScrollTask schedules later
        // ones.
        postDelayed(scrollTask, interval);
    }

    /**
     * 给轮播设置动画
     *
     * @param inAnimRes  开始动画
     * @param outAnimRes 消失动画
     */
    private void setAnimations(int inAnimRes, int outAnimRes) {
        // Loaded fresh on every flip, with animDuration overriding the duration in the resource.
        // The in animation applies to the child being shown and the out animation to the child
        // being hidden.
        Animation inAnim = AnimationUtils.loadAnimation(getContext(), inAnimRes);
        inAnim.setDuration(animDuration);
        flipper.setInAnimation(inAnim);

        Animation outAnim = AnimationUtils.loadAnimation(getContext(),
                outAnimRes);
        outAnim.setDuration(animDuration);
        flipper.setOutAnimation(outAnim);
    }

    /**
     * 为FlipperView填充文字数据
     */
    public void setDatas(List<String> datas) {
        this.datas = datas;
        // A null or empty list still replaces datas but returns before touching the flipper, so
        // the previous children stay on screen.
        if (this.datas == null || this.datas.size() <= 0) {
            return;
        }
        flipper.removeAllViews();
        // Children are added at index i in list order, so the flipper's displayed-child index
        // equals the string's index in datas, which the click handler relies on.
        for (int i = 0; i < this.datas.size(); i++) {
            final TextView textView = new TextView(getContext());
            bindText(textView, i);
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // 把布局添加到flipper中
            flipper.addView(textView, i, lp);
        }
    }

    /**
     * 为FlipperView填充文字及图片数据
     */
    public void setDatasWithImages(List<String> datas, List<String> images, int imageSize, int imageGravity, int imageMargin) {
        this.datas = datas;
        // Same early return as setDatas. images needs at least as many entries as datas, because
        // images.get(i) runs for every index.
        if (this.datas == null || this.datas.isEmpty()) {
            return;
        }
        flipper.removeAllViews();
        for (int i = 0; i < this.datas.size(); i++) {
            // 添加图片及图片描述文字
            final TextView textView = new TextView(getContext());
            bindText(textView, i);
            LinearLayout linearLayout = new LinearLayout(getContext());
            // The image view is a square of twice imageSize, so 24 gives 48 by 48, with
            // imageMargin added on the side that faces the text.
            ViewGroup.MarginLayoutParams imageViewLayoutParams = new ViewGroup.MarginLayoutParams(imageSize * 2, imageSize * 2);
            linearLayout.setGravity(gravity);
            LinearLayout.LayoutParams textViewLayoutParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
            );

            ImageView imageView1 = new ImageView(getContext());
            imageView1.setLayoutParams(imageViewLayoutParams);
            // imageGravity is compared by equality, so only exactly LEFT, TOP, RIGHT or BOTTOM
            // match. Any other value adds neither view, leaving an empty row, while the image is
            // still loaded into the unattached ImageView.
            if (imageGravity == Gravity.LEFT) {
                imageViewLayoutParams.rightMargin = imageMargin;
                linearLayout.setOrientation(LinearLayout.HORIZONTAL);
                linearLayout.addView(imageView1, imageViewLayoutParams);
                linearLayout.addView(textView, textViewLayoutParams);
            } else if (imageGravity == Gravity.TOP) {
                imageViewLayoutParams.bottomMargin = imageMargin;
                linearLayout.setOrientation(LinearLayout.VERTICAL);
                linearLayout.addView(imageView1, imageViewLayoutParams);
                linearLayout.addView(textView, textViewLayoutParams);
            } else if (imageGravity == Gravity.RIGHT) {
                imageViewLayoutParams.leftMargin = imageMargin;
                linearLayout.setOrientation(LinearLayout.HORIZONTAL);
                linearLayout.addView(textView, textViewLayoutParams);
                linearLayout.addView(imageView1, imageViewLayoutParams);
            } else if (imageGravity == Gravity.BOTTOM) {
                imageViewLayoutParams.topMargin = imageMargin;
                linearLayout.setOrientation(LinearLayout.VERTICAL);
                linearLayout.addView(textView, textViewLayoutParams);
                linearLayout.addView(imageView1, imageViewLayoutParams);
            }

            ImageLoader.getInstance().loadImage(getContext(), imageView1, imageSize, images.get(i), R.mipmap.icon_head_defaut);

            // 把布局添加到flipper中
            flipper.addView(linearLayout, i);
        }
    }

    /**
     * 给TextView框绑定数据
     */
    private void bindText(final TextView textView, int i) {
        // Reads datas by index, so both setters assign datas before calling this.
        textView.setText(datas.get(i));
        textView.setSingleLine(singleLine);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setTextColor(textColor);
        textView.setTextSize(textSize);
        textView.setGravity(gravity);
        // setFlags replaces every paint flag with paintFlags, so anti-aliasing stays on only
        // because each mapped value includes ANTI_ALIAS_FLAG.
        textView.getPaint().setFlags(paintFlags);
        // A null typeface means only the style is applied, to the default family.
        textView.setTypeface(null, typeface);
    }

    public void setItemOnClickListener(
            StringIntCallback clickImpl
    ) {
        this.itemClickListener = clickImpl;
    }

    /**
     * 自动轮播Task
     */
    private class AutoScrollTask implements Runnable {

        @Override
        public void run() {
            // When running is false, the chain ends here and nothing is reposted.
            if (running) {
                setAnimations(inAnimRes, outAnimRes);
                flipper.showNext();
                // Reposted after interval plus animDuration, so the defaults give 3000 + 1500 =
                // 4500 ms between flips, which keeps the animation time out of the visible pause.
                postDelayed(this, interval + animDuration);
            } else {
                stopFlipping();
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Set before stopping, so startFlipping refuses to post until the view is attached again.
        detached = true;
        stopFlipping();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        detached = false;
        // Restarts the timer after a detach. On the first attach, running is already true from the
        // constructor, so this call returns without posting again.
        startFlipping();
    }
}
