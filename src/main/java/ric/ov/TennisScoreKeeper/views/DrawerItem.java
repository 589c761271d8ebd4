/*
 * Inflates a drawer row layout into itself and fills its icon and label from the standard src and
 * text XML attributes, but only when the layout declares them.
 */
package ric.ov.TennisScoreKeeper.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import ric.ov.TennisScoreKeeper.R;

/**
 * A list item in the navigation drawer.
 */
public final class DrawerItem extends FrameLayout {

    private final ImageView image;
    private final TextView label;

    public DrawerItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.item_drawer, this, true);

        image = findViewById(R.id.img);
        label = findViewById(R.id.lblName);

        // Indices 0 and 1 in the TypedArray follow the order of this attribute array, so src is
        // read at 0 and text at 1. An attribute that is left out keeps the layout's own default.
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.src, android.R.attr.text});
        if (a.hasValue(0)) {
            image.setImageDrawable(a.getDrawable(0));
        }
        if (a.hasValue(1)) {
            label.setText(a.getString(1));
        }
        a.recycle();
    }
}
