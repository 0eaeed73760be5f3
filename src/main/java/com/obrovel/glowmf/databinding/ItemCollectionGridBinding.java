/*
 * Binds the item_collection_grid layout: a CardView root holding a cover ImageView and a title
 * TextView. Both inflate overloads inflate the layout and hand its root to bind. bind looks up
 * each child by ID and either returns a binding holding them or throws when one is absent.
 */
package com.obrovel.glowmf.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obrovel.glowmf.R;

public final class ItemCollectionGridBinding implements ViewBinding {
    @NonNull
    private final CardView rootView;

    @NonNull
    public final ImageView ivCollectionCover;

    @NonNull
    public final TextView tvCollectionTitle;

    private ItemCollectionGridBinding(@NonNull CardView rootView,
            @NonNull ImageView ivCollectionCover, @NonNull TextView tvCollectionTitle) {
        this.rootView = rootView;
        this.ivCollectionCover = ivCollectionCover;
        this.tvCollectionTitle = tvCollectionTitle;
    }

    @Override
    @NonNull
    public CardView getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemCollectionGridBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemCollectionGridBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing parent while not attaching lets the layout take the parent's layout params;
        // attachToParent true needs a non-null parent.
        View root = inflater.inflate(R.layout.item_collection_grid, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemCollectionGridBinding bind(@NonNull View rootView) {
        int id;
        // Each lookup sets id before testing it, so when a break leaves the block, id still names
        // the view that was not found, and the message below reports it.
        missingId: {
            id = R.id.iv_collection_cover;
            ImageView ivCollectionCover = ViewBindings.findChildViewById(rootView, id);
            if (ivCollectionCover == null) {
                break missingId;
            }

            id = R.id.tv_collection_title;
            TextView tvCollectionTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvCollectionTitle == null) {
                break missingId;
            }

            // The root must be a CardView, or this cast throws ClassCastException.
            return new ItemCollectionGridBinding((CardView) rootView, ivCollectionCover,
                    tvCollectionTitle);
        }
        // Turns the numeric ID into its resource name for the exception text.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
