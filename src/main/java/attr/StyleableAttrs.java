package attr;

import ric.ov.TennisScoreKeeper.R;

public final class StyleableAttrs {
    /** Indices: 0 = higher is better, 1 = show percent, 2 = statistic name. */
    public static final int[] STATISTIC_ROW = R.styleable.StatisticRow;
}
