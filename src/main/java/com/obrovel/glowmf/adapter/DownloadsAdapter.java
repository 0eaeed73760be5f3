/*
 * Lists DownloadFile items with a file name and an image loaded through Glide from the file's
 * content URI. Delete taps are forwarded with the file and its current row. The adapter itself
 * never removes anything; the listener receives the position it needs to act on.
 */
package com.obrovel.glowmf.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.obrovel.glowmf.R;
import com.obrovel.glowmf.databinding.ItemDownloadWaterfallBinding;
import com.obrovel.glowmf.model.DownloadFile;

import java.util.List;

/**
 * 我的下载：图片、文件名和删除按钮。图片通过 MediaStore 的内容 URI 加载。
 */
public class DownloadsAdapter extends RecyclerView.Adapter<DownloadsAdapter.ViewHolder> {

    private final Context context;
    /**
     * This is the caller's list, read directly by getItemCount and binding. As with any
     * RecyclerView adapter, it must be changed on the main thread and followed by a notify call so
     * that positions stay in step.
     */
    private final List<DownloadFile> files;
    private final OnDownloadFileActionListener listener;

    public DownloadsAdapter(Context context, List<DownloadFile> files, OnDownloadFileActionListener listener) {
        this.context = context;
        this.files = files;
        this.listener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(ItemDownloadWaterfallBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        DownloadFile file = files.get(position);
        holder.binding.tvFileName.setText(file.getFileName());
        Glide.with(context)
                .load(file.getContentUri())
                .placeholder(R.drawable.ic_placeholder)
                .error(R.drawable.ic_error)
                .into(holder.binding.ivDownloadImage);
        holder.binding.btnDeleteDownload.setOnClickListener(v -> {
            // The position is read at click time rather than at bind time, so after earlier rows
            // are deleted the callback still gets the row's current index. For example, a row
            // bound at 3 reports 2 once row 1 has been removed.
            int current = holder.getAdapterPosition();
            if (current != RecyclerView.NO_POSITION && listener != null) {
                listener.onDeleteClicked(file, current);
            }
        });
    }

    @Override
    public int getItemCount() {
        return files.size();
    }

    /**
     * 删除按钮回调
     */
    public interface OnDownloadFileActionListener {
        void onDeleteClicked(DownloadFile file, int position);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ItemDownloadWaterfallBinding binding;

        ViewHolder(ItemDownloadWaterfallBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }
}
