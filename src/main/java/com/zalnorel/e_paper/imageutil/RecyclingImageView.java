/*
 * A plain ImageView subclass with only the one-argument constructor, so it can be created from
 * code only.
 */
package com.zalnorel.e_paper.imageutil;

import android.content.Context;
import android.widget.ImageView;

/**
 * The ImageView that the adapters create for a card that has none.
 */
public class RecyclingImageView extends ImageView {

    public RecyclingImageView(Context context) {
        super(context);
    }
}
