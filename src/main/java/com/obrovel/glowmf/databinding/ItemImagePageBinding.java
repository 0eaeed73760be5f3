/*
 * Binds the item_image_page layout, a FrameLayout root holding one ImageView. Both inflate
 * overloads end in bind, which finds that ImageView by ID and returns the binding, or throws
 * naming the ID when it is absent.
 */
package com.obrovel.glowmf.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obrovel.glowmf.R;

public final class ItemImagePageBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final ImageView ivFullImage;

    private ItemImagePageBinding(@NonNull FrameLayout rootView, @NonNull ImageView ivFullImage) {
        this.rootView = rootView;
        this.ivFullImage = ivFullImage;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemImagePageBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemImagePageBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // With attachToParent true a non-null parent is required, because addView is called on it
        // directly.
        View root = inflater.inflate(R.layout.item_image_page, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemImagePageBinding bind(@NonNull View rootView) {
        int id;
        // With one child the block has a single early exit: the break when ivFullImage is not
        // found.
        missingId: {
            id = R.id.iv_full_image;
            ImageView ivFullImage = ViewBindings.findChildViewById(rootView, id);
            if (ivFullImage == null) {
                break missingId;
            }

            // The root must be a FrameLayout, or this cast throws ClassCastException.
            return new ItemImagePageBinding((FrameLayout) rootView, ivFullImage);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
