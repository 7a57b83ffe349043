/*
 * Shows a horizontal row of date strings in a RecyclerView and serves as the listener for the
 * auto-locating view that hosts it. Each holder inflates one date item layout and shows the string
 * at its position. The adapter remembers the most recently inflated view and returns it from
 * getCurrentView. When the auto-locating view reports a selection, the item's text turns dark if
 * it sits in the center and grey otherwise, and a tap on the item passes its position to the
 * registered date listener.
 */
package com.velvivio.zcbproject.operation.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.velvivio.lbpet.base.widgets.AutoLocateHorizontalView;
import com.velvivio.zcbproject.operation.R;

import java.util.List;

public class DateHorizontalAdapter extends RecyclerView.Adapter implements AutoLocateHorizontalView.AutoLocateListener {

    /**
     * Held by reference, so the caller's list decides both the item count and the text bound at
     * each position.
     */
    private List<String> dates;
    public Context context;
    /**
     * Set only through setItemOnClickListener; it receives the position of a tapped item whose
     * click handler was attached in onItemSelected.
     */
    public DateHorizontalAdapter.OnDateItemClickListener itemClickListener;


    public DateHorizontalAdapter(Context context, List<String> dates) {
        this.context = context;
        this.dates = dates;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateDateHolder(parent, viewType);
    }

    public DateViewHolder inflateDateHolder(ViewGroup parent, int viewType) {
        // Stores the new view in currentView, so getCurrentView returns whichever item view was
        // inflated most recently.
        currentView = LayoutInflater.from(context).inflate(R.layout.operation_item_autohorizontaldate_layout, parent, false);
        return new DateViewHolder(currentView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        DateViewHolder dateHolder = (DateViewHolder) holder;
        bindDate(dateHolder, position);
    }

    public void bindDate(final DateViewHolder holder, final int position) {
        holder.dateText.setText(dates.get(position));
    }

    @Override
    public int getItemCount() {
        return dates.size();
    }

    private View currentView;

    @Override
    public View getCurrentView() {
        return currentView;
    }

    /**
     * Run by the auto-locating view for one holder; alignCenter picks dark or grey text. The tap
     * handler is attached here and not in bindDate, so an item forwards taps only after this
     * callback has run for it.
     */
    @Override
    public void onItemSelected(boolean alignCenter, final int position, RecyclerView.ViewHolder vh, int lastCenterPosition) {
        if (alignCenter) {
            ((DateViewHolder) vh).dateText.setTextColor(ContextCompat.getColor(context, R.color.text_212121));
        } else {
            ((DateViewHolder) vh).dateText.setTextColor(ContextCompat.getColor(context, R.color.text_999999));
        }


        ((DateViewHolder) vh).itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                itemClickListener.onItemClick(position);
            }
        });
    }

    /**
     * A null listener is ignored, so any listener set earlier stays in place.
     */
    public void setItemOnClickListener(DateHorizontalAdapter.OnDateItemClickListener listener) {
        if (listener != null) {
            itemClickListener = listener;
        }
    }


    public interface OnDateItemClickListener {

        void onItemClick(int position);

    }

    /**
     * Holds the date text and the item's outer layout, which is the tap target wired in
     * onItemSelected.
     */
    class DateViewHolder extends RecyclerView.ViewHolder {

        TextView dateText;
        LinearLayout itemLayout;

        DateViewHolder(final View itemView) {
            super(itemView);
            dateText = itemView.findViewById(R.id.tvDate);
            itemLayout = itemView.findViewById(R.id.linearItem);
        }
    }


}
