/*
 * Item view that shows an article record's title, author name and up to three pictures, and opens
 * an article detail screen when tapped. setData binds the entity's content to the inflated layout.
 * Each picture slot goes through loadImage, which hides the slot when its URL is empty. The click
 * handler reads the inherited data field and returns early while it is null, so a tap before any
 * binding does nothing.
 */
package com.velvivio.zcbproject.operation.widget.itemview.article;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvivio.lbpet.base.router.OperationRouter;
import com.velvivio.lbpet.base.widgets.itemview.MyBaseItemView;
import com.velvivio.zcbproject.operation.R;
import com.velvivio.zcj_common_libs.image.ImageLoader;

public class ArticleItemMoreThanOneImageView extends MyBaseItemView<ArticleItemEntity> {

    public ArticleItemMoreThanOneImageView(Context context) {
        super(context);
    }

    public ArticleItemMoreThanOneImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ArticleItemMoreThanOneImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    protected int getViewLayoutId() {
        return R.layout.operation_recycle_item_article_more_than_one_img;
    }

    @Override
    protected void onContentClicked(View view) {
        if (data == null) {
            return;
        }

        // The index is lower-cased before it is compared. "cute_article" opens the detail screen
        // with code 9 and "article" with code 10. Any other index makes the tap a no-op. The int
        // id is widened to long for the router.
        if (data.getContent().getIndex().toLowerCase().equals("cute_article")) {
            OperationRouter.INSTANCE.openContentLifeDetailWithPush(getContext(), 9, (long) data.getContent().getIntId(), 0, 0, 0);
        } else if (data.getContent().getIndex().toLowerCase().equals("article")) {
            OperationRouter.INSTANCE.openContentLifeDetailWithPush(getContext(), 10, (long) data.getContent().getIntId(), 0, 0, 0);
        }
    }

    @Override
    public void setData(ArticleItemEntity entity) {
        super.setData(entity);
        TextView tvTitle = findViewById(R.id.tvTitle);
        TextView tvLabel = findViewById(R.id.tvLabel);
        ImageView ivOne = findViewById(R.id.ivOne);
        ImageView ivTwo = findViewById(R.id.ivTwo);
        ImageView ivThrid = findViewById(R.id.ivThrid);

        tvTitle.setText(entity.getContent().getTitle());
        tvLabel.setText(entity.getContent().getAuthorName());

        // If pic2 and pic3 are empty, only ivOne stays visible and the other two slots collapse.
        loadImage(ivOne, entity.getContent().getPic1());
        loadImage(ivTwo, entity.getContent().getPic2());
        loadImage(ivThrid, entity.getContent().getPic3());
    }

    /**
     * Visibility is set on both branches. Making the slot VISIBLE again undoes a GONE left by an
     * earlier setData call on the same view.
     */
    private void loadImage(ImageView imageView, String imgUrl) {
        if (TextUtils.isEmpty(imgUrl)) {
            imageView.setVisibility(GONE);
        } else {
            imageView.setVisibility(VISIBLE);
            ImageLoader.getInstance().load(getContext(), imageView, 4, imgUrl, R.drawable.base_default_load_img_corner_4dp);
        }
    }
}
