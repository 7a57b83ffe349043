/*
 * Item view that shows an article record's title, author name and a single picture, and opens an
 * article detail screen when tapped. Its binding and click handling follow the multi-picture
 * article view. The difference is that the one picture slot is never hidden: pic1 goes to the
 * image loader with a default drawable whatever its value.
 */
package com.velvivio.zcbproject.operation.widget.itemview.article;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvivio.lbpet.base.router.OperationRouter;
import com.velvivio.lbpet.base.widgets.itemview.MyBaseItemView;
import com.velvivio.zcbproject.operation.R;
import com.velvivio.zcj_common_libs.image.ImageLoader;

public class ArticleItemOneImageView extends MyBaseItemView<ArticleItemEntity> {
    public ArticleItemOneImageView(Context context) {
        super(context);
    }

    public ArticleItemOneImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ArticleItemOneImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getViewLayoutId() {
        return R.layout.operation_recycle_item_article_one_img;
    }

    @Override
    protected void onContentClicked(View view) {
        if (data == null) {
            return;
        }
        // The match ignores case: "cute_article" maps to code 9, "article" maps to code 10, and
        // any other index leaves the tap without effect.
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
        ImageView ivArticle = findViewById(R.id.ivArticle);
        tvTitle.setText(entity.getContent().getTitle());
        tvLabel.setText(entity.getContent().getAuthorName());
        // There is no empty-URL check here, unlike the multi-picture view, so ivArticle stays in
        // the layout even when pic1 is empty.
        ImageLoader.getInstance().load(getContext(), ivArticle, 4, entity.getContent().getPic1(), R.drawable.base_default_load_img_corner_4dp);
    }
}
