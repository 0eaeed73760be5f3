/*
 * Wraps the item_category_tab layout, whose root is itself a TextView, so the root and
 * tvCategoryTab end up as the same view. Both inflate overloads lead into bind, which only casts
 * the root.
 */
package com.obrovel.glowmf.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.obrovel.glowmf.R;

public final class ItemCategoryTabBinding implements ViewBinding {
    @NonNull
    private final TextView rootView;

    @NonNull
    public final TextView tvCategoryTab;

    private ItemCategoryTabBinding(@NonNull TextView rootView, @NonNull TextView tvCategoryTab) {
        this.rootView = rootView;
        this.tvCategoryTab = tvCategoryTab;
    }

    @Override
    @NonNull
    public TextView getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemCategoryTabBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemCategoryTabBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Parent only supplies layout params here; the view is added to it below when
        // attachToParent is true, which then needs a non-null parent.
        View root = inflater.inflate(R.layout.item_category_tab, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemCategoryTabBinding bind(@NonNull View rootView) {
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        // A root that is not a TextView fails here with ClassCastException.
        TextView tvCategoryTab = (TextView) rootView;
        return new ItemCategoryTabBinding((TextView) rootView, tvCategoryTab);
    }
}
