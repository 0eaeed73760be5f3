/*
 * Binds the item_download_waterfall layout: a CardView root with a delete ImageButton, an
 * ImageView and a file-name TextView. Both inflate overloads pass the inflated root to bind. bind
 * finds the three children by ID in a fixed order and either returns a binding or throws, naming
 * the first one absent. Callers reach the views through the public fields and the card through
 * getRoot.
 */
package com.obrovel.glowmf.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obrovel.glowmf.R;

public final class ItemDownloadWaterfallBinding implements ViewBinding {
    @NonNull
    private final CardView rootView;

    @NonNull
    public final ImageButton btnDeleteDownload;

    @NonNull
    public final ImageView ivDownloadImage;

    @NonNull
    public final TextView tvFileName;

    private ItemDownloadWaterfallBinding(@NonNull CardView rootView,
            @NonNull ImageButton btnDeleteDownload, @NonNull ImageView ivDownloadImage,
            @NonNull TextView tvFileName) {
        this.rootView = rootView;
        this.btnDeleteDownload = btnDeleteDownload;
        this.ivDownloadImage = ivDownloadImage;
        this.tvFileName = tvFileName;
    }

    @Override
    @NonNull
    public CardView getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemDownloadWaterfallBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemDownloadWaterfallBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The inflater never attaches the view itself; parent only gives layout params, and
        // addView runs below only when attachToParent is true, which then requires a non-null
        // parent.
        View root = inflater.inflate(R.layout.item_download_waterfall, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemDownloadWaterfallBinding bind(@NonNull View rootView) {
        int id;
        // Lookups run button, then image, then text, and id holds the current one, so if several
        // are missing, only the first in that order is reported.
        missingId: {
            id = R.id.btn_delete_download;
            ImageButton btnDeleteDownload = ViewBindings.findChildViewById(rootView, id);
            if (btnDeleteDownload == null) {
                break missingId;
            }

            id = R.id.iv_download_image;
            ImageView ivDownloadImage = ViewBindings.findChildViewById(rootView, id);
            if (ivDownloadImage == null) {
                break missingId;
            }

            id = R.id.tv_file_name;
            TextView tvFileName = ViewBindings.findChildViewById(rootView, id);
            if (tvFileName == null) {
                break missingId;
            }

            // A root of any type other than CardView throws ClassCastException at this cast.
            return new ItemDownloadWaterfallBinding((CardView) rootView, btnDeleteDownload,
                    ivDownloadImage, tvFileName);
        }
        // getResourceName gives the ID's full resource name, so the message shows a readable name
        // rather than a number.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
