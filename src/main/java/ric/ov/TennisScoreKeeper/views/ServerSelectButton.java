/*
 * An image button that, while selected, paints a filled circle with an outlined ring behind its
 * image. It keeps the selected flag across view state saving by wrapping it with the superclass
 * state in a Bundle.
 */
package ric.ov.TennisScoreKeeper.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.widget.ImageButton;

import androidx.core.content.ContextCompat;

import ric.ov.TennisScoreKeeper.R;

/**
 * A button that draws a highlighted circle when selected.
 */
public final class ServerSelectButton extends ImageButton {

    private final Paint paint;

    public ServerSelectButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStrokeWidth(getResources().getDimensionPixelOffset(R.dimen.tile_border));
    }

    private float getRadius() {
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        // The radius is half the smaller content side, less half the stroke, so the ring stays
        // inside. A 100x80 view with 10 padding on each side gives 80x60 content, and with a 4 px
        // stroke the radius is 30 - 2 = 28.
        return ((float) Math.min(width, height)) / 2 - paint.getStrokeWidth() / 2;
    }

    @Override
    protected final void onDraw(Canvas canvas) {
        if (isSelected()) {
            // One Paint is reused for both the fill and the outline, so style and color are set
            // before each circle. Both circles are centered on the whole view, not on the padded
            // content.
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(ContextCompat.getColor(getContext(), R.color.server_fill));
            canvas.drawCircle(((float) getWidth()) / 2, ((float) getHeight()) / 2, getRadius(), paint);

            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(ContextCompat.getColor(getContext(), R.color.server_shadow));
            canvas.drawCircle(((float) getWidth()) / 2, ((float) getHeight()) / 2, getRadius(), paint);
        }
        // The image goes on top of the circle.
        super.onDraw(canvas);
    }

    @Override
    protected final void onRestoreInstanceState(Parcelable state) {
        if (state instanceof Bundle) {
            Bundle bundle = (Bundle) state;
            setSelected(bundle.getBoolean("selected"));
            state = bundle.getParcelable("state");
        }
        super.onRestoreInstanceState(state);
    }

    @Override
    protected final Parcelable onSaveInstanceState() {
        Bundle state = new Bundle();
        state.putParcelable("state", super.onSaveInstanceState());
        state.putBoolean("selected", isSelected());
        return state;
    }
}
