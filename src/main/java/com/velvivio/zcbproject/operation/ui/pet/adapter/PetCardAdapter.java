/*
 * Shows a list of pet cards in a RecyclerView, each labelled with its card number, and gives the
 * selected card a red shadow background. Selection is held in selectedPosition. Taps go through
 * selectItem, which refreshes the list and reports a newly chosen position to the item listener.
 */
package com.velvivio.zcbproject.operation.ui.pet.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velvivio.lbpet.base.dto.PetCardPageDto;
import com.velvivio.zcbproject.operation.R;

import java.util.List;

public class PetCardAdapter extends RecyclerView.Adapter {

    private Context context;
    private List<PetCardPageDto.ContentBean> cards;
    /**
     * Starts at 0, so the first card is highlighted before any tap.
     */
    private int selectedPosition = 0;
    private PetCardItemClickListener itemClickListener;

    public PetCardAdapter(Context context, List<PetCardPageDto.ContentBean> cards) {
        this.context = context;
        this.cards = cards;
    }

    @Override
    public PetCardViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_pet_card_layout, parent, false);
        return new PetCardViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        PetCardViewHolder viewHolder = (PetCardViewHolder) holder;

        viewHolder.cardNameText.setText(cards.get(position).getCardNo());
        if (selectedPosition == position) {
            viewHolder.container.setBackgroundResource(R.drawable.bg_red_shadow_shape);
        } else {
            viewHolder.container.setBackgroundResource(R.drawable.bg_white_shadow_shape);
        }

        viewHolder.itemView.setOnClickListener(view -> {
            selectItem(position, view);
        });
    }

    private void selectItem(int position, View view) {
        // Tapping the selected card sets selectedPosition to -1 without a redraw or a listener
        // call, so it stays red until the next rebind. Example: with card 0 selected, a tap on 0
        // gives -1. A second tap on 0 gives 0 again, refreshes the list and calls onItemClick(0).
        if (selectedPosition == position) {
            selectedPosition = -1;
        } else {
            selectedPosition = position;
            notifyDataSetChanged();

            if (itemClickListener != null) {
                itemClickListener.onItemClick(position);
            }
        }
    }

    @Override
    public int getItemCount() {
        return cards.size();
    }

    class PetCardViewHolder extends RecyclerView.ViewHolder {
        private TextView cardNameText;
        private LinearLayout container;

        public PetCardViewHolder(View view) {
            super(view);
            cardNameText = view.findViewById(R.id.tv_card_name);
            container = view.findViewById(R.id.ll_container);
        }
    }

    /**
     * Only stores the value. The caller must refresh the adapter for the highlight to move.
     */
    public void setSelectedPosition(int position) {
        selectedPosition = position;
    }

    public void setOnItemClickListener(PetCardItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public interface PetCardItemClickListener {
        void onItemClick(int position);
    }
}
