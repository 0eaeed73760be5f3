/*
 * Shows ImageCollection items as a cover image and a name, and reports the tapped collection's id
 * and name to the listener. Covers load through Glide with placeholder and error drawables. The
 * list given to the constructor is the one the adapter changes: setData replaces its contents and
 * refreshes everything, while addData appends and announces only the new range. A caller holding
 * that same list therefore sees exactly what the grid shows.
 */
package com.obrovel.glowmf.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.obrovel.glowmf.R;
import com.obrovel.glowmf.databinding.ItemCollectionGridBinding;
import com.obrovel.glowmf.model.ImageCollection;

import java.util.List;

/**
 * 分类页的图集瀑布流：封面加图集名，点击交给 OnCollectionClickListener。
 */
public class CollectionGridAdapter extends RecyclerView.Adapter<CollectionGridAdapter.ViewHolder> {

    private final Context context;
    private final List<ImageCollection> collections;
    private final OnCollectionClickListener listener;

    public CollectionGridAdapter(Context context, List<ImageCollection> collections, OnCollectionClickListener listener) {
        this.context = context;
        this.collections = collections;
        this.listener = listener;
    }

    /**
     * Replaces the items. CategoryFragment refills the very list it gave the constructor and
     * hands that list in here, so it is not copied into itself.
     */
    public void setData(List<ImageCollection> newData) {
        // Without this identity check, clear() on the shared list would also empty newData, and
        // addAll would then add nothing, leaving the grid blank.
        if (newData != collections) {
            collections.clear();
            collections.addAll(newData);
        }
        // A full refresh is used because the old and new contents may differ in length and order.
        notifyDataSetChanged();
    }

    /**
     * 加载更多：追加到末尾
     */
    public void addData(List<ImageCollection> moreData) {
        // For example, with 6 items shown and 2 more arriving, start is 6 and rows 6 and 7 are
        // announced as inserted; an empty page announces a range of 0.
        int start = collections.size();
        collections.addAll(moreData);
        notifyItemRangeInserted(start, moreData.size());
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(ItemCollectionGridBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        ImageCollection collection = collections.get(position);
        holder.binding.tvCollectionTitle.setText(collection.getName());
        // Each bind starts a new request into the same ImageView, and Glide ties requests to their
        // target view, so a recycled row shows its new cover rather than an old one.
        Glide.with(context)
                .load(collection.getCover_image_url())
                .placeholder(R.drawable.ic_placeholder)
                .error(R.drawable.ic_error)
                .into(holder.binding.ivCollectionCover);
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) {
                // The collection captured at bind time is passed, so the first argument is the
                // collection's id even though the interface names it categoryId.
                listener.onCollectionClick(collection.getId(), collection.getName());
            }
        });
    }

    @Override
    public int getItemCount() {
        return collections.size();
    }

    /**
     * 图集点击回调，传入图集 ID 和名称
     */
    public interface OnCollectionClickListener {
        void onCollectionClick(int categoryId, String title);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ItemCollectionGridBinding binding;

        ViewHolder(ItemCollectionGridBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }
}
