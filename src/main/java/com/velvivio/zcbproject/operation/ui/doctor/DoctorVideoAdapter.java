/*
 * Supplies ViewPager pages for a list of doctor course videos, each page showing a poster, doctor
 * details and a like, collect and comment toolbar. instantiateItem reuses views that destroyItem
 * parked in recycledViews, recovers their VideoViewHolder from the view tag, and starts a preload
 * for the video source, which destroyItem later removes. bindItem fills a holder from a bean and
 * wires the toolbar and the video's love gesture to toggleLike and toggleCollect. Those methods
 * change the bean and the views before sending the request. getItemPosition rebinds live pages, so
 * a data-set change refreshes them in place.
 */
package com.velvivio.zcbproject.operation.ui.doctor;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.velvivio.lbpet.base.dto.DoctorCourseVideoInfoDto;
import com.velvivio.lbpet.base.event.LikeChangeEvent;
import com.velvivio.lbpet.base.model.CommonLikeModel;
import com.velvivio.lbpet.base.model.IdCollectModel;
import com.velvivio.lbpet.base.router.account.AccountRouter;
import com.velvivio.lbpet.base.rest.ApiServiceFactory;
import com.velvivio.lbpet.base.utils.CommonUtils;
import com.velvivio.lbpet.base.utils.ToastUtils;
import com.velvivio.lbpet.base.widgets.CommentToolbarLayout;
import com.velvivio.lbpet.base.widgets.VideoTxtDetailLayout;
import com.velvivio.lbpet.component.shortvideo.proxy.VideoProxyManager;
import com.velvivio.lbpet.component.shortvideo.widget.TikTokView;
import com.velvivio.lbpet.component.shortvideo.widget.VideoControlLayout;
import com.velvivio.zcbproject.operation.R;

import cn.zalritra.restlib.RestCallback;
import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 播放页适配器
 */
public class DoctorVideoAdapter extends PagerAdapter {
    /**
     * The list is read by position in instantiateItem, destroyItem and getItemPosition; a null
     * list gives zero pages. The toggles mutate beans in place, so later rebinds show the updated
     * counts.
     */
    private List<DoctorCourseVideoInfoDto.Bean> beans;
    /**
     * Holds views that destroyItem has detached; instantiateItem takes from the front, and each
     * view still carries its holder in its tag.
     */
    private List<View> recycledViews = new ArrayList<>();
    /**
     * Optional receiver for comment and comment-list taps; every use checks it for null.
     */
    OnVideoActionListener listener;

    public DoctorVideoAdapter(List<DoctorCourseVideoInfoDto.Bean> beans) {
        this.beans = beans;
    }

    /**
     * Stored as the page view's tag, so a recycled view brings its holder with it. instantiateItem
     * rewrites position each time, and getItemPosition reads it back.
     */
    static public class VideoViewHolder {
        public int position;
        public TikTokView tikTokView;
        public ImageView thumbView;
        public FrameLayout container;
        public TextView merchantView;
        public VideoTxtDetailLayout detailLayout;
        public CommentToolbarLayout toolbar;

        VideoViewHolder(View itemView) {
            tikTokView = itemView.findViewById(R.id.tiktok_View);
            // The thumbnail is searched inside tikTokView rather than itemView, so iv_thumb must
            // sit under tiktok_View in the layout.
            thumbView = tikTokView.findViewById(R.id.iv_thumb);
            container = itemView.findViewById(R.id.container);
            merchantView = itemView.findViewById(R.id.tvMerchant);
            detailLayout = itemView.findViewById(R.id.videoTxtDetailLayout);
            toolbar = itemView.findViewById(R.id.commentToolbar);
            toolbar.getCommentListIV().setImageResource(R.mipmap.icon_pinglun_white);
            itemView.setTag(this);
        }


        /**
         * A status of 1 shows the red icon; any other value, including 0, shows white.
         * setCollectIcon follows the same rule.
         */
        private void setLikeIcon(int likeStatus) {
            if (likeStatus == 1) {
                toolbar.getLikeIV().setImageResource(R.mipmap.icon_zan_red);
            } else {
                toolbar.getLikeIV().setImageResource(R.mipmap.icon_zan_white);
            }
        }

        private void setCollectIcon(int collectStatus) {
            if (collectStatus == 1) {
                toolbar.getCollectIV().setImageResource(R.mipmap.icon_sc_red);
            } else {
                toolbar.getCollectIV().setImageResource(R.mipmap.icon_sc_white);
            }
        }
    }

    @Override
    public int getCount() {
        return beans == null ? 0 : beans.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        // A page is identified by its view, because instantiateItem returns the view itself as the
        // key.
        return view == o;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        final Context context = container.getContext();

        View view = null;
        // When a parked view is taken, the holder built at its inflation is reused instead of
        // running findViewById again.
        if (recycledViews.size() > 0) {
            view = recycledViews.get(0);
            recycledViews.remove(0);
        }

        VideoViewHolder holder;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.operation_layout_item_video_detail, container, false);
            holder = new VideoViewHolder(view);
        } else {
            holder = (VideoViewHolder) view.getTag();
        }

        DoctorCourseVideoInfoDto.Bean item = beans.get(position);
        holder.position = position;
        // This pairs with removePreloadTask on the same src in destroyItem.
        VideoProxyManager.getInstance(context).addPreloadTask(item.getSrc(), position);
        bindItem(context, holder, item);
        // PagerAdapter requires the view to be attached before it is returned as the key.
        container.addView(view);

        return view;
    }

    /**
     * Every field and listener is overwritten, so a recycled holder keeps nothing from its
     * previous bean. The listeners capture this bean and holder.
     */
    private void bindItem(Context context, VideoViewHolder holder, final DoctorCourseVideoInfoDto.Bean bean) {


       Glide.with(context)
               .asBitmap()
                .load(bean.getPoster())
                .apply(new RequestOptions().placeholder(android.R.color.white).diskCacheStrategy(DiskCacheStrategy.RESOURCE).error(R.mipmap.common_new_default_error).priority(Priority.HIGH))
                .into(holder.thumbView);
        holder.detailLayout.bindDetail(bean.getDoctorPhoto(), bean.getDoctorName(), bean.getTitle(), bean.getDetails());

        holder.detailLayout.getTvTitle().setVisibility(View.GONE);
        holder.toolbar.getLikeCountTV().setText(bean.getLikeCount() + "");
        holder.setLikeIcon(bean.getLikeStatus());
        holder.toolbar.setShowLikeCountDisplay(true);
        holder.toolbar.getCollectCountTV().setText(bean.getCollectCount() + "");
        holder.setCollectIcon(bean.getCollectStatus());
        holder.toolbar.getCommentCountTV().setText(bean.getCommentCount() + "");

        holder.toolbar.setCommentToolbarNoSentListener(new CommentToolbarLayout.ToolbarActionListener() {
            @Override
            public void onCommentClick() {
                if (listener != null) {
                    listener.onCommentClick(bean);
                }
            }

            @Override
            public void onLikeClick() {
                // A tap inverts the status: a liked bean (1) sends 0, and any other value sends 1.
                if (bean.getLikeStatus() == 1) {
                    toggleLike(context, 0, bean, holder);
                } else {
                    toggleLike(context, 1, bean, holder);
                }
            }

            @Override
            public void onCollectClick() {
                if (bean.getCollectStatus() == 1) {
                    toggleCollect(context, 0, bean, holder);
                } else {
                    toggleCollect(context, 1, bean, holder);
                }
            }

            @Override
            public void onCommentListClick() {
                if (listener != null) {
                    listener.onMoreClick();
                }
            }

            @Override
            public void onShareClick() {


            }
        });

        holder.tikTokView.setVideoControlListener(new VideoControlLayout.VideoControlListener() {
            @Override
            public void onPlayClick() {
            }

            @Override
            public void onPauseClick() {
            }

            @Override
            public void onLove() {
                // The love gesture only likes. It acts only when the status is 0, so it never
                // unlikes.
                if (bean.getLikeStatus() == 0) {
                    toggleLike(context, 1, bean, holder);
                }
            }
        });
        holder.merchantView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        View itemView = (View) object;
        container.removeView(itemView);

        // Reads the bean by position, so that position must still be valid in beans when the pager
        // destroys the page; the view is then parked for reuse.
        DoctorCourseVideoInfoDto.Bean item = beans.get(position);
        VideoProxyManager.getInstance(container.getContext()).removePreloadTask(item.getSrc());
        recycledViews.add(itemView);
    }

    @Override
    public int getItemPosition(Object object) {
        // Rebinds each live page with the bean now at its stored position, then returns
        // POSITION_UNCHANGED so the pager keeps the view instead of recreating it. A position
        // outside the list is left unbound.
        if (object instanceof View) {
            View view = (View) object;
            if (view.getTag() instanceof VideoViewHolder) {
                VideoViewHolder holder = (VideoViewHolder) view.getTag();
                if (holder.position >= 0 && holder.position < getCount()) {
                    DoctorCourseVideoInfoDto.Bean item = beans.get(holder.position);

                    bindItem(holder.tikTokView.getContext(), holder, item);
                }
            }
        }
        return POSITION_UNCHANGED;
    }

    private void toggleLike(Context context, int likeStatus, final DoctorCourseVideoInfoDto.Bean bean, VideoViewHolder holder) {
        // Without a login this only opens the login screen; the bean, the views and the server
        // stay unchanged.
        if (!CommonUtils.isLoggedIn()) {
            AccountRouter.instance.navigateLogin(context);
            return;
        }
        // The bean and views change before the request, and the count moves by one from its
        // current value: liking at count 5 shows 6, and unliking then shows 5 again.
        if (likeStatus == 1) {
            ToastUtils.showToastInternal("点赞成功");
            bean.setLikeStatus(1);
            bean.setLikeCount(bean.getLikeCount() + 1);
        } else {
            ToastUtils.showToastInternal("取消成功");
            bean.setLikeStatus(0);
            bean.setLikeCount(bean.getLikeCount() - 1);
        }
        holder.setLikeIcon(bean.getLikeStatus());
        holder.toolbar.getLikeCountTV().setText(bean.getLikeCount() + "");
        // 发出通知
        EventBus.getDefault().post(new LikeChangeEvent(bean.getId(), likeStatus, bean.getLikeCount()));

        // 上报服务
        CommonLikeModel model = new CommonLikeModel();
        // Business type 1, with operate set to the requested status (1 like, 0 unlike), forms the
        // like request for this bean's id.
        model.setBusinessType(1);
        model.setOperate(likeStatus);
        model.setBusinessId(bean.getId());
        ApiServiceFactory.create(context).commonLike(model, new RestCallback() {
            @Override
            public void onSuccess(Object obj) {
                String response = (String) obj;
            }
        });
    }

    private void toggleCollect(Context context, int collectStatus, final DoctorCourseVideoInfoDto.Bean bean, final VideoViewHolder holder) {
        if (!CommonUtils.isLoggedIn()) {
            AccountRouter.instance.navigateLogin(context);
            return;
        }
        // The bean id fills both id and businessId for collect and for cancel.
        final IdCollectModel model = new IdCollectModel();
        model.setId(bean.getId());
        model.setBusinessId(bean.getId());
        // As with likes, the status and count change locally first; only a request error reaches
        // the user, as a toast of the server message.
        if (collectStatus == 1) {
            ToastUtils.showToastInternal("收藏成功");
            bean.setCollectStatus(1);
            bean.setCollectCount(bean.getCollectCount() + 1);
            holder.setCollectIcon(bean.getCollectStatus());
            holder.toolbar.getCollectCountTV().setText(bean.getCollectCount() + "");
            ApiServiceFactory.create(context).collectVideo(model, new RestCallback() {
                @Override
                public void onSuccess(Object obj) {
                    String response = (String) obj;
                }

                @Override
                public void onError(String errorCode, String message) {
                    super.onError(errorCode, message);
                    ToastUtils.showToastInternal(message);
                }
            });
        } else {
            ToastUtils.showToastInternal("取消成功");
            bean.setCollectStatus(0);
            bean.setCollectCount(bean.getCollectCount() - 1);
            holder.setCollectIcon(bean.getCollectStatus());
            holder.toolbar.getCollectCountTV().setText(bean.getCollectCount() + "");
            ApiServiceFactory.create(context).cancelCollect(model, new RestCallback() {
                @Override
                public void onSuccess(Object obj) {
                    String response = (String) obj;
                }

                @Override
                public void onError(String errorCode, String message) {
                    super.onError(errorCode, message);
                    ToastUtils.showToastInternal(message);
                }
            });
        }

    }

    public void setListener(OnVideoActionListener listener) {
        // Replaces any earlier listener. Bound pages read the field at click time, so a listener
        // set after binding still receives clicks.
        this.listener = listener;
    }

    /**
     * Comment taps come with their bean, and comment-list taps come without one.
     */
    public interface OnVideoActionListener {
        void onMoreClick();

        void onCommentClick(DoctorCourseVideoInfoDto.Bean bean);
    }
}
