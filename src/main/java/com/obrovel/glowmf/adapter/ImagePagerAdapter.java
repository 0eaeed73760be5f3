/*
 * Backs a ViewPager2 with one page per ImageDetail, loading each image URL into the page's
 * ImageView through Glide. It has no click handling and no state beyond the caller's list. Page
 * count and order therefore follow that list, and any change to it needs a notify call from the
 * caller.
 */
package com.obrovel.glowmf.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.obrovel.glowmf.R;
import com.obrovel.glowmf.databinding.ItemImagePageBinding;
import com.obrovel.glowmf.model.ImageDetail;

import java.util.List;

/**
 * 图集详情页 ViewPager2 的适配器，每页一张全屏图片。
 */
public class ImagePagerAdapter extends RecyclerView.Adapter<ImagePagerAdapter.ViewHolder> {

    private final Context context;
    private final List<ImageDetail> images;

    public ImagePagerAdapter(Context context, List<ImageDetail> images) {
        this.context = context;
        this.images = images;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(ItemImagePageBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // ViewPager2 recycles pages the way RecyclerView recycles rows, so each bind issues a
        // fresh Glide request into the same view, and the placeholder covers the gap until the
        // image arrives.
        Glide.with(context)
                .load(images.get(position).getImageUrl())
                .placeholder(R.drawable.ic_placeholder)
                .error(R.drawable.ic_error)
                .into(holder.binding.ivFullImage);
    }

    @Override
    public int getItemCount() {
        return images.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ItemImagePageBinding binding;

        ViewHolder(ItemImagePageBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }
}
