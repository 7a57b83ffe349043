/*
 * Renders each purchase-order row in a SuperAdapter list. The order status, redeem state, refund
 * flag and upgrade list decide which buttons appear and what their labels say. Delivery mode,
 * insurance, pre-sale status, quantity, name, image and prices are then bound for every row. Taps
 * on the three action views go to one PetItemActionListener, which receives the view id, the row
 * position and the order id. The same view id can carry different actions depending on status, so
 * the listener has to check the row's data to know which action was meant.
 */
package com.velvivio.zcbproject.operation.ui.pet.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.velvivio.lbpet.base.bean.BuyOrderListBean;
import com.velvivio.lbpet.base.utils.ToastUtils;
import com.velvivio.zcbproject.operation.R;
import com.velvivio.zcbproject.operation.ui.pet.PetItemActionListener;
import com.velvivio.zcj_common_libs.image.ImageLoader;
import com.velvivio.zcj_common_libs.image.PriceUtils;

import java.util.List;

import org.byteam.superadapter.SuperAdapter;
import org.byteam.superadapter.SuperViewHolder;

/**
 * 购买记录adapter
 */
public class BuyRecordAdapter extends SuperAdapter<BuyOrderListBean.ContentBean> {

    /**
     * Stays null until setActionListener gets a non-null listener, and every click handler below
     * calls it directly.
     */
    PetItemActionListener actionListener;

    public BuyRecordAdapter(Context context, List<BuyOrderListBean.ContentBean> data) {
        super(context, data, R.layout.item_buyrecord_layout);
    }

    @Override
    public void onBind(SuperViewHolder adapterHelper, int viewType, int position, BuyOrderListBean.ContentBean data) {
        //订单编号
        adapterHelper.setText(R.id.tv_ordermsgcode, "订单编号： " + data.getOrderNo());
        // tvRefund starts hidden on every bind. Only the status-1, unredeemed, has-upgrades path
        // can reveal it again, so recycled rows never show a stale refund button.
        adapterHelper.setVisibility(R.id.tvRefund, View.GONE);
        switch (data.getStatus()) {
            // Status 0 shows two buttons: a grey "delete" on the left and a red "pay" on the
            // right. The intro block is hidden.
            case 0:
                adapterHelper.setText(R.id.tv_buy_status, "待付款");
                //左右均显示
                adapterHelper.setVisibility(R.id.tv_left, View.VISIBLE);
                adapterHelper.setVisibility(R.id.tv_right, View.VISIBLE);
                adapterHelper.setVisibility(R.id.linearIntroduce, View.GONE);
                //左边文字灰色
                adapterHelper.setTextColor(R.id.tv_left, ContextCompat.getColor(getContext(), R.color.text_AAAAAA));
                adapterHelper.setText(R.id.tv_left, "删除");
                adapterHelper.setBackgroundResource(R.id.tv_left, R.drawable.shape_18dp_rc_1dp_width_aaaaa);
                //右边红色背景
                adapterHelper.setBackgroundResource(R.id.tv_right, R.drawable.shape_18dp_rc_1dp_width_ff54);
                adapterHelper.setTextColor(R.id.tv_right, ContextCompat.getColor(getContext(), R.color.color_white));
                adapterHelper.setText(R.id.tv_right, "付款");
                adapterHelper.setVisibility(R.id.tv_left, View.VISIBLE);

                break;
            case 1:
                //已付款
                //cardRedeemCodeStatus 3：已兑换
                if (data.getCardRedeemCodeStatus() == 3) {
                    //已兑换状态
                    adapterHelper.setText(R.id.tv_buy_status, "已兑换");
                    // A redeemed order with upgrade options offers only "upgrade now" on the
                    // right, and the first upgrade's description and name fill the intro block. A
                    // redeemed order without upgrade options shows no buttons at all.
                    if (data.getProductUpgradeList()!=null&&data.getProductUpgradeList().size()>0){
                        //显示立即升级 隐藏左侧
                        adapterHelper.setVisibility(R.id.tv_left, View.GONE);
                        adapterHelper.setVisibility(R.id.tv_right, View.VISIBLE);
                        adapterHelper.setVisibility(R.id.tvRefund, View.GONE);
                        adapterHelper.setText(R.id.tv_right, "立即升级");
                        adapterHelper.setVisibility(R.id.linearIntroduce, View.VISIBLE);
                        adapterHelper.setText(R.id.tvIntroduce, data.getProductUpgradeList().get(0).getDescrip());
                        adapterHelper.setText(R.id.tvProductName, data.getProductUpgradeList().get(0).getName());
                    }else{
                        adapterHelper.setVisibility(R.id.tv_left, View.GONE);
                        adapterHelper.setVisibility(R.id.tv_right, View.GONE);
                        adapterHelper.setVisibility(R.id.tvRefund, View.GONE);
                        adapterHelper.setVisibility(R.id.linearIntroduce, View.GONE);
                    }
                } else {
                    //未兑换状态
                    adapterHelper.setText(R.id.tv_buy_status, "已付款");
                    adapterHelper.setVisibility(R.id.tv_left, View.VISIBLE);
                    adapterHelper.setBackgroundResource(R.id.tv_left, R.drawable.shape_18dp_rc_1dp_width_aaaaa);
                    adapterHelper.setText(R.id.tv_left, "申请退款");
                    //左边文字灰色
                    adapterHelper.setTextColor(R.id.tv_left, ContextCompat.getColor(getContext(), R.color.text_AAAAAA));
                    //右边文字
                    adapterHelper.setTextColor(R.id.tv_right, ContextCompat.getColor(getContext(), R.color.text_AAAAAA));
                    //productType为4时不显示查看兑换码
                    if (data.getProductType() == 4) {
                        adapterHelper.setVisibility(R.id.tv_right, View.GONE);
                    }
                    adapterHelper.setBackgroundResource(R.id.tv_right, R.drawable.shape_18dp_rc_1dp_width_aaaaa);
                    adapterHelper.setVisibility(R.id.linearIntroduce, View.GONE);
                    adapterHelper.setText(R.id.tv_right, "查看兑换码");
                    //有兑换码的才显示查看兑换码
                    if (data.getProductType() == 4 || null==data.getCardRedeemCode()||data.getCardRedeemCode().isEmpty()){
                        adapterHelper.setVisibility(R.id.tv_right, View.GONE);
                    }else{
                        adapterHelper.setVisibility(R.id.tv_right, View.VISIBLE);
                    }

                    // A refund flag of 0 hides the refund button. Any other value shows it.
                    if (data.getProductRefundFlag() == 0) {
                        adapterHelper.setVisibility(R.id.tv_left, View.GONE);
                    } else {
                        adapterHelper.setVisibility(R.id.tv_left, View.VISIBLE);
                    }
                    //同时拥有UpgradeKey及RefundKey
                    if (data.getProductUpgradeList()!=null&&data.getProductUpgradeList().size()>0){
                        adapterHelper.setVisibility(R.id.tv_left, View.VISIBLE);
                        adapterHelper.setText(R.id.tv_left, "查看兑换码");
                        adapterHelper.setTextColor(R.id.tv_left, ContextCompat.getColor(getContext(), R.color.text_AAAAAA));
                        adapterHelper.setBackgroundResource(R.id.tv_left, R.drawable.shape_18dp_rc_1dp_width_aaaaa);
                        adapterHelper.setVisibility(R.id.tv_right, View.VISIBLE);
                        adapterHelper.setText(R.id.tv_right, "立即升级");
                        adapterHelper.setTextColor(R.id.tv_right, ContextCompat.getColor(getContext(), R.color.color_white));
                        adapterHelper.setBackgroundResource(R.id.tv_right, R.drawable.shape_18dp_rc_1dp_width_ff54);
                        adapterHelper.setVisibility(R.id.linearIntroduce, View.VISIBLE);
                        adapterHelper.setText(R.id.tvIntroduce, data.getProductUpgradeList().get(0).getDescrip());
                        adapterHelper.setText(R.id.tvProductName, data.getProductUpgradeList().get(0).getName());
                        adapterHelper.setText(R.id.tvRefund, "申请退款");
                        adapterHelper.setTextColor(R.id.tvRefund, ContextCompat.getColor(getContext(), R.color.text_AAAAAA));
                        adapterHelper.setBackgroundResource(R.id.tvRefund, R.drawable.shape_18dp_rc_1dp_width_aaaaa);
                        //有兑换码的才显示查看兑换码
                        if (null==data.getCardRedeemCode()||data.getCardRedeemCode().isEmpty()){
                            adapterHelper.setVisibility(R.id.tv_left, View.GONE);
                        }else{
                            adapterHelper.setVisibility(R.id.tv_left, View.VISIBLE);
                        }
                        if (data.getProductRefundFlag() == 0) {
                            adapterHelper.setVisibility(R.id.tvRefund, View.GONE);
                        } else {
                            adapterHelper.setVisibility(R.id.tvRefund, View.VISIBLE);
                        }
                    }
                }
                break;
            // Statuses 2, 8 and 9 only set their status label and hide both buttons and the intro
            // block.
            case 2:
                adapterHelper.setText(R.id.tv_buy_status, "申领中");
                adapterHelper.setVisibility(R.id.tv_left, View.GONE);
                adapterHelper.setVisibility(R.id.tv_right, View.GONE);
                adapterHelper.setVisibility(R.id.linearIntroduce, View.GONE);
                break;
            case 8:
                adapterHelper.setText(R.id.tv_buy_status, "退款中");
                adapterHelper.setVisibility(R.id.tv_left, View.GONE);
                adapterHelper.setVisibility(R.id.tv_right, View.GONE);
                adapterHelper.setVisibility(R.id.linearIntroduce, View.GONE);
                break;
            case 9:
                adapterHelper.setText(R.id.tv_buy_status, "已退款");
                adapterHelper.setVisibility(R.id.tv_left, View.GONE);
                adapterHelper.setVisibility(R.id.tv_right, View.GONE);
                adapterHelper.setVisibility(R.id.linearIntroduce, View.GONE);
                break;
            default:
                break;
        }
        // Only modes 1 and 5 get a label; llExpress is hidden when the mode is neither.
        if (data.getDistributionMode() == 1) {
            adapterHelper.setVisibility(R.id.llExpress, View.VISIBLE);
            //服务站
            adapterHelper.setText(R.id.tvExpress, "服务点领取");
            adapterHelper.setBackgroundResource(R.id.tvExpress, R.drawable.bg_btn_2dp_5eaff3_bg);
        } else if (data.getDistributionMode() == 5) {
            adapterHelper.setVisibility(R.id.llExpress, View.VISIBLE);
            adapterHelper.setText(R.id.tvExpress, "快递配送");
            adapterHelper.setBackgroundResource(R.id.tvExpress, R.drawable.bg_btn_2dp_ff9567_bg);
        } else {
            adapterHelper.setVisibility(R.id.llExpress, View.GONE);
        }
        //是否有保险
        if (data.getInsuranceProductId() > 0) {
            adapterHelper.setVisibility(R.id.llInsurance, View.VISIBLE);
        } else {
            adapterHelper.setVisibility(R.id.llInsurance, View.GONE);
        }
        //展示商品类型
        adapterHelper.setText(R.id.tvproductType, data.getProductTitle());
        //商品状态 3：预售
        if (data.getProductStatus() == 3) {
            adapterHelper.setVisibility(R.id.llpreSell, View.VISIBLE);
            adapterHelper.setText(R.id.preSell, data.getProductStatusCopywriting());
        } else {
            adapterHelper.setVisibility(R.id.llpreSell, View.GONE);
        }
        //数量
        adapterHelper.setText(R.id.tv_product_count, "x" + data.getProductTotal());
        //商品名称
        adapterHelper.setText(R.id.tv_product_name, data.getProductName());
        ImageView imgConsult = (ImageView) adapterHelper.findViewById(R.id.img_consult);
        ImageLoader.getInstance().loadProductImage(getContext(), imgConsult, data.getProductPic());
        //应付金额
        try {
            adapterHelper.setText(R.id.tv_product_price, PriceUtils.formatPrice("" + data.getProductPrice()) + "元/套");
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.showToastInternal("应付金额-金额格式异常");
        }
        //实付金额
        try {
            adapterHelper.setText(R.id.tv_realprice, "￥" + PriceUtils.formatPrice("" + data.getRealAmount()));
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.showToastInternal("实付金额-金额格式异常");
        }
        adapterHelper.setOnClickListener(R.id.tv_left, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The handler captures position and data from this bind. The order id is cast to
                // int before it is passed on.
                actionListener.onItemAction(R.id.tv_left, position, (int) data.getId());
            }
        });
        adapterHelper.setOnClickListener(R.id.tv_right, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                actionListener.onItemAction(R.id.tv_right, position, (int) data.getId());
            }
        });
        adapterHelper.setOnClickListener(R.id.tvRefund, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                actionListener.onItemAction(R.id.tvRefund, position, (int) data.getId());
            }
        });
    }


    public void setActionListener(PetItemActionListener listener) {
        // Passing null keeps the current listener rather than clearing it.
        if (null != listener) {
            this.actionListener = listener;
        }
    }
}
