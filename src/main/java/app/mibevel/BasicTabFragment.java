/*
 * Hour-picker tab driven by D-pad keys, built on BasicMibeVelFragment's hoursList, layoutManager
 * and selectedHour. It recolors the hour label at selectedHour to show focus: green when focused,
 * white when not, gray while moving away. Left and right keys step selectedHour by one, scroll to
 * it and call updatePreviousDay. A handler delays the first recolor after each resume.
 */
package app.mibevel;

import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garnelix.circle.R;

public class BasicTabFragment extends BasicMibeVelFragment {

	private Handler handler;
	private boolean pendingFocus;
	private View rootView;

	/**
	 * Colors only the row at position selectedHour; if that row is not laid out,
	 * findViewByPosition returns null and nothing changes.
	 */
	private void setHourTextColor(int i) {
		View findViewByPosition = layoutManager.findViewByPosition(selectedHour);
		if (findViewByPosition != null) {
			TextView textView = findViewByPosition.findViewById(R.id.hour);
			if (textView != null) {
				textView.setTextColor(i);
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
		rootView = super.onCreateView(layoutInflater, viewGroup, bundle);
		hoursList.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View view, boolean z) {
				if (z) {
					BasicTabFragment.this.setHourTextColor(BasicTabFragment.this.getResources().getColor(R.color.krypto_green_custom_day_brief_btn));
				} else {
					BasicTabFragment.this.setHourTextColor(BasicTabFragment.this.getResources().getColor(R.color.krypto_background_white));
				}
			}
		});
		hoursList.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View view, int i, KeyEvent keyEvent) {
				// Action 0 is ACTION_DOWN, so each press acts once instead of on both down and up.
				if (keyEvent.getAction() != 0) {
					return false;
				}
				switch (i) {
					// 19 is DPAD_UP. Up and down only reset the label to white and return false,
					// so focus can still leave the list.
					case 19:
					case KeyEvent.KEYCODE_DPAD_DOWN:
						BasicTabFragment.this.setHourTextColor(BasicTabFragment.this.getResources().getColor(R.color.krypto_background_white));
						return false;
					// 21 is DPAD_LEFT. The old label is grayed, selectedHour is decremented before
					// scrolling, and the new row turns green. Returning true keeps focus inside
					// the list.
					case 21:
						BasicTabFragment.this.setHourTextColor(BasicTabFragment.this.getResources().getColor(R.color.krypto_light_gray_custom_day_brief_text));
						BasicTabFragment.this.scrollToHour(--BasicTabFragment.this.selectedHour);
						BasicTabFragment.this.updatePreviousDay();
						BasicTabFragment.this.setHourTextColor(BasicTabFragment.this.getResources().getColor(R.color.krypto_green_custom_day_brief_btn));
						return true;
					// 22 is DPAD_RIGHT, with the same steps one hour forward.
					case 22:
						BasicTabFragment.this.setHourTextColor(BasicTabFragment.this.getResources().getColor(R.color.krypto_light_gray_custom_day_brief_text));
						BasicTabFragment.this.scrollToHour(++BasicTabFragment.this.selectedHour);
						BasicTabFragment.this.updatePreviousDay();
						BasicTabFragment.this.setHourTextColor(BasicTabFragment.this.getResources().getColor(R.color.krypto_green_custom_day_brief_btn));
						return true;
					default:
						return false;
				}
			}
		});
		handler = new Handler();
		return rootView;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Drops the delayed recolor posted by onResume so it cannot run after destruction.
		handler.removeCallbacksAndMessages(null);
	}

	@Override
	public void onResume() {
		super.onResume();
		if (handler != null) {
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					// pendingFocus starts false, so the first resume paints white and then sets
					// the flag. Later resumes request focus at once and paint green after 200 ms.
					BasicTabFragment.this.setHourTextColor(BasicTabFragment.this.pendingFocus ? BasicTabFragment.this.getResources().getColor(R.color.krypto_green_custom_day_brief_btn) : BasicTabFragment.this.getResources().getColor(R.color.krypto_background_white));
					BasicTabFragment.this.pendingFocus = true;
				}
			}, 200);
		}
		if (pendingFocus) {
			hoursList.requestFocus();
		}
	}

}
