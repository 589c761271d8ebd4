package styles;

import ric.ov.TennisScoreKeeper.R;

public final class StyleableAttrs {
    /** Indices: 0 = interval, 1 = max, 2 = min, 3 = value. */
    public static final int[] NUMERIC_UP_DOWN = R.styleable.NumericUpDown;
}
