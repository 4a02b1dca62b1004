/*
 * RecyclerView adapter for a looping hour list: the count is Integer.MAX_VALUE, so scrolling
 * effectively never ends, and each position maps to an hour from 1 to 24.
 */
package app.mibevel;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garnelix.circle.R;

import java.text.DecimalFormat;

public class HourAdapter extends RecyclerView.Adapter<HourAdapter.HourViewHolder> {

	private DecimalFormat formatter;

	class HourViewHolder extends RecyclerView.ViewHolder {

		TextView hourText;

		public HourViewHolder(View view) {
			super(view);
			hourText = view.findViewById(R.id.hour);
		}
	}

	public HourAdapter() {
		// The "00" pattern pads to two digits, so 5 shows as "05".
		formatter = new DecimalFormat("00");
	}

	@Override
	public HourViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View createHourListItem = LayoutInflater.from(parent.getContext()).inflate(R.layout.custom_day_brief_hour_list_item, null);
		return new HourViewHolder(createHourListItem);
	}

	@Override
	public void onBindViewHolder(HourViewHolder holder, int position) {
		holder.hourText.setText(formatter.format(hourForIndex(position)));
	}

	@Override
	public int getItemCount() {
		return Integer.MAX_VALUE;
	}

	public int hourForIndex(int i) {
		// Wraps every 24 positions: 0 gives 1, 23 gives 24 and 24 gives 1 again.
		return (i % 24) + 1;
	}

	public int getMaxHourCount() {
		return 1073741831;
	}

}
