/*
 * Base class for list item views that each bind one MultiItemEntity. Every constructor inflates
 * the subclass's layout into this RelativeLayout and wires a click on that root. The click reports
 * "action_root_view_clicked" to the optional ItemActionListener and then calls onContentClicked.
 * setData stores the entity that the click reports.
 */
package com.velvivio.lbpet.base.widgets.itemview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * 自定义item的基类，这些item都是接口 ItemDataBinder 的实现类
 */
public abstract class MyBaseItemView<S extends MultiItemEntity> extends RelativeLayout
        implements ItemDataBinder<S> {

    protected S data;

    /**
     * 当item的根视图被点击时，会调用这个监听器
     */
    private ItemActionListener actionListener;

    public MyBaseItemView(Context context) {
        super(context);
        inflateLayout(context, null);
    }

    public MyBaseItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateLayout(context, attrs);
    }

    public MyBaseItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflateLayout(context, attrs);
    }

    /**
     * This runs from the superclass constructors, before subclass field initializers, so
     * getViewLayoutId must not depend on subclass instance fields. A layout id of 0 means nothing
     * is inflated and no click handling is set up.
     */
    private void inflateLayout(Context context, AttributeSet attrs) {
        int viewLayoutId = getViewLayoutId();
        if (viewLayoutId != 0) {
            // With attachToRoot false, inflate returns the inflated root itself; it is added
            // explicitly below after it gets its click listener.
            View rootView = LayoutInflater.from(context).inflate(getViewLayoutId(), this, false);
            rootView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View contentView) {
                    // The listener is read at click time, so setActionListener may be called after
                    // construction. The listener is told first, then the subclass hook runs.
                    if (actionListener != null) {
                        actionListener.onAction(
                                "action_root_view_clicked", rootView, data);
                    }
                    onContentClicked(contentView);
                }
            });
            addView(rootView);
        }
    }

    protected abstract void onContentClicked(View contentView);

    protected abstract int getViewLayoutId();

    @Override
    public void setData(S newData) {
        data = newData;
    }

    public void setActionListener(ItemActionListener actionListener) {
        this.actionListener = actionListener;
    }
}
