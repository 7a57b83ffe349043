/*
 * Builds the pages of a pet's card carousel from a single SelectPetBean and chooses a detail
 * fragment or a no-data fragment for each position. For a guardian, the page count equals the card
 * list size and each page is a detail page; when the list is null there is one no-data page. For
 * anyone else, one extra page is added after the cards, and that last page always uses the no-data
 * fragment.
 */
package com.velvivio.zcbproject.operation.ui.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.velvivio.lbpet.base.bean.SelectPetBean;
import com.velvivio.zcbproject.operation.ui.card.PetCardPlusDetailFragment;
import com.velvivio.zcbproject.operation.ui.card.PetCardPlusNodataDetailFragment;

/**
 * 描述 ：宠物卡片ViewPager的适配器
 */
public class PetCardPagerAdapter extends androidx.fragment.app.FragmentStatePagerAdapter {

    private SelectPetBean petBean;

    public PetCardPagerAdapter(FragmentManager fm, SelectPetBean petBean) {
        super(fm);
        this.petBean = petBean;
    }

    @Override
    public Fragment getItem(int position) {

        android.util.Log.d("leon ", "getItem position:" + position + " count:" + getCount());

        if (petBean != null && petBean.isGuardian()) {
            //监护宠物并且宠物卡片不为空 则显示自己的宠物卡片
            if (petBean != null && petBean.getPetCardList() != null) {
                return PetCardPlusDetailFragment.Companion.newInstance(petBean, position);
            } else {
                return PetCardPlusNodataDetailFragment.Factory.newInstance(petBean, position);
            }
        } else {
            // Example: a non-guardian with 3 cards has a count of 4, so positions 0 to 2 get
            // detail fragments and position 3 gets the no-data fragment. With a null card list the
            // count is 1 and position 0 lands here.
            if (position >= 0 && position == getCount() - 1) {//是最后一张宠物卡片的话 没数据情况显示固定背景和激活按钮
                return PetCardPlusNodataDetailFragment.Factory.newInstance(petBean, position);
            } else {//该宠物有卡片数据的情况
                if (petBean != null && petBean.getPetCardList() != null) {
                    return PetCardPlusDetailFragment.Companion.newInstance(petBean, position);
                }
            }
        }
        return null;
    }


    @Override
    public int getCount() {
        if (petBean != null && petBean.isGuardian()) { //只有监护宠物显示正常卡片情况
            if (petBean != null && petBean.getPetCardList() != null) {
                return petBean.getPetCardList().size();
            }
        } else {//最后一张卡片显示激活按钮
            if (petBean != null && petBean.getPetCardList() != null) {
                return petBean.getPetCardList().size() + 1;
            }
        }
        // Reached when the bean or its card list is null, so the pager always has at least one
        // page.
        return 1;
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE forces every page to be rebuilt through getItem on notifyDataSetChanged,
        // so changed card data is picked up.
        return POSITION_NONE;
    }


}
