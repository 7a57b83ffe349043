/*
 * Shows a list of SearchAddressInfo entries, each with a title and an address line, optionally
 * marking the chosen one, and reports taps by list position to a listener. The list is kept by
 * reference, so changes to it show only after the adapter is notified.
 */
package com.velvivio.lbpet.base.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velvivio.lbpet.base.R;
import com.velvivio.lbpet.base.bean.SearchAddressInfo;

import java.util.ArrayList;

/**
 * 位置页面选择地址适配器
 */
public class AddressInfoAdapter extends RecyclerView.Adapter<AddressInfoAdapter.AddressViewHolder> {

    private Context context;
    private ArrayList<SearchAddressInfo> addresses;
    private OnItemClickListener listener;
    private int mode; //0 时显示选中标记

    public AddressInfoAdapter(Context context, ArrayList<SearchAddressInfo> addressInfos, int mode) {
        this.context = context;
        this.addresses = addressInfos;
        this.mode = mode;
    }

    @Override
    public AddressViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new AddressViewHolder(LayoutInflater.from(context).inflate(R.layout.item_address_info, parent, false));
    }

    @Override
    public void onBindViewHolder(AddressViewHolder holder, final int position) {
        if (addresses.size() <= 0) {
            return;
        }
        SearchAddressInfo bean = addresses.get(position);
        // Only mode 0 touches the check mark. In other modes its visibility stays as the layout or
        // a recycled row left it.
        if (mode == 0) {
            if (bean.isChoose) {
                holder.checkBox.setVisibility(View.VISIBLE);
            } else {
                holder.checkBox.setVisibility(View.GONE);
            }
        }
        holder.titleView.setText(bean.title);
        holder.messageView.setText(bean.addressName);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // Passes the position captured at bind time. A listener set after binding
                    // still applies, because the field is read when the click happens.
                    listener.onItemClick(position);
                }
            }
        });
    }


    @Override
    public int getItemCount() {
        // A null list yields zero rows, so onBindViewHolder is never called and its get never sees
        // null.
        return addresses == null ? 0 : addresses.size();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    static class AddressViewHolder extends RecyclerView.ViewHolder {
        TextView titleView;
        TextView messageView;
        ImageView checkBox;

        public AddressViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.tv_title);
            messageView = (TextView) itemView.findViewById(R.id.tv_message);
            // The check mark is an ImageView, not a checkbox widget.
            checkBox = itemView.findViewById(R.id.checkBox);
        }
    }

    public interface OnItemClickListener {

        void onItemClick(int position);
    }
}
