/*
 * Shows ImageDetail favourites as images loaded by URL through Glide, each with a remove button
 * that reports the image and its current row. The adapter reads the shared list but never changes
 * it. Whoever handles onFavoriteRemoved must update that list and notify, so that rows and
 * positions match.
 */
package com.obrovel.glowmf.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.obrovel.glowmf.R;
import com.obrovel.glowmf.databinding.ItemFavoriteWaterfallBinding;
import com.obrovel.glowmf.model.ImageDetail;

import java.util.List;

/**
 * 我的收藏：图片和取消收藏按钮。移除由 MyFavoritesActivity 完成，它持有同一个列表。
 */
public class FavoritesAdapter extends RecyclerView.Adapter<FavoritesAdapter.ViewHolder> {

    private final Context context;
    /**
     * This is the same list instance the caller holds, with no copy made, so the size and contents
     * follow the caller's edits.
     */
    private final List<ImageDetail> favorites;
    private final OnFavoriteRemovedListener listener;

    public FavoritesAdapter(Context context, List<ImageDetail> favorites, OnFavoriteRemovedListener listener) {
        this.context = context;
        this.favorites = favorites;
        this.listener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(ItemFavoriteWaterfallBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        ImageDetail image = favorites.get(position);
        Glide.with(context)
                .load(image.getImageUrl())
                .placeholder(R.drawable.ic_placeholder)
                .error(R.drawable.ic_error)
                .into(holder.binding.ivFavoriteImage);
        holder.binding.btnRemoveFavorite.setOnClickListener(v -> {
            // The current position is used, not the bind-time one, so a later removal still points
            // at the right row. If the position is NO_POSITION (the row is already leaving) or
            // there is no listener, the tap does nothing.
            int current = holder.getAdapterPosition();
            if (current != RecyclerView.NO_POSITION && listener != null) {
                // The ImageDetail captured at bind time is sent along, so the handler can identify
                // the favourite without indexing into the list.
                listener.onFavoriteRemoved(image, current);
            }
        });
    }

    @Override
    public int getItemCount() {
        return favorites.size();
    }

    /**
     * 取消收藏回调
     */
    public interface OnFavoriteRemovedListener {
        void onFavoriteRemoved(ImageDetail image, int position);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ItemFavoriteWaterfallBinding binding;

        ViewHolder(ItemFavoriteWaterfallBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }
}
