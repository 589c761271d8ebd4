/*
 * A counter widget shows a value between down and up buttons and keeps it within a minimum and
 * maximum. Clicks add or subtract getStep, which subclasses may override. Every change goes
 * through setValue, which clamps the value, redraws the text through formatValue and notifies the
 * listener. The value survives view state saving because it is wrapped with the superclass state
 * in a Bundle.
 */
package ric.ov.TennisScoreKeeper.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import ric.ov.TennisScoreKeeper.R;

public class NumericUpDown extends LinearLayout {
  public interface ValueChangedListener {
    void onValueChanged(int newValue);
  }

  private final View.OnClickListener decrementListener = new View.OnClickListener() {
    @Override
    public final void onClick(View v) {
      // The step is asked for using the value before the change, and setValue then clamps, so a
      // step past the minimum stops at the minimum.
      setValue(value - getStep(value, false));
    }
  };
  private final View.OnClickListener incrementListener = new View.OnClickListener() {
    @Override
    public final void onClick(View v) {
      setValue(value + getStep(value, true));
    }
  };

  private final TextView valueText;
  private final Button downButton;
  private final Button upButton;

  private int interval;
  private int minValue;
  private int maxValue;
  private int value;
  private ValueChangedListener valueChangedListener;

  public NumericUpDown(Context context, AttributeSet attrs) {
    super(context, attrs);

    LayoutInflater i = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    i.inflate(R.layout.view_numeric_up_down, this, true);

    valueText = findViewById(R.id.txtValue);
    downButton = findViewById(R.id.btnDown);
    upButton = findViewById(R.id.btnUp);

    TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.NumericUpDown);
    // Order matters here: minValue is set first so setMaxValue can keep max at least min, and the
    // value is clamped against both before the interval is read. The listener is still null at
    // this point, so no callback fires.
    minValue = a.getInteger(R.styleable.NumericUpDown_min, 0);
    setMaxValue(a.getInteger(R.styleable.NumericUpDown_max, 0));
    setValue(a.getInteger(R.styleable.NumericUpDown_value, 0));
    setInterval(a.getInteger(R.styleable.NumericUpDown_interval, 1));
    a.recycle();

    downButton.setOnClickListener(decrementListener);
    upButton.setOnClickListener(incrementListener);
  }

  public String formatValue() {
    return String.valueOf(getValue());
  }

  /**
   * By default the step is the fixed interval, whatever the arguments.
   */
  public int getStep(int currentValue, boolean increment) {
    return interval;
  }

  public final int getValue() {
    return value;
  }

  @Override
  protected final void onRestoreInstanceState(Parcelable state) {
    if (state instanceof Bundle) {
      Bundle bundle = (Bundle) state;
      // Restoring goes through setValue, so a registered listener hears the restored value.
      setValue(bundle.getInt("value"));
      state = bundle.getParcelable("state");
    }
    super.onRestoreInstanceState(state);
  }

  @Override
  protected final Parcelable onSaveInstanceState() {
    Bundle state = new Bundle();
    state.putParcelable("state", super.onSaveInstanceState());
    state.putInt("value", getValue());
    return state;
  }

  public final void setInterval(int newInterval) {
    // Intervals of zero or below become 1, so 0 or -2 both give a step of 1.
    interval = Math.max(newInterval, 1);
  }

  public final void setMaxValue(int newMaxValue) {
    maxValue = Math.max(minValue, newMaxValue);
  }

  public final void setMinValue(int newMinValue) {
    minValue = Math.min(maxValue, newMinValue);
  }

  public final void setOnValueChangedListener(ValueChangedListener listener) {
    valueChangedListener = listener;
  }

  public final void setValue(int newValue) {
    // Clamps to [minValue, maxValue]: with min 0 and max 10, 12 becomes 10 and -3 becomes 0. The
    // listener is notified on every call, even when the clamped value is unchanged.
    value = Math.min(Math.max(newValue, minValue), maxValue);
    valueText.setText(formatValue());

    if (valueChangedListener != null) {
      valueChangedListener.onValueChanged(value);
    }
  }
}
