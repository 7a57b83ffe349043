/*
 * Item view for a video record that shows a picture, a title and an optional text body. setData
 * first applies the bottom margin, then binds the picture, title and body. If the record is null,
 * it instead resets the view to a default drawable with no text. The margin is read only inside
 * setData, so call setBottomMargin before binding for a new value to take effect.
 */
package com.velvivio.zcbproject.operation.widget.itemview.video;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvivio.lbpet.base.widgets.itemview.MyBaseItemView;
import com.velvivio.zcbproject.operation.R;
import com.velvivio.zcj_common_libs.utils.DensityUtils;
import com.velvivio.zcj_common_libs.image.ImageLoader;

public class VideoItemView extends MyBaseItemView<VideoItemEntity> {

    public VideoItemView(Context context) {
        super(context);
    }

    public VideoItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VideoItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
    /**
     * Bottom margin in dp, 10 by default. It is converted to pixels on every setData call.
     */
    int bottomMargin = 10;
    @Override
    protected int getViewLayoutId() {
        return R.layout.operation_item_search_video_layout;
    }

    public int getBottomMargin() {
        return bottomMargin;
    }

    public void setBottomMargin(int bottomMargin) {
        this.bottomMargin = bottomMargin;
    }

    @Override
    public void setData(VideoItemEntity entity) {
        super.setData(entity);
        ImageView ivVideo = findViewById(R.id.ivVideo);
        TextView tvTitle = findViewById(R.id.tvTitle);
        TextView tvContent = findViewById(R.id.tvContent);
        LinearLayout llVideoItemRoot = findViewById(R.id.llVideoItemRoot);

        //设置margin
        ViewGroup.MarginLayoutParams mfl = (ViewGroup.MarginLayoutParams) llVideoItemRoot.getLayoutParams();
        // DensityUtils converts the dp value, and the cast truncates the result to a whole pixel
        // count. The margin is set before the null check, so an empty item also gets it.
        mfl.bottomMargin = (int) DensityUtils.dpToPx(getContext(), bottomMargin);

        // A null record resets every part of the view: the default drawable replaces the picture,
        // the title is cleared and the body is hidden. This stops the view from still showing the
        // previous item's content.
        if (entity.getContent() == null) {
            ivVideo.setImageResource(R.drawable.base_default_load_img_corner_left_right_top_10dp);
            tvTitle.setText(null);
            tvContent.setVisibility(GONE);
            return;
        }

        // The default drawable and the four float values go to the loader together with pic1.
        ImageLoader.getInstance().load(getContext(), ivVideo, entity.getContent().getPic1(),
                R.drawable.base_default_load_img_corner_left_right_top_10dp, 10.0F, 10.0F, 0.0F, 0.0F);

        tvTitle.setText(entity.getContent().getTitle());

        // An empty or null body hides the text view. A non-empty one is set and made VISIBLE
        // again, which undoes a GONE left by an earlier binding.
        if (TextUtils.isEmpty(entity.getContent().getContent())) {
            tvContent.setVisibility(GONE);
        } else {
            tvContent.setText(entity.getContent().getContent());
            tvContent.setVisibility(VISIBLE);
        }
    }

    @Override
    protected void onContentClicked(View view) {
    }
}
