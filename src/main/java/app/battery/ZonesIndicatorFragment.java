/*
 * Fills a row of zone icons from pairs whose first value is a name and whose second picks the
 * icon, plus an optional person icon. It passes the tapped icon's name and horizontal centre to
 * the listener. setZones updates the existing image views in place when the icon count matches,
 * and otherwise rebuilds them all. Each icon keeps its name in its view tag, and onClick reads it
 * back.
 */
package app.battery;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import app.base.BaseFragment;
import app.settings3.ZoneIndicators;

import com.garnelix.circle.R;

import util.ProgressPair;

import java.util.ArrayList;
import java.util.List;

import zones.ZoneClickListener;

/**
 * Shows a row of zone icons and reports clicks on them to a {@link ZoneClickListener}.
 */
public class ZonesIndicatorFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Reused buffers for getLocationOnScreen, so a click allocates no arrays.
     */
    private int[] viewLocation = new int[2];
    private int[] rootLocation = new int[2];

    private ZoneIndicators    iconResolver = new ZoneIndicators();

    private LinearLayout     zonesLayout;

    private ZoneClickListener  zoneListener;

    public static ZonesIndicatorFragment newInstance(ZoneClickListener listener) {
        ZonesIndicatorFragment fragment = new ZonesIndicatorFragment();
        fragment.zoneListener = listener;
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.playback_layout_zones, container, false);
        zonesLayout = (LinearLayout) view.findViewById(R.id.zones_icons);
        return view;
    }

    public View getZonesLayout() {
        return zonesLayout;
    }

    private void addPersonIcon() {
        addZoneIcon(getString(R.string.zones_indicator_person), R.drawable.people_18);
    }

    /**
     * Requires onCreateView to have run, since zonesLayout is used directly. Example: 3 zones with
     * people gives a total of 4. With 4 existing children the icons are updated in place; with any
     * other count all children are removed and added again.
     */
    public void setZones(List<ProgressPair<String, String>> zones, boolean hasPeople) {
        int total = zones.size();
        if (hasPeople) {
            total++;
        }

        boolean isSameDataModel = total == zonesLayout.getChildCount();
        if (isSameDataModel) {
            updateZoneIcons(zones, hasPeople);
        } else {
            zonesLayout.removeAllViews();
            addZoneIcons(zones);
            if (hasPeople) {
                addPersonIcon();
            }
        }
    }

    private void updateZoneIcons(List<ProgressPair<String, String>> zones, boolean hasPeople) {
        // Copied so the person entry can be appended without changing the caller's list.
        List<ProgressPair<String, String>> zonesPlusPeople = new ArrayList<>();
        zonesPlusPeople.addAll(zones);
        if (hasPeople) {
            zonesPlusPeople.add(new ProgressPair<String, String>(getString(R.string.zones_indicator_person), null));
        }
        // Indexing is safe because setZones has checked that the child count equals this list's
        // size.
        for (int i = 0; i < zonesLayout.getChildCount(); ++i) {
            ImageView iconView = (ImageView) zonesLayout.getChildAt(i);
            ProgressPair<String, String> item = zonesPlusPeople.get(i);
            // The people icon is used only when the second value is null and the name equals the
            // person string. Every other entry, including a zone with a null second value, goes
            // through the icon resolver.
            int resourceId = item.b != null || !getString(R.string.zones_indicator_person).equals(item.a) ? iconResolver.getZoneImageResId(item.b) : R.drawable.people_18;
            iconView.setTag(item.a);
            iconView.setImageResource(resourceId);
        }
    }

    private void addZoneIcons(List<ProgressPair<String, String>> zones) {
        for (ProgressPair<String, String> zone : zones) {
            int id = iconResolver.getZoneImageResId(zone.b);
            addZoneIcon(zone.a, id);
        }
    }

    private void addZoneIcon(String name, int resId) {
        ImageView image = new ImageView(getContext());
        image.setTag(name);
        image.setImageResource(resId);
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // The dimension is read as a pixel offset and used for both width and height. The
        // left-margin dimension is applied to both sides.
        int sizeDp = getResources().getDimensionPixelOffset(R.dimen.event_zone_indicator_size);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(sizeDp, sizeDp);
        layoutParams.leftMargin = getResources().getDimensionPixelOffset(R.dimen.event_zone_indicator_margin_left);
        layoutParams.rightMargin = getResources().getDimensionPixelOffset(R.dimen.event_zone_indicator_margin_left);
        image.setLayoutParams(layoutParams);
        image.setOnClickListener(this);
        zonesLayout.addView(image);
    }

    @Override
    public void onClick(View v) {
        // Reads the name stored in the tag by addZoneIcon or updateZoneIcons.
        String zoneName = v.getTag().toString();
        if (zoneListener != null) {
            zoneListener.onZoneClicked(zoneName, getViewCenterX(v));
        }
    }

    private int getViewCenterX(View v) {
        v.getLocationOnScreen(viewLocation);
        getView().getLocationOnScreen(rootLocation);
        // The x of the view's centre relative to this fragment's root. Example: a view at screen x
        // 300, the root at 100 and a width of 40 give 300-100+20 = 220.
        int centerX = viewLocation[0] - rootLocation[0] + v.getWidth() / 2;
        return centerX;
    }
}
