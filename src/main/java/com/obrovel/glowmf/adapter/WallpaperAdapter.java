/*
 * Binds WallpaperBean items to a Glide-loaded thumbnail and a title, and hands the tapped bean to
 * an optional click listener. The listener can be set or replaced at any time after construction.
 * This works because the click lambda reads the field when tapped, not when bound.
 */
package com.obrovel.glowmf.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.obrovel.glowmf.R;
import com.obrovel.glowmf.databinding.ItemWallpaperBinding;
import com.obrovel.glowmf.model.WallpaperBean;

import java.util.List;

/**
 * 首页和分类浏览页的壁纸瀑布流：封面加标题，点击交给 OnItemClickListener。
 * The list is the caller's own; the caller changes it and sends the notifications.
 */
public class WallpaperAdapter extends RecyclerView.Adapter<WallpaperAdapter.ViewHolder> {

    private final Context context;
    private final List<WallpaperBean> wallpaperList;
    /**
     * The field is not final and may stay null; taps are dropped until setOnItemClickListener is
     * called.
     */
    private OnItemClickListener onItemClickListener;

    public WallpaperAdapter(Context context, List<WallpaperBean> wallpaperList) {
        this.context = context;
        this.wallpaperList = wallpaperList;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(ItemWallpaperBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        WallpaperBean bean = wallpaperList.get(position);
        holder.binding.tvWallpaperTitle.setText(bean.getTitle());
        Glide.with(context)
                .load(bean.getThumbUrl())
                .placeholder(R.drawable.ic_placeholder)
                .error(R.drawable.ic_error)
                .into(holder.binding.ivWallpaper);
        // The bean captured at bind time is passed, so a tap reports the item this row showed at
        // its last bind.
        holder.itemView.setOnClickListener(v -> {
            if (onItemClickListener != null) {
                onItemClickListener.onItemClick(bean);
            }
        });
    }

    @Override
    public int getItemCount() {
        return wallpaperList.size();
    }

    /**
     * 壁纸点击回调
     */
    public interface OnItemClickListener {
        void onItemClick(WallpaperBean bean);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ItemWallpaperBinding binding;

        ViewHolder(ItemWallpaperBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }
}
