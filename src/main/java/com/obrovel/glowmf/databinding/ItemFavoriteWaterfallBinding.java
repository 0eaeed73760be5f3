/*
 * Binds the item_favorite_waterfall layout: a CardView root holding a remove-favorite ImageButton
 * and an ImageView. Inflating goes through the three-argument inflate, whose root bind checks for
 * both children by ID. It returns a binding, or throws with the name of the view that is absent.
 */
package com.obrovel.glowmf.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obrovel.glowmf.R;

public final class ItemFavoriteWaterfallBinding implements ViewBinding {
    @NonNull
    private final CardView rootView;

    @NonNull
    public final ImageButton btnRemoveFavorite;

    @NonNull
    public final ImageView ivFavoriteImage;

    private ItemFavoriteWaterfallBinding(@NonNull CardView rootView,
            @NonNull ImageButton btnRemoveFavorite, @NonNull ImageView ivFavoriteImage) {
        this.rootView = rootView;
        this.btnRemoveFavorite = btnRemoveFavorite;
        this.ivFavoriteImage = ivFavoriteImage;
    }

    @Override
    @NonNull
    public CardView getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemFavoriteWaterfallBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemFavoriteWaterfallBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Parent is passed only for layout params; attaching is done by hand when attachToParent
        // is true, so a null parent then fails at addView.
        View root = inflater.inflate(R.layout.item_favorite_waterfall, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemFavoriteWaterfallBinding bind(@NonNull View rootView) {
        int id;
        // The button is looked up before the image, and id keeps the last ID tried, so a break
        // leaves the missing view's ID for the message below.
        missingId: {
            id = R.id.btn_remove_favorite;
            ImageButton btnRemoveFavorite = ViewBindings.findChildViewById(rootView, id);
            if (btnRemoveFavorite == null) {
                break missingId;
            }

            id = R.id.iv_favorite_image;
            ImageView ivFavoriteImage = ViewBindings.findChildViewById(rootView, id);
            if (ivFavoriteImage == null) {
                break missingId;
            }

            // Casting to CardView throws ClassCastException if the layout root is some other view.
            return new ItemFavoriteWaterfallBinding((CardView) rootView, btnRemoveFavorite,
                    ivFavoriteImage);
        }
        String missingId = rootView.getResources().getResourceName(id);
        // The exception carries the missing view's resource name, for example that of
        // iv_favorite_image when only the button was found.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
