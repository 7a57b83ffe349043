/*
 * Shows a single-choice list of reasons for deleting a pet in a RecyclerView. The chosen row is
 * highlighted with a check icon and colored text. Rows 3 and 4 also reveal a free-text field, each
 * with its own hint. Tapping a row updates selectedPosition, redraws every row and reports the
 * position to an item listener. Typing in the field reports the trimmed text to an edit listener.
 */
package com.velvivio.zcbproject.operation.ui.pet.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velvivio.lbpet.base.dto.DeletePetReasonDto;
import com.velvivio.zcbproject.operation.R;

import java.util.List;

public class DeleteReasonAdapter extends RecyclerView.Adapter {

    private Context context;
    private List<DeletePetReasonDto> reasonList;
    /**
     * -1 means nothing is selected yet, so no row starts highlighted or shows its input field.
     */
    private int selectedPosition = -1;
    private ReasonItemClickListener itemClickListener;
    private OnEditListener editListener;

    public DeleteReasonAdapter(Context context, List<DeletePetReasonDto> reasonList) {
        this.context = context;
        this.reasonList = reasonList;
    }

    @Override
    public ReasonViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.opeartion_item_reason_list_layout, parent, false);
        return new ReasonViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ReasonViewHolder viewHolder = (ReasonViewHolder) holder;

        viewHolder.reasonText.setText(reasonList.get(position).getReason());

        if (selectedPosition == position) {
            viewHolder.container.setBackgroundResource(R.drawable.bg_f7f7f7_100);
        } else {
            viewHolder.container.setBackgroundResource(R.drawable.bg_f7f7f7_100);
        }

        // The input field is hidden on every bind first, so a recycled holder only shows it when
        // this row is the selected row 3 or 4.
        viewHolder.inputEdit.setVisibility(View.GONE);
        if (selectedPosition == position) {//position = 3 4
            if (selectedPosition == 3) {
                viewHolder.container.setBackgroundResource(R.drawable.bg_f7f7f7_50);
                viewHolder.inputEdit.setVisibility(View.VISIBLE);
                // Any rebind of a selected row 3 or 4 empties the field, including the full redraw
                // that follows a new selection.
                viewHolder.inputEdit.setText("");
                viewHolder.inputEdit.setHint("请输入送到哪个领养机构");
            } else if (selectedPosition == 4) {
                viewHolder.container.setBackgroundResource(R.drawable.bg_f7f7f7_50);
                viewHolder.inputEdit.setVisibility(View.VISIBLE);
                viewHolder.inputEdit.setText("");
                viewHolder.inputEdit.setHint("请输入原因");
            }

            viewHolder.reasonText.setTextColor(context.getResources().getColor(R.color.my_color_ff5a61));
            viewHolder.chooseIcon.setVisibility(View.VISIBLE);
        } else {
            viewHolder.reasonText.setTextColor(context.getResources().getColor(R.color.my_color_585858));
            viewHolder.chooseIcon.setVisibility(View.GONE);
        }

        // The lambda captures this bind's position. Because selectItem rebinds every row, each
        // row's listener is refreshed with its current position.
        viewHolder.itemView.setOnClickListener(view -> {
            selectItem(position, view);
        });

        // The previous watcher is detached before a new one is attached. Otherwise a recycled
        // holder would build up watchers and report each edit more than once.
        if (viewHolder.textWatcher != null) {
            viewHolder.inputEdit.removeTextChangedListener(viewHolder.textWatcher);
        }
        viewHolder.textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The text is read from the field itself and trimmed, so the listener never
                // receives leading or trailing spaces.
                if (editListener != null) {
                    editListener.onEdit(viewHolder.inputEdit.getText().toString().trim());
                }
            }
        };
        viewHolder.inputEdit.addTextChangedListener(viewHolder.textWatcher);
    }

    private void selectItem(int position, View view) {
        // Tapping the row that is already selected does nothing, and the listener is not called
        // again.
        if (selectedPosition != position) {
            selectedPosition = position;
            notifyDataSetChanged();

            if (itemClickListener != null) {
                itemClickListener.onItemClick(position);
            }
        }
    }

    @Override
    public int getItemCount() {
        return reasonList.size();
    }

    class ReasonViewHolder extends RecyclerView.ViewHolder {
        private TextView reasonText;
        private ImageView chooseIcon;
        private EditText inputEdit;
        private RelativeLayout container;
        /**
         * Kept on the holder so the next bind can remove it.
         */
        private TextWatcher textWatcher;

        public ReasonViewHolder(View view) {
            super(view);
            reasonText = view.findViewById(R.id.tv_reason);
            chooseIcon = view.findViewById(R.id.iv_choose);
            inputEdit = view.findViewById(R.id.et_send_where);
            container = view.findViewById(R.id.rl_container);
        }
    }

    public void setOnItemClickListener(ReasonItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public void setOnEditListener(OnEditListener listener) {
        this.editListener = listener;
    }

    public interface ReasonItemClickListener {
        void onItemClick(int position);
    }

    public interface OnEditListener {
        void onEdit(String text);
    }
}
