/*
 * Tabbed picker for D-pad devices, used by CustomMibeVelFragment2 on tablets. A FragmentTabHost
 * holds a basic tab (BasicTabFragment) and an advanced tab (AdvancedMibeVelFragment2), and both
 * receive this fragment's arguments. Below them is a row of 6, 15, 30 and 60 second options and a
 * generate button. Listener classes share advancedSelected, basicTabFocused, skipNextFocus and
 * selectedDurationIndex. Together they steer focus, color the tab labels and record durationMs and
 * selectedTabTag for the parent class.
 */
package app.mibevel;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TabHost;
import android.widget.TextView;

import androidx.fragment.app.FragmentTabHost;

import com.garnelix.circle.R;

public class MibeVelTabsFragment extends CustomMibeVelFragment {

	private boolean advancedSelected;
	private boolean basicTabFocused;
	protected View basicTabView;
	protected TextView basicTabText;
	private Button generateButton;
	protected View advancedTabView;
	protected TextView advancedTabText;
	/**
	 * Defaults to 3, the 60 second option; index 0 to 3 maps to 6, 15, 30 and 60 seconds.
	 */
	private int selectedDurationIndex = 3;
	protected FragmentTabHost tabHost;
	private TextView text15sec;
	private TextView text30sec;
	private TextView text60sec;
	private TextView text6sec;
	private boolean skipNextFocus;

	/**
	 * Moves focus to the option matching selectedDurationIndex; any other value leaves focus
	 * alone.
	 */
	private void focusSelectedDuration() {
		switch (selectedDurationIndex) {
			case 0:
				text6sec.requestFocus();
				return;
			case 1:
				text15sec.requestFocus();
				return;
			case 2:
				text30sec.requestFocus();
				return;
			case 3:
				text60sec.requestFocus();
				return;
			default:
				return;
		}
	}

	private class DurationKeyListener implements View.OnKeyListener {
		private DurationKeyListener() {
		}

		@Override
		public boolean onKey(View view, int i, KeyEvent keyEvent) {
			// Action 0 is ACTION_DOWN, so only key presses are handled.
			if (keyEvent.getAction() != 0) {
				return false;
			}
			switch (i) {
				case KeyEvent.KEYCODE_DPAD_LEFT:
					// The leftmost option swallows the key so focus stays in the row
					if (view == text6sec) {
						return true;
					}
					// Marks the next focus gain as a move within the row, so DurationFocusListener
					// does not pull focus back to the selected option.
					skipNextFocus = true;
					return false;
				case KeyEvent.KEYCODE_DPAD_RIGHT:
					// The rightmost option also consumes the key, mirroring the left edge.
					if (view == text60sec) {
						return true;
					}
					skipNextFocus = true;
					return false;
				case KeyEvent.KEYCODE_DPAD_CENTER:
				case KeyEvent.KEYCODE_ENTER:
					if (view == text6sec) {
						durationMs = 6000;
						selectedDurationIndex = 0;
					} else if (view == text15sec) {
						durationMs = 15000;
						selectedDurationIndex = 1;
					} else if (view == text30sec) {
						durationMs = 30000;
						selectedDurationIndex = 2;
					} else if (view == text60sec) {
						durationMs = 60000;
						selectedDurationIndex = 3;
					}
					// Returns false after recording the choice, so normal click handling of the
					// key still runs.
					return false;
				default:
					return false;
			}
		}
	}

	private class DurationFocusListener implements View.OnFocusChangeListener {
		private DurationFocusListener() {
		}

		@Override
		public void onFocusChange(View view, boolean z) {
			// When focus enters the row from outside, it is redirected to the stored option. For
			// example, with index 1 stored, landing on the 6 s option moves focus to 15 s. Moves
			// inside the row clear the skip flag and stay put.
			if (z) {
				if (!skipNextFocus) {
					focusSelectedDuration();
				} else {
					skipNextFocus = false;
				}
			}
		}
	}

	private class TabFocusListener implements View.OnFocusChangeListener {
		private TabFocusListener() {
		}

		@Override
		public void onFocusChange(View view, boolean z) {
			if (z) {
				if (view == basicTabView) {
					basicTabFocused = true;
					basicTabText.setTextColor(getResources().getColor(R.color.krypto_green_custom_day_brief_btn));
					selectedTabTag = "BASIC_TAB_TAG";
				} else if (view == advancedTabView) {
					// The advanced tab accepts focus only if the basic tab had it, or if advanced
					// is already selected; otherwise focus goes back to the basic tab.
					if (basicTabFocused || advancedSelected) {
						advancedTabText.setTextColor(getResources().getColor(R.color.krypto_green_custom_day_brief_btn));
						selectedTabTag = "ADVANCED_TAB_TAG";
					} else {
						basicTabView.requestFocus();
					}
				}
			} else if (view == basicTabView) {
				// On focus loss, the selected tab's label turns white and the other turns gray.
				basicTabText.setTextColor(getResources().getColor(advancedSelected ? R.color.krypto_light_gray_custom_day_brief_text : R.color.krypto_background_white));
			} else if (view == advancedTabView) {
				advancedTabText.setTextColor(getResources().getColor(advancedSelected ? R.color.krypto_background_white : R.color.krypto_light_gray_custom_day_brief_text));
			}
		}
	}

	private class TabKeyListener implements View.OnKeyListener {
		private TabKeyListener() {
		}

		@Override
		public boolean onKey(View view, int i, KeyEvent keyEvent) {
			if (keyEvent.getAction() != 0) {
				return false;
			}
			switch (i) {
				// 20 is DPAD_DOWN. Down, Center and Enter select the focused tab. Right does the
				// same on the advanced tab.
				case 20:
				case KeyEvent.KEYCODE_DPAD_RIGHT:
				case KeyEvent.KEYCODE_DPAD_CENTER:
				case KeyEvent.KEYCODE_ENTER:
					// Right on the basic tab moves on to the advanced tab instead of selecting
					if (i == KeyEvent.KEYCODE_DPAD_RIGHT && view == basicTabView) {
						return false;
					}
					if (view == basicTabView) {
						advancedTabText.setTextColor(getResources().getColor(R.color.krypto_light_gray_custom_day_brief_text));
						basicTabText.setTextColor(getResources().getColor(R.color.krypto_background_white));
						advancedSelected = false;
						basicTabFocused = false;
						// performClick makes the tab host switch tabs. Both flags are updated
						// first, so TabFocusListener sees the new selection.
						basicTabView.performClick();
						return true;
					} else if (view == advancedTabView) {
						basicTabText.setTextColor(getResources().getColor(R.color.krypto_light_gray_custom_day_brief_text));
						advancedTabText.setTextColor(getResources().getColor(R.color.krypto_background_white));
						advancedSelected = true;
						basicTabFocused = false;
						advancedTabView.performClick();
						return true;
					}
					break;
			}
			return false;
		}
	}

	@Override
	public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
		View view = layoutInflater.inflate(R.layout.custom_day_brief_main_view, viewGroup, false);
		tabHost = view.findViewById(android.R.id.tabhost);
		// The tab host must be set up with the child fragment manager before any addTab call.
		tabHost.setup(getActivity(), getChildFragmentManager(), android.R.id.tabcontent);
		// The same indicator layout is inflated twice, once per tab, with only the label text
		// differing.
		basicTabView = layoutInflater.inflate(R.layout.custom_day_brief_tab_indicator, null, false);
		basicTabText = basicTabView.findViewById(R.id.indicator_text);
		basicTabText.setText(getString(R.string.live_custom_day_brief_basic_tab));
		advancedTabView = layoutInflater.inflate(R.layout.custom_day_brief_tab_indicator, null, false);
		advancedTabText = advancedTabView.findViewById(R.id.indicator_text);
		advancedTabText.setText(getString(R.string.live_custom_day_brief_advanced_tab));
		TabHost.TabSpec newTabSpec = tabHost.newTabSpec("BASIC_TAB_TAG");
		newTabSpec.setIndicator(basicTabView);
		tabHost.addTab(newTabSpec, BasicTabFragment.class, getArguments());
		TabHost.TabSpec newTabSpec2 = tabHost.newTabSpec("ADVANCED_TAB_TAG");
		newTabSpec2.setIndicator(advancedTabView);
		tabHost.addTab(newTabSpec2, AdvancedMibeVelFragment2.class, getArguments());
		selectedTabTag = "BASIC_TAB_TAG";
		bindViews(view);
		basicTabView.setOnFocusChangeListener(new TabFocusListener());
		basicTabView.setOnKeyListener(new TabKeyListener());
		advancedTabView.setOnFocusChangeListener(new TabFocusListener());
		advancedTabView.setOnKeyListener(new TabKeyListener());
		text6sec = view.findViewById(R.id.text_6sec);
		text6sec.setOnFocusChangeListener(new DurationFocusListener());
		text6sec.setOnKeyListener(new DurationKeyListener());
		text15sec = view.findViewById(R.id.text_15sec);
		text15sec.setOnFocusChangeListener(new DurationFocusListener());
		text15sec.setOnKeyListener(new DurationKeyListener());
		text30sec = view.findViewById(R.id.text_30sec);
		text30sec.setOnFocusChangeListener(new DurationFocusListener());
		text30sec.setOnKeyListener(new DurationKeyListener());
		text60sec = view.findViewById(R.id.text_60sec);
		text60sec.setOnFocusChangeListener(new DurationFocusListener());
		text60sec.setOnKeyListener(new DurationKeyListener());
		generateButton = view.findViewById(R.id.generate_btn);
		generateButton.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View view, int i, KeyEvent keyEvent) {
				if (keyEvent.getAction() != 0) {
					return false;
				}
				// Left and right are consumed so horizontal keys never move focus off the generate
				// button.
				if (i == KeyEvent.KEYCODE_DPAD_LEFT || i == KeyEvent.KEYCODE_DPAD_RIGHT) {
					return true;
				}
				return false;
			}
		});
		// Initial state: the basic tab is focused, green and selected, matching selectedTabTag set
		// above.
		basicTabView.requestFocus();
		basicTabText.setTextColor(getResources().getColor(R.color.krypto_green_custom_day_brief_btn));
		advancedSelected = false;
		basicTabFocused = true;
		return view;
	}

	@Override
	protected void showDefaultTab() {
	}

}
