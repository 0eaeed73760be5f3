/*
 * Binds the item_wallpaper layout: a CardView root with a wallpaper ImageView and a title
 * TextView. Inflating goes through the three-argument overload into bind. bind looks both children
 * up by ID, image first, and builds the binding or throws naming the absent view.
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

public final class ItemWallpaperBinding implements ViewBinding {
    @NonNull
    private final CardView rootView;

    @NonNull
    public final ImageView ivWallpaper;

    @NonNull
    public final TextView tvWallpaperTitle;

    private ItemWallpaperBinding(@NonNull CardView rootView, @NonNull ImageView ivWallpaper,
            @NonNull TextView tvWallpaperTitle) {
        this.rootView = rootView;
        this.ivWallpaper = ivWallpaper;
        this.tvWallpaperTitle = tvWallpaperTitle;
    }

    @Override
    @NonNull
    public CardView getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemWallpaperBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemWallpaperBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Parent only lends layout params here; the view joins it through addView when
        // attachToParent is true, which needs a non-null parent.
        View root = inflater.inflate(R.layout.item_wallpaper, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemWallpaperBinding bind(@NonNull View rootView) {
        int id;
        // Each step assigns id before its lookup, so after a break id names the view not found,
        // and the lookups after it are skipped.
        missingId: {
            id = R.id.iv_wallpaper;
            ImageView ivWallpaper = ViewBindings.findChildViewById(rootView, id);
            if (ivWallpaper == null) {
                break missingId;
            }

            id = R.id.tv_wallpaper_title;
            TextView tvWallpaperTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvWallpaperTitle == null) {
                break missingId;
            }

            // A root that is not a CardView throws ClassCastException here.
            return new ItemWallpaperBinding((CardView) rootView, ivWallpaper, tvWallpaperTitle);
        }
        String missingId = rootView.getResources().getResourceName(id);
        // The message names the missing view by its resource name, not its number.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
