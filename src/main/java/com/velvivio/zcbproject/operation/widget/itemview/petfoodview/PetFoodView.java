/*
 * Item view for a pet food record. It shows the food picture, the food name and three status
 * icons, one each for the puppy, adult and old eating grades, and opens the food detail screen
 * when tapped. setData looks up the views and runs each grade through gradeToIcon to pick a mipmap
 * resource. The click handler uses the entity that was bound last.
 */
package com.velvivio.zcbproject.operation.widget.itemview.petfoodview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvivio.lbpet.base.router.OperationRouter;
import com.velvivio.lbpet.base.widgets.CustomImageView;
import com.velvivio.lbpet.base.widgets.itemview.MyBaseItemView;
import com.velvivio.zcbproject.operation.R;
import com.velvivio.zcj_common_libs.image.ImageLoader;

public class PetFoodView extends MyBaseItemView<PetFoodItemEntity> {

    public PetFoodView(Context context) {
        super(context);
    }

    public PetFoodView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PetFoodView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    protected int getViewLayoutId() {
        return R.layout.operation_recycle_item_pet_food;
    }

    @Override
    protected void onContentClicked(View view) {
        // The inherited data field is read here without a null check, so this handler depends on
        // setData having run first.
        OperationRouter.INSTANCE.openFoodDetail(data.getContent().getIntId(), getContext(), 0);

    }

    @Override
    public void setData(PetFoodItemEntity entity) {
        super.setData(entity);

        View sepLine = findViewById(R.id.separateLine);
        // INVISIBLE hides the separator but keeps its space, so the item's height does not depend
        // on the line.
        sepLine.setVisibility(INVISIBLE);

        CustomImageView imgFood = findViewById(R.id.imgFood);
        ImageLoader.getInstance().load(getContext(), imgFood, 2.0F, entity.getContent().getPic1());
        TextView tvFoodName = findViewById(R.id.tvFoodName);
        tvFoodName.setText(entity.getContent().getName());

        ImageView imgStatusOne = findViewById(R.id.imgStatusOne);
        imgStatusOne.setImageResource(gradeToIcon(entity.getContent().getPuppyEatingGrade()));
        ImageView imgStatusTwo = findViewById(R.id.imgStatusTwo);
        imgStatusTwo.setImageResource(gradeToIcon(entity.getContent().getAdultEatingGrade()));
        ImageView imgStatusThrid = findViewById(R.id.imgStatusThrid);
        imgStatusThrid.setImageResource(gradeToIcon(entity.getContent().getOldEatingGrade()));

    }

    /**
     * res starts as icon_caneat, so grade 1 and any unmatched value (for example 0 or 4) both give
     * that icon. Grade 2 gives icon_sc and grade 3 gives icon_stopeat.
     */
    private int gradeToIcon(int grade) {
        int res = R.mipmap.icon_caneat;
        if (grade == 1) {
            res = R.mipmap.icon_caneat;
        } else if (grade == 2) {
            res = R.mipmap.icon_sc;
        } else if (grade == 3) {
            res = R.mipmap.icon_stopeat;
        }
        return res;
    }
}
