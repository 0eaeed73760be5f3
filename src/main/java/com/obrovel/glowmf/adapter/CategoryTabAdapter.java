/*
 * Binds a list of Category objects to text tabs and keeps one selected index. A click moves the
 * selection, redraws the old and new tab, and then passes the clicked category's id and name to
 * the listener. The selection lives only in selectedPosition, so every rebind works out the
 * selected look again from it.
 */
package com.obrovel.glowmf.adapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.obrovel.glowmf.databinding.ItemCategoryTabBinding;
import com.obrovel.glowmf.model.Category;

import java.util.List;

/**
 * 分类页顶部的横向分类标签。选中的标签处于 selected 状态，由背景和文字颜色的 selector 区分显示。
 * The first tab starts selected, matching the category the fragment loads first.
 */
public class CategoryTabAdapter extends RecyclerView.Adapter<CategoryTabAdapter.ViewHolder> {

    /**
     * The constructor keeps the caller's list itself, and getItemCount and binding read it
     * directly, so changes the caller makes appear only after a notify call.
     */
    private final List<Category> categories;
    private final OnCategorySelectedListener listener;
    /**
     * Read only in onBindViewHolder, to compare against, and in the click handler, as the row to
     * redraw when the selection moves.
     */
    private int selectedPosition = 0;

    public CategoryTabAdapter(List<Category> categories, OnCategorySelectedListener listener) {
        this.categories = categories;
        this.listener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(ItemCategoryTabBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        Category category = categories.get(position);
        holder.binding.tvCategoryTab.setText(category.getName());
        holder.binding.tvCategoryTab.setSelected(position == selectedPosition);
        holder.itemView.setOnClickListener(v -> {
            // The holder may have moved or be leaving since it was bound, so its position is read
            // at click time; NO_POSITION means the row is being removed and the tap is ignored.
            int clicked = holder.getAdapterPosition();
            if (clicked == RecyclerView.NO_POSITION) return;
            // 先更新选中状态，再通知监听者
            int previous = selectedPosition;
            selectedPosition = clicked;
            // Both rows are rebound so the old tab loses and the new tab gains the selected state;
            // for example, with 0 selected, a tap on 2 rebinds rows 0 and 2. Tapping the already
            // selected tab rebinds that one row twice and still calls the listener.
            notifyItemChanged(previous);
            notifyItemChanged(clicked);
            if (listener != null) {
                listener.onCategorySelected(category.getId(), category.getName());
            }
        });
    }

    @Override
    public int getItemCount() {
        return categories.size();
    }

    /**
     * 分类选中回调
     */
    public interface OnCategorySelectedListener {
        void onCategorySelected(int categoryId, String name);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ItemCategoryTabBinding binding;

        ViewHolder(ItemCategoryTabBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }
}
