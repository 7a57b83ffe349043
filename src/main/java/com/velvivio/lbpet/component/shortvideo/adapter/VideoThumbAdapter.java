/*
 * Adapter that shows one image per VideoEditInfo. It loads each item's path with Glide into a
 * thumbnail whose width is fixed by the value given to the constructor. Items are only appended,
 * through addVideo, which also tells the RecyclerView about the new row.
 */
package com.velvivio.lbpet.component.shortvideo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.velvivio.lbpet.component.shortvideo.R;
import com.velvivio.lbpet.component.shortvideo.bean.VideoEditInfo;

import java.util.ArrayList;
import java.util.List;

public class VideoThumbAdapter extends RecyclerView.Adapter {

    private Context context;
    private LayoutInflater inflater;
    private List<VideoEditInfo> videos = new ArrayList<>();
    /**
     * Pixel width forced onto every thumbnail ImageView when its holder is built.
     */
    private int thumbWidth;

    public VideoThumbAdapter(Context context, int listDividerWidth) {
        this.context = context;
        inflater = LayoutInflater.from(context);

        this.thumbWidth = listDividerWidth;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ThumbHolder(inflater.inflate(R.layout.video_thumb_item_layout,parent,false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ThumbHolder thumbHolder = (ThumbHolder) holder;
        Glide.with(context)
                .load(videos.get(position).path)
                .into(thumbHolder.thumb);
    }

    @Override
    public int getItemCount() {
        return videos.size();
    }

    public void addVideo(VideoEditInfo info) {
        videos.add(info);
        // The new item sits at the last index, so adding a fourth video announces row 3.
        notifyItemInserted(videos.size() - 1);
    }

    private final class ThumbHolder extends RecyclerView.ViewHolder {

        public ImageView thumb;

        ThumbHolder(View itemView) {
            super(itemView);
            thumb = (ImageView)itemView.findViewById(R.id.thumb);

            // The cast needs the thumbnail's parent in the item layout to be a LinearLayout. The
            // width is set once per holder, not on each bind.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) thumb.getLayoutParams();
            layoutParams.width = thumbWidth;
            thumb.setLayoutParams(layoutParams);
        }
    }
}
