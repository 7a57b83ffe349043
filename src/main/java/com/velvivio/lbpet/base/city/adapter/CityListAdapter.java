/*
 * Feeds a RecyclerView from a city list that it keeps by reference and does not copy, so
 * insertCity and updateLocation change the caller's list in place. Row 1 builds a nested
 * three-column grid from a second list. Taps go to one CityListCallback with source type 1 for the
 * located row, 2 for the grid and 3 for plain rows. setLinearLayoutManager must be called before
 * scrollToSection will work and before location refreshes can be deferred.
 */
package com.velvivio.lbpet.base.city.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velvivio.lbpet.base.R;
import com.velvivio.lbpet.base.city.CityListCallback;
import com.velvivio.lbpet.base.city.model.CityQueryResult;
import com.velvivio.lbpet.base.city.model.CurrentCityInfo;
import com.velvivio.lbpet.base.city.model.OpenCityItem;

import java.util.List;

/**
 * 城市列表：第 0 行定位城市，第 1 行已开通城市（网格），其后为按拼音分组的全部城市
 */
public class CityListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_LOCATION = 0;
    private static final int TYPE_OPEN = 1;
    private static final int TYPE_CITY = 2;
    // insertCity 的 type：已定位到城市
    private static final int LOCATE_SUCCESS = 132;

    private final Context context;
    /**
     * Must hold at least two entries with a CurrentCityInfo at index 0. The entry at index 1 is
     * only a placeholder for the grid row, because its data is never bound.
     */
    private final List<CityQueryResult> cityList;
    private final List<OpenCityItem> openCityList;
    private CityListCallback onCityClickListener;
    private LinearLayoutManager linearLayoutManager;
    private boolean sectionEnabled;
    /**
     * The last type passed to insertCity. It is 0 until then, so row 0 ignores taps until a
     * successful locate is recorded.
     */
    private int locateState;
    /**
     * Set when the located name changes while row 0 is off screen, and cleared by onScrollIdle.
     */
    private boolean locationChanged;

    public CityListAdapter(Context context, List<CityQueryResult> cityList, List<OpenCityItem> openCityList, int pickMode) {
        this.context = context;
        this.cityList = cityList;
        this.openCityList = openCityList;
    }

    public void setSectionEnabled(boolean sectionEnabled) {
        this.sectionEnabled = sectionEnabled;
    }

    public void setOnCityClickListener(CityListCallback listener) {
        this.onCityClickListener = listener;
    }

    public void setLinearLayoutManager(LinearLayoutManager linearLayoutManager) {
        this.linearLayoutManager = linearLayoutManager;
    }

    /**
     * 替换定位城市一行，type 为定位结果
     */
    public void insertCity(CurrentCityInfo cityInfo, int type) {
        // Throws IndexOutOfBoundsException if the list is empty. Only row 0 is redrawn.
        cityList.set(0, cityInfo);
        locateState = type;
        notifyItemChanged(0);
    }

    /**
     * 定位城市名变化；定位行不可见时等列表停止滚动后再刷新
     */
    public void updateLocation(String city) {
        cityList.get(0).setName(city);
        // findFirstVisibleItemPosition returns -1 when nothing is shown, which also defers the
        // refresh. With no layout manager, the row is redrawn at once.
        if (linearLayoutManager != null && linearLayoutManager.findFirstVisibleItemPosition() != 0) {
            locationChanged = true;
        } else {
            notifyItemChanged(0);
        }
    }

    /**
     * Redraws row 0 once if a change is pending and does nothing otherwise, so repeated calls cost
     * nothing.
     */
    public void onScrollIdle() {
        if (locationChanged) {
            locationChanged = false;
            notifyItemChanged(0);
        }
    }

    /**
     * 滚动到索引对应的分组
     */
    public void scrollToSection(String index) {
        if (!sectionEnabled || linearLayoutManager == null) {
            return;
        }
        // Scans from the top, and the first row whose section equals index is placed at the top
        // with offset 0. If nothing matches, the scroll position is left unchanged.
        for (int i = 0; i < cityList.size(); i++) {
            if (cityList.get(i).getSection().equals(index)) {
                linearLayoutManager.scrollToPositionWithOffset(i, 0);
                return;
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return TYPE_LOCATION;
        }
        // Rows 0 and 1 are fixed to the location and grid types whatever the list holds; any later
        // row, such as position 5, gives TYPE_CITY.
        return position == 1 ? TYPE_OPEN : TYPE_CITY;
    }

    @Override
    public int getItemCount() {
        return cityList.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        if (viewType == TYPE_OPEN) {
            View view = inflater.inflate(R.layout.city_cp_list_item_open, parent, false);
            RecyclerView grid = view.findViewById(R.id.cp_open_city_list);
            // The grid's adapter reads openCityList directly, so this nested list is set up once
            // per holder and never rebound from cityList.
            grid.setLayoutManager(new GridLayoutManager(context, 3));
            grid.setAdapter(new OpenCityAdapter());
            return new RecyclerView.ViewHolder(view) {
            };
        }
        int layout = viewType == TYPE_LOCATION ? R.layout.city_cp_list_item_location : R.layout.city_cp_list_item_default;
        return new NameHolder(inflater.inflate(layout, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Skips the grid row, whose content comes from OpenCityAdapter instead.
        if (!(holder instanceof NameHolder)) {
            return;
        }
        CityQueryResult city = cityList.get(position);
        TextView name = ((NameHolder) holder).name;
        name.setText(city.getName());
        if (position == 0) {
            // This cast throws ClassCastException unless a CurrentCityInfo sits at index 0.
            CurrentCityInfo current = (CurrentCityInfo) city;
            name.setTextColor(ContextCompat.getColor(context, current.isSelected() ? R.color.widget_accent : R.color.widget_text_dark));
            holder.itemView.setOnClickListener(v -> {
                // 未定位到城市时不可选
                if (locateState == LOCATE_SUCCESS && onCityClickListener != null) {
                    onCityClickListener.onCityItemClick(0, current, 1);
                }
            });
        } else {
            // Reads getAdapterPosition at click time, so the reported position follows later
            // moves, while city is the object captured at bind time.
            holder.itemView.setOnClickListener(v -> {
                if (onCityClickListener != null) {
                    onCityClickListener.onCityItemClick(holder.getAdapterPosition(), city, 3);
                }
            });
        }
    }

    private static class NameHolder extends RecyclerView.ViewHolder {
        final TextView name;

        NameHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.cp_list_item_name);
        }
    }

    /**
     * An inner class, so it reads the outer context, list and listener. The listener is read on
     * each click, so setting it after the grid is built still works.
     */
    private class OpenCityAdapter extends RecyclerView.Adapter<NameHolder> {

        @Override
        public NameHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new NameHolder(LayoutInflater.from(context).inflate(R.layout.city_cp_grid_item_open, parent, false));
        }

        @Override
        public void onBindViewHolder(NameHolder holder, int position) {
            OpenCityItem city = openCityList.get(position);
            holder.name.setText(city.getName());
            holder.name.setTextColor(ContextCompat.getColor(context, city.isSelected() ? R.color.widget_accent : R.color.widget_text_dark));
            holder.itemView.setOnClickListener(v -> {
                if (onCityClickListener != null) {
                    onCityClickListener.onCityItemClick(holder.getAdapterPosition(), city, 2);
                }
            });
        }

        @Override
        public int getItemCount() {
            return openCityList.size();
        }
    }
}
