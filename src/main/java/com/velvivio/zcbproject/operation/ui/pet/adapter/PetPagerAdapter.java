/*
 * Builds one ViewPager page per pet, inflating a card layout and filling it from the PetDto at the
 * same position in the supplied list. instantiateItem does all the binding: photo, status badge,
 * name, breed, age, pet number with a QR code, tag connection state and, for status 3 only, annual
 * survey and quarantine hints. The page view itself is the key object the pager tracks, so
 * isViewFromObject, destroyItem and getItemPosition all work on that view. Tapping the info area
 * opens PetDetailActivity for that pet.
 */
package com.velvivio.zcbproject.operation.ui.pet.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.velvivio.lbpet.base.dto.PetDto;
import com.velvivio.lbpet.base.utils.CommonUtils;
import com.velvivio.lbpet.base.utils.PetDictionary;
import com.velvivio.zcbproject.operation.R;
import com.velvivio.zcbproject.operation.ui.pet.PetDetailActivity;
import com.velvivio.zcj_common_libs.utils.DensityUtil;
import com.velvivio.zcj_common_libs.utils.DateUtils;
import com.velvivio.zcj_common_libs.image.ImageLoader;
import com.velvivio.zcj_common_libs.image.LogUtils;
import com.velvivio.zcj_common_libs.utils.QrCodeUtils;

import java.util.Date;
import java.util.List;

/**
 * The page count is passed separately from the list, so it must not exceed petInfos.size();
 * instantiateItem indexes the list directly and would throw IndexOutOfBoundsException.
 */
public class PetPagerAdapter extends PagerAdapter {
    private Activity activity;
    private List<PetDto> petInfos;
    private int pageCount;

    public PetPagerAdapter(Activity activity, List<PetDto> petInfo, int pageCount) {
        this.activity = activity;
        this.petInfos = petInfo;
        this.pageCount = pageCount;
    }

    @Override
    public int getCount() {
        return pageCount;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    /**
     * Returning POSITION_NONE makes ViewPager drop and re-instantiate every page on
     * notifyDataSetChanged, so changed pet data is always rebound instead of staying in old views.
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        final View view = View.inflate(activity, R.layout.opeartion_item_pet_layout, null);
        TextView tv_device_status = view.findViewById(R.id.tv_device_status);
        final ImageView iv_pet_photo = view.findViewById(R.id.iv_pet_icon);
        final ImageView iv_code = view.findViewById(R.id.iv_img_code);
        RelativeLayout rl_pet_info = view.findViewById(R.id.rl_pet_info);
        LinearLayout llPetNoContent = view.findViewById(R.id.ll_pet_no_container);
        LinearLayout ll_check_tip = view.findViewById(R.id.ll_check_tip);
        TextView tv_status = view.findViewById(R.id.tv_status);
        TextView tv_pet_no = view.findViewById(R.id.tv_pet_id);
        TextView tv_pet_breed = view.findViewById(R.id.tv_pet_breed);
        TextView tv_pet_name = view.findViewById(R.id.tv_name);
        TextView tv_pet_age = view.findViewById(R.id.tv_pet_age);
        TextView tv_qua = view.findViewById(R.id.tv_pet_qua);
        ImageView iv_qua_dot = view.findViewById(R.id.iv_qua_dot);
        TextView tv_check = view.findViewById(R.id.tv_need_check);
        ImageView iv_check_dot = view.findViewById(R.id.iv_check_dot);
        final PetDto pet = petInfos.get(position);
        // Prefers the head image, loaded as a circle; otherwise falls back to the front photo,
        // loaded uncropped.
        if (!TextUtils.isEmpty(pet.getHeadId()) && pet.getHeadId() != null) {
            ImageLoader.getInstance().loadCircleImage(activity, iv_pet_photo, "" + pet.getHeadId());
        } else {
            ImageLoader.getInstance().loadImage(activity, iv_pet_photo, "" + pet.getPhotoFront());
        }
        // The status badge appears only when CommonUtils.isLoggedInInOpenCity() is true. Size 11
        // and the grey background are set first. Statuses 3 and 4 then switch to the red
        // background, and status 2 shrinks the text to 10. A code outside 0, 1, 2, 3, 4 and 10
        // leaves the layout's own text in the badge.
        if (CommonUtils.isLoggedInInOpenCity()) {
            if (pet != null && pet != null) {
                tv_status.setTextSize(11);
                tv_status.setBackgroundResource(R.drawable.bg_gray4_round_shape);

                if (pet.getPetStatus() == 0) {
                    tv_status.setText("未登记");
                } else if (1 == pet.getPetStatus()) {
                    tv_status.setText("待审核");
                } else if (2 == pet.getPetStatus()) {
                    tv_status.setText("未通过");
                    tv_status.setTextSize(10);
                } else if (3 == pet.getPetStatus()) {
                    tv_status.setText("已登记");
                    tv_status.setBackgroundResource(R.drawable.bg_red4_round_shape);
                } else if (4 == pet.getPetStatus()) {
                    tv_status.setText("已认证");
                    tv_status.setBackgroundResource(R.drawable.bg_red4_round_shape);
                } else if (10 == pet.getPetStatus()) {
                    tv_status.setText("已注销");
                }
            }
            tv_status.setVisibility(View.VISIBLE);
        } else {
            tv_status.setVisibility(View.GONE);
        }
        tv_pet_name.setText(pet.getNickname());
        PetDictionary.getInstance().setTextFromMap(tv_pet_breed, pet.getBreed(),
                PetDictionary.getInstance().getNewPetBreedsMap());
        // The birthday is converted to a Date and passed to DateUtils.getAge. The age is
        // concatenated into a string so setText does not treat the number as a resource id.
        tv_pet_age.setText("" + DateUtils.getAge(DateUtils.toDate(pet.getBirthday())));
        // The listener captures the final pet for this position and sends its petNo under the key
        // "pet_id".
        rl_pet_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("pet_id", pet.getPetNo());
                Intent intent = new Intent(activity, PetDetailActivity.class);
                intent.putExtras(bundle);
                activity.startActivity(intent);
            }
        });

        // The QR code is made only when a pet number exists. It encodes the trimmed number as
        // displayed, at the ImageView's current width and a height of 50 dp converted to pixels.
        if (!TextUtils.isEmpty(pet.getPetNo())) {
            tv_pet_no.setText(pet.getPetNo());
            Bitmap bitmap = QrCodeUtils.createCodeBitmap(activity,
                    tv_pet_no.getText().toString().trim(), iv_code.getWidth(),
                    DensityUtil.dip2px(50, activity), false);
            iv_code.setImageBitmap(bitmap);
        }

        // Only tag status 1 changes this label; any other value keeps the layout's default text
        // and colour.
        if (pet.getPetCardStatus() == 1) {
            tv_device_status.setText("已连接");
            tv_device_status.setTextColor(Color.parseColor("#FE5167"));
        }

        // Status 3 shows the survey and quarantine rows; every other status hides the whole tip
        // block. For each row, d is the day count from now to the stored timestamp. A d of 0 to 30
        // gives the due label with a dot, and a d below 0 gives the overdue label in red with a
        // dot. A d above 30 shows the formatted date with no dot, and a non-positive timestamp
        // shows the "none" label. For example, d = 12 shows the due label and d = 45 shows the
        // date.
        if (3 == pet.getPetStatus()) {
            if (pet.getNextAnnualSurveyTime() > 0) {
                int d = DateUtils.daysBetween(new Date(), new Date(pet.getNextAnnualSurveyTime()));
                LogUtils.i(PetPagerAdapter.class.getSimpleName(), "剩下天数：" + d
                        + "当前日期：" + DateUtils.formatDate(new Date())
                        + "获取日期：" + DateUtils.formatTimestamp(pet.getNextAnnualSurveyTime()));
                if (d <= 30 && d >= 0) {
                    tv_qua.setText("需年检");
                    iv_qua_dot.setVisibility(View.VISIBLE);
                } else if (d < 0) {
                    tv_qua.setText("年检逾期");
                    tv_qua.setTextColor(Color.parseColor("#ff0000"));
                    iv_qua_dot.setVisibility(View.VISIBLE);
                } else {
                    tv_qua.setText(DateUtils.formatTimestamp(pet.getNextAnnualSurveyTime()));
                    iv_qua_dot.setVisibility(View.INVISIBLE);
                }
            } else {
                tv_qua.setText("无");
                iv_qua_dot.setVisibility(View.INVISIBLE);
            }

            // Uses the same day thresholds as the survey row above, applied to the quarantine
            // timestamp, with no logging.
            if (pet.getNextQuarantineTime() > 0) {
                int d = DateUtils.daysBetween(new Date(), new Date(pet.getNextQuarantineTime()));

                if (d <= 30 && d >= 0) {
                    tv_check.setText("需免疫");
                    iv_check_dot.setVisibility(View.VISIBLE);
                } else if (d < 0) {
                    tv_check.setText("免疫逾期");
                    tv_check.setTextColor(Color.parseColor("#ff0000"));
                    iv_check_dot.setVisibility(View.VISIBLE);
                } else {
                    tv_check.setText(DateUtils.formatTimestamp(pet.getNextQuarantineTime()));
                    iv_check_dot.setVisibility(View.INVISIBLE);
                }

            } else {
                tv_check.setText("无");
                iv_check_dot.setVisibility(View.INVISIBLE);
            }
        } else {
            ll_check_tip.setVisibility(View.GONE);
        }
        // The view is added to the container and also returned as the page key, which
        // isViewFromObject compares by identity.
        container.addView(view);
        return view;
    }
}
