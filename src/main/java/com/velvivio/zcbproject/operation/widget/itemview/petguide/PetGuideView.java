/*
 * Item view for a breed guide record. It shows only the record's name and opens the breed detail
 * screen when tapped. The router's openBreedDetail takes a list of BreedMathCategoryListBean, so
 * the click handler builds a one-element list from the bound record's id and name.
 */
package com.velvivio.zcbproject.operation.widget.itemview.petguide;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.velvivio.lbpet.base.bean.BreedMathCategoryListBean;
import com.velvivio.lbpet.base.router.OperationRouter;
import com.velvivio.lbpet.base.widgets.itemview.MyBaseItemView;
import com.velvivio.zcbproject.operation.R;

import java.util.ArrayList;

public class PetGuideView extends MyBaseItemView<PetGuideItemEntity> {

    public PetGuideView(Context context) {
        super(context);
    }

    public PetGuideView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PetGuideView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    protected int getViewLayoutId() {
        return R.layout.operation_layout_item_pet_guide;
    }

    @Override
    protected void onContentClicked(View view) {
        // A new list is built on every tap and always holds exactly one entry, copied from the
        // data set in setData. Nothing from the previous tap is kept.
        ArrayList<BreedMathCategoryListBean> breedList = new ArrayList<>();
        BreedMathCategoryListBean item = new BreedMathCategoryListBean();
        item.setId(data.getContent().getIntId());
        item.setName(data.getContent().getName());
        breedList.add(item);

        OperationRouter.INSTANCE.openBreedDetail(breedList, getContext());
    }

    @Override
    public void setData(PetGuideItemEntity entity) {
        super.setData(entity);
        TextView tvItemTitle = findViewById(R.id.tvItemTitle);
        tvItemTitle.setText(entity.getContent().getName());

    }
}
