/*
 * Runs a row of six text buttons where index 0 stands for the whole match and 1–5 for single sets.
 * A tap calls setSelectedSet, which swaps the highlight colour and tells the select listener,
 * while a long press only forwards the index to the long-click listener. The selected index
 * survives recreation by wrapping the superclass state in a Bundle.
 */
package ric.ov.TennisScoreKeeper.views.statistics;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import ric.ov.TennisScoreKeeper.R;

/**
 * Shows a button for selecting whether the statistics will be displayed for the entire match or a specific set.
 */
public final class SetSelector extends LinearLayout
{
	/**
	 * Array indexes equal the set numbers handed to both listeners, so 0 is the match button.
	 */
	private final TextView[] setButtons = new TextView[6];
	
	private OnSetSelectListener setSelectListener;
	
	private OnSetLongClickListener setLongClickListener;

	/**
	 * Starting at 0 means the match button is highlighted at first; setSelectedSet compares
	 * against this value to skip repeated selections.
	 */
	private int selectedSet = 0;

	public SetSelector(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.view_set_selector, this, true);
		initButtons();
		attachListeners();
	}

	private void initButtons()
	{
		setButtons[0] = findViewById(R.id.btnMatch);
		setButtons[1] = findViewById(R.id.btnSet1);
		setButtons[2] = findViewById(R.id.btnSet2);
		setButtons[3] = findViewById(R.id.btnSet3);
		setButtons[4] = findViewById(R.id.btnSet4);
		setButtons[5] = findViewById(R.id.btnSet5);

		setButtons[selectedSet].setTextColor(ContextCompat.getColor(getContext(), R.color.icon_fill_selected));
	}
	
	private void attachListeners()
	{
		for (int i = 0; i < setButtons.length; i++)
		{
			// Capture "i" in a final variable to allow access within listener.
			final int set = i;
			setButtons[i].setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					setSelectedSet(set);
				}
			});
			setButtons[i].setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					// Pass on the long-click event.
					if (setLongClickListener != null)
						setLongClickListener.onSetLongClick(set);
					// Returning true consumes the long press, so the click listener does not also
					// fire and change the selection.
					return true;
				}
			});
		}
	}
	
	public final int getSelectedSet() {
		return selectedSet;
	}

	@Override
	protected final void onRestoreInstanceState(Parcelable state)
	{
		if (state instanceof Bundle)
		{
			Bundle bundle = (Bundle)state;
			// Restoring goes through setSelectedSet, so the select listener is called when the
			// saved set differs from the current one.
			setSelectedSet(bundle.getInt("set"));
			// Unwraps the superclass state stored under "state" so the parent receives what it
			// saved, not the Bundle.
			state = bundle.getParcelable("state");
		}
		super.onRestoreInstanceState(state);
	}

	@Override
	protected final Parcelable onSaveInstanceState() {
		Bundle bundle = new Bundle();
		bundle.putParcelable("state", super.onSaveInstanceState());
		bundle.putInt("set", getSelectedSet());
		return bundle;
	}

	public final void setOnSetLongClickListener(OnSetLongClickListener listener) {
		setLongClickListener = listener;
	}
	
	public final void setOnSetSelectListener(OnSetSelectListener listener) {
		setSelectListener = listener;
	}

	public final void setSelectedSet(int set)
	{
		// Selecting the already selected set changes no colours and calls no listener.
		if (selectedSet != set)
		{
			setButtons[selectedSet].setTextColor(ContextCompat.getColor(getContext(), R.color.icon_fill));
			setButtons[set].setTextColor(ContextCompat.getColor(getContext(), R.color.icon_fill_selected));
			selectedSet = set;
			if (setSelectListener != null)
				setSelectListener.onSetSelected(set);
		}
	}

	/**
	 * With count 3, buttons 1–3 show and 4–5 become INVISIBLE, keeping their space; a selected set
	 * 4 falls back to 0. Button 0 is never hidden.
	 */
	public final void setSetsVisible(int count)
	{
		// If a set above the new length was selected, change selection back to "Match".
		if (selectedSet > count)
			setSelectedSet(0);
		// Hide buttons for any sets above the given length.
		for (int i = 1; i < setButtons.length; i++)
			setButtons[i].setVisibility((count >= i) ? VISIBLE : INVISIBLE);
	}

	public interface OnSetSelectListener {
		public void onSetSelected(int set);
	}

	public interface OnSetLongClickListener {
		public void onSetLongClick(int set);
	}
}
