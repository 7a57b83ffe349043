/*
 * Drives a short-video pager in which each page shows one ContentDto with a cover frame, author
 * and description text, an optional merchant label, and like, collect and comment counters. Page
 * views are recycled: destroyItem detaches a page and adds it to a pool, and instantiateItem takes
 * a pooled view, recovers its holder from the view tag and rebinds it. Each instantiated page
 * queues a video preload, and destroyItem cancels it. The like and collect toggles change the
 * ContentDto and the toolbar at once, before the request goes to the server.
 */
package com.velvivio.zcbproject.operation.ui.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.velvivio.lbpet.base.dto.ContentDto;
import com.velvivio.lbpet.base.event.LikeChangeEvent;
import com.velvivio.lbpet.base.model.IdCollectModel;
import com.velvivio.lbpet.base.model.OperateModel;
import com.velvivio.lbpet.base.utils.CommonUtils;
import com.velvivio.lbpet.base.utils.ToastUtils;
import com.velvivio.lbpet.base.widgets.CenteredImageSpan;
import com.velvivio.lbpet.base.widgets.CommentToolbarLayout;
import com.velvivio.lbpet.base.widgets.VideoTxtDetailLayout;
import com.velvivio.lbpet.component.shortvideo.proxy.VideoProxyManager;
import com.velvivio.lbpet.component.shortvideo.widget.TikTokView;
import com.velvivio.lbpet.component.shortvideo.widget.VideoControlLayout;
import com.velvivio.lbpet.base.router.OperationRouter;
import com.velvivio.lbpet.base.router.account.AccountRouter;
import com.velvivio.lbpet.base.rest.ApiServiceFactory;
import com.velvivio.zcj_common_libs.utils.DensityUtils;
import com.velvivio.zcj_common_libs.image.ImageLoader;
import com.velvivio.zcj_common_libs.utils.Logger;
import com.velvivio.zcbproject.operation.R;

import java.util.ArrayList;
import java.util.List;

import cn.zalritra.restlib.RestCallback;
import de.greenrobot.event.EventBus;

/**
 * 描述 ：短视频的viewpager
 */
public class TikTokPagerAdapter extends PagerAdapter {

    /**
     * Time of the last topic-link tap in milliseconds, shared by all pages; a tap within 600 ms of
     * the previous one is ignored.
     */
    long lastClickTime = 0;

    TikTokActionListener listener;
    /**
     * Holds views removed by destroyItem; instantiateItem reuses them oldest first, and each still
     * carries its TikTokViewHolder as its tag.
     */
    private List<View> recycledViews = new ArrayList<>();
    /**
     * Held by reference and changed in place by the like and collect toggles; null gives a count
     * of zero.
     */
    private List<ContentDto> contents;

    public TikTokPagerAdapter(List<ContentDto> contents) {
        this.contents = contents;
    }

    @Override
    public int getCount() {
        if (contents == null) {
            return 0;
        }

        return contents.size();
    }


    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }


    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Context context = container.getContext();
        View root = null;

        // Takes the oldest pooled view; it keeps its old image and listeners until bindItem
        // replaces them.
        if (recycledViews.size() > 0) {
            root = recycledViews.get(0);
            recycledViews.remove(0);
        }

        TikTokViewHolder holder;
        if (root == null) {
            root = LayoutInflater.from(context).inflate(R.layout.operation_layout_item_video_detail, container, false);
            holder = new TikTokViewHolder(root);
        } else {
            // The tag set in the holder's constructor links a recycled view back to its holder
            // without repeating the view lookups.
            holder = (TikTokViewHolder) root.getTag();
        }

        ContentDto curr = contents.get(position);
        // Records the index so getItemPosition can later rebind this page from the content list.
        holder.position = position;

        //预加载
        VideoProxyManager.getInstance(context).addPreloadTask(curr.getVideoUrl(), position);

        bindItem(context, holder, curr);
        container.addView(root);
        return root;
    }

    private void bindItem(final Context context, final TikTokViewHolder holder, final ContentDto content) {
        if (context != null) {
            // Cover loading is skipped when the loader reports the context as destroyed.
            if (!ImageLoader.getInstance().isDestroyed(context)) {
                // When the proxy returns the video URL unchanged, the small cover image is loaded
                // instead; otherwise the proxy URL is passed to Glide as the image source.
                String coverUrl = VideoProxyManager.getInstance(context).getProxyUrl(content.getVideoUrl());
                if (coverUrl.equals(content.getVideoUrl())) {
                    coverUrl = content.getCoverUrlSmall();
                }
                Logger.log("leon === Tiktok2Adapter coverurl:" + coverUrl);
                Glide.with(context)
                        .asBitmap()
                        .load(coverUrl)
                        .apply(new com.bumptech.glide.request.RequestOptions()
                                .placeholder(android.R.color.black)
                                .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.RESOURCE)
                                .error(R.mipmap.common_new_default_error)
                                .priority(Priority.HIGH))
                        .into(holder.thumbView);
            }
        }

        // Both coordinates default to 0, and a parse failure keeps them at 0. The merchant label
        // shows only when both are positive and a merchant name exists. For example, "31.2" and
        // "121.5" with a name show it, while a negative latitude hides it.
        double lat = 0, lon = 0;
        try {
            lat = Double.parseDouble(content.getLatitude());
            lon = Double.parseDouble(content.getLongitude());
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (lat > 0 && lon > 0) {
            if (!TextUtils.isEmpty(content.getMerchantName())) {
                holder.merchantView.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.common_icon_location_white, 0, 0, 0);
                holder.merchantView.setVisibility(View.VISIBLE);
                holder.merchantView.setText(content.getMerchantName());
            } else {
                holder.merchantView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                holder.merchantView.setVisibility(View.GONE);
            }
        } else {
            holder.merchantView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            holder.merchantView.setVisibility(View.GONE);
        }

        // The description is built as a space carrying the topic icon, a space, the topic name, a
        // space, then the content text. With the topic name "Cats", the clickable span runs from 0
        // to 2 + 4 = 6, which covers the icon, the space and the name and leaves the trailing
        // space outside.
        SpannableStringBuilder ssb = new SpannableStringBuilder();

        if (!TextUtils.isEmpty(content.getTopicName())) {
            ssb.append(" ");
            Drawable drawable = context.getResources().getDrawable(R.mipmap.ydm_base_ic_huati_white);
            drawable.setBounds(0, 0, (int) DensityUtils.dp2px(context, 15), (int) DensityUtils.dp2px(context, 15));
            ssb.setSpan(new CenteredImageSpan(drawable), 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

            ssb.append(" ").append(content.getTopicName()).append(" ");
            ssb.setSpan(new ClickableSpan() {
                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setFakeBoldText(true);
                    ds.setUnderlineText(false);
                }

                @Override
                public void onClick(View widget) {
                    long now = System.currentTimeMillis();
                    // Zero means no earlier tap. The timestamp is updated even for ignored taps,
                    // so a run of rapid taps keeps extending the 600 ms lockout.
                    if (lastClickTime == 0 || now - lastClickTime > 600) {
                        openTopic(context, content);
                    }
                    lastClickTime = now;
                }
            }, 0, 2 + content.getTopicName().length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        }

        ssb.append(content.getContent());
        holder.detailLayout.bindDetail(content.getAuthorImg(), content.getAuthorName(), content.getTitle(), ssb);
        // bindDetail receives the title, but its view is hidden right after, so the title does not
        // appear on these pages.
        holder.detailLayout.getTvTitle().setVisibility(View.GONE);

        //初始化点赞、收藏、评论计数
        holder.toolbar.getLikeCountTV().setText(content.getLikeCount() + "");
        holder.setLikeState(content.getLikeStatus());
        holder.toolbar.setShowLikeCountDisplay(true);
        holder.toolbar.getCollectCountTV().setText(content.getCollectCount() + "");
        holder.setCollectState(content.getCollectStatus());
        holder.toolbar.getCommentCountTV().setText(content.getCommentCount() + "");

        // Listeners are replaced on every bind, so their callbacks always use the content and
        // holder of the current binding, which matters for recycled views.
        holder.toolbar.setCommentToolbarNoSentListener(new CommentToolbarLayout.ToolbarActionListener() {
            @Override
            public void onCommentClick() {
                if (listener != null) {
                    listener.onCommentClick(content);
                }
            }

            @Override
            public void onLikeClick() {
                // Status 1 means liked, so a tap sends operate 0 to undo the like; any other value
                // sends 1.
                if (content.getLikeStatus() == 1) {//已点赞
                    toggleLike(context, 0, content, holder);
                } else {
                    toggleLike(context, 1, content, holder);
                }
            }

            @Override
            public void onCollectClick() {
                if (content.getCollectStatus() == 1) {//已收藏
                    toggleCollect(context, 0, content, holder);
                } else {
                    toggleCollect(context, 1, content, holder);
                }
            }

            // The comment-list icon is forwarded to the listener's share callback, while the
            // toolbar's own share callback does nothing.
            @Override
            public void onCommentListClick() {
                if (listener != null) {
                    listener.onShareClick();
                }
            }

            @Override
            public void onShareClick() {
            }
        });

        holder.tikTokView.setVideoControlListener(new VideoControlLayout.VideoControlListener() {
            @Override
            public void onPauseClick() {
            }

            @Override
            public void onPlayClick() {
            }

            // The love gesture only adds a like: it acts only when the status is 0 and never
            // removes a like.
            @Override
            public void onLove() {
                if (content.getLikeStatus() == 0) {//未点赞
                    toggleLike(context, 1, content, holder);
                }
            }
        });

        holder.merchantView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OperationRouter.INSTANCE.openMerchantDetail(content.getMerchantId(), context);
            }
        });
    }

    /**
     * Operation content opens a content detail page with the topic id converted to Long; other
     * content opens the topic's post list for its city.
     */
    private void openTopic(Context context, ContentDto content) {
        if (content != null && content.getIsOperation()) {
            OperationRouter.INSTANCE.openContentLifeDetailSimple(context, 15, Long.valueOf(content.getTopicId()), 0);
        } else {
            OperationRouter.INSTANCE.openTopicPostList(context, content.getTopicId(), content.getTopicName(), content.getCityId());
        }

    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        View view = (View) object;
        container.removeView(view);
        // Cancels the preload queued for this page before pooling its view; the content at the
        // same index is read, so the list must still hold that position when the pager destroys
        // the page.
        ContentDto curr = contents.get(position);
        VideoProxyManager.getInstance(container.getContext()).removePreloadTask(curr.getVideoUrl());

        recycledViews.add(view);
    }

    /**
     * Instead of reporting a change, this refreshes the page in place by rebinding it from the
     * content at its recorded position. Pages whose position falls outside the current count are
     * left as they are. POSITION_UNCHANGED keeps the existing views.
     */
    @Override
    public int getItemPosition(Object object) {
        if (object instanceof View) {
            View view = (View) object;
            if (view.getTag() instanceof TikTokViewHolder) {
                TikTokViewHolder holder = (TikTokViewHolder) view.getTag();
                if (holder.position >= 0 && holder.position < getCount()) {
                    ContentDto content = contents.get(holder.position);
                    bindItem(holder.tikTokView.getContext(), holder, content);
                }
            }
        }
        return POSITION_UNCHANGED;
    }

    /**
     * The change is applied locally first. Operate 1 sets status 1 and adds one to the count, and
     * operate 0 sets status 0 and subtracts one; for example, a count of 10 becomes 11 on a like.
     * A logged-out user is sent to login and nothing changes.
     */
    protected void toggleLike(Context context, final int operate, final ContentDto curr, final TikTokViewHolder holder) {
        if (!CommonUtils.isLoggedIn()) {
            AccountRouter.INSTANCE.navigateLogin(context);
            return;
        }
        if (operate == 1) {
            ToastUtils.showToastInternal("点赞成功");
            curr.setLikeStatus(1);
            curr.setLikeCount(curr.getLikeCount() + 1);
        } else {
            ToastUtils.showToastInternal("取消成功");
            curr.setLikeStatus(0);
            curr.setLikeCount(curr.getLikeCount() - 1);
        }
        holder.setLikeState(curr.getLikeStatus());
        holder.toolbar.getLikeCountTV().setText(curr.getLikeCount() + "");

        // Lets other screens learn the new like state and count; it is posted before the server
        // answers.
        EventBus.getDefault().post(new LikeChangeEvent(curr.getId(), operate, curr.getLikeCount()));

        OperateModel model = new OperateModel();
        model.setId(curr.getId());
        model.setOperate(operate);
        // The server response does not touch the local state; onError only runs the base
        // callback's handling.
        ApiServiceFactory.create(context).operate(model, new RestCallback<String>() {
            @Override
            public void onSuccess(String dto) {

            }

            @Override
            public void onError(String status, String errMsg) {
                super.onError(status, errMsg);
            }
        });
    }

    /**
     * Follows the same local-first order as toggleLike, but sends collect or cancelCollect
     * depending on operate and posts no event. The content id is narrowed to int for both the id
     * and the business id.
     */
    protected void toggleCollect(Context context, int operate, final ContentDto curr, final TikTokViewHolder holder) {
        if (!CommonUtils.isLoggedIn()) {
            AccountRouter.INSTANCE.navigateLogin(context);
            return;
        }
        IdCollectModel model = new IdCollectModel();
        model.setId((int) (curr.getId()));
        model.setBusinessId((int) (curr.getId()));
        model.setBusinessType(curr.getContentType());

        if (operate == 1) {
            ToastUtils.showToastInternal("收藏成功");
            curr.setCollectStatus(1);
            curr.setCollectCount(curr.getCollectCount() + 1);
            holder.setCollectState(curr.getCollectStatus());
            holder.toolbar.getCollectCountTV().setText(curr.getCollectCount() + "");

            ApiServiceFactory.create(context).collect(model, new RestCallback<String>() {
                @Override
                public void onSuccess(String object) {

                }

                @Override
                public void onError(String status, String errMsg) {
                    super.onError(status, errMsg);
                    if ("12207".equals(status)) {
                    }

                }
            });
        } else {
            ToastUtils.showToastInternal("取消成功");
            curr.setCollectStatus(0);
            curr.setCollectCount(curr.getCollectCount() - 1);
            holder.setCollectState(curr.getCollectStatus());
            holder.toolbar.getCollectCountTV().setText(curr.getCollectCount() + "");

            ApiServiceFactory.create(context).cancelCollect(model, new RestCallback<String>() {
                @Override
                public void onSuccess(String object) {

                }

                @Override
                public void onError(String status, String errMsg) {
                    super.onError(status, errMsg);
                }
            });
        }
    }


    public void setListener(TikTokActionListener listener) {
        this.listener = listener;
    }

    /**
     * Looks up every view once per inflated page and stores itself as the root's tag so that
     * recycled roots can recover it.
     */
    public static class TikTokViewHolder {
        public FrameLayout container;
        public TikTokView tikTokView;
        public ImageView thumbView;
        public CommentToolbarLayout toolbar;//评论收藏等
        public VideoTxtDetailLayout detailLayout;//标题、简介等
        public TextView merchantView;
        /**
         * Index into the content list for the page's current binding; instantiateItem sets it and
         * getItemPosition reads it.
         */
        public int position;

        TikTokViewHolder(View root) {
            tikTokView = root.findViewById(R.id.tiktok_View);
            // The thumbnail is looked up inside the video view rather than the whole page.
            thumbView = tikTokView.findViewById(R.id.iv_thumb);
            container = root.findViewById(R.id.container);

            merchantView = root.findViewById(R.id.tvMerchant);
            detailLayout = root.findViewById(R.id.videoTxtDetailLayout);
            toolbar = root.findViewById(R.id.commentToolbar);
            toolbar.getCommentListIV().setImageResource(R.mipmap.icon_pinglun_white);

            root.setTag(this);
        }

        //设置点赞状态
        protected void setLikeState(int isLike) {
            // Only 1 shows the red icon; any other value shows the white one.
            if (isLike == 1) {
                toolbar.getLikeIV().setImageResource(R.mipmap.icon_zan_red);
            } else {//0 未点赞
                toolbar.getLikeIV().setImageResource(R.mipmap.icon_zan_white);
            }
        }

        //设置收藏状态
        protected void setCollectState(int isCollect) {
            // Only 1 shows the red collect icon; any other value shows the white one.
            if (isCollect == 1) {
                toolbar.getCollectIV().setImageResource(R.mipmap.icon_sc_red);
            } else {//0 未收藏
                toolbar.getCollectIV().setImageResource(R.mipmap.icon_sc_white);
            }
        }
    }


    /**
     * Implemented by the hosting screen; the comment-list icon fires onShareClick, and the comment
     * button fires onCommentClick with the page's content, each only when a listener is set.
     */
    public interface TikTokActionListener {
        void onShareClick();

        void onCommentClick(ContentDto content);
    }
}
