/*
 * Lists every accessory the settings view model returns in a vertical RecyclerView, one row per
 * accessory showing its name, firmware version and MAC address. Each row's AccessoryInfoView
 * reports clicks to the adapter, which opens an AccessoryDetailsFragment dialog for that accessory
 * in this fragment's child fragment manager. The fragment tag is the canonical class name.
 */
package app.settings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.base.BaseScreenFragment;
import app.viewmodel.AccessorySettingsViewModel;

import com.garnelix.circle.R;
import com.garnelix.circle.data.network.accessory.models.Accessory;
import com.garnelix.circle.presentation.widget.settings.AccessoryInfoView;
import com.garnelix.circle.presentation.widget.settings.MenuItem;

import java.util.List;

public class TechnicalDetailsFragment extends BaseScreenFragment implements
    TitledFragment {

  /**
   * Rebuilt on every onViewCreated, so a recreated view gets a fresh adapter over the view model's
   * current list.
   */
  AccessoryListAdapter adapter;

  public String getFragmentTag() {
    return getTagName();
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    return inflater.inflate(R.layout.layout_technical_details, container, false);
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // getView() already returns the view passed in, since onViewCreated runs after onCreateView
    // has returned it.
    RecyclerView settingsList = getView().findViewById(R.id.rv_list);
    adapter = new AccessoryListAdapter(
        ((AccessorySettingsViewModel) getViewModel()).getAccessories());
    settingsList.setLayoutManager(new LinearLayoutManager(getContext()));
    settingsList.setAdapter(adapter);
  }

  @Override
  public int getTitleId() {
    return R.string.settings_camera_details;
  }

  public static String getTagName() {
    return TechnicalDetailsFragment.class.getCanonicalName();
  }

  public static TechnicalDetailsFragment newInstance() {
    return new TechnicalDetailsFragment();
  }

  private class AccessoryListAdapter extends
      RecyclerView.Adapter<TechnicalDetailsFragment.AccessoryViewHolder> implements
      AccessoryInfoView.AccessoryClickListener {

    /**
     * Row count and row contents both come from this list, so position n binds the n-th accessory.
     */
    List<Accessory> accessories;

    AccessoryListAdapter(List<Accessory> accessories) {
      this.accessories = accessories;
    }

    @Override
    public TechnicalDetailsFragment.AccessoryViewHolder onCreateViewHolder(
        ViewGroup parent, int viewType) {
      View view = LayoutInflater.from(parent.getContext())
          .inflate(R.layout.layout_tech_details_camera_item, parent, false);
      TechnicalDetailsFragment.AccessoryViewHolder holder = new TechnicalDetailsFragment.AccessoryViewHolder(
          view);
      return holder;
    }

    @Override
    public void onBindViewHolder(
        TechnicalDetailsFragment.AccessoryViewHolder holder,
        int position) {
      holder.nameText.setText(accessories.get(position).name);
      holder.firmwareItem
          .setDescription(accessories.get(position).configuration.getFirmwareVersion());
      holder.macAddressItem
          .setDescription(accessories.get(position).configuration.getMacAddress());
      // The adapter itself is set as the click listener on every bind, so recycled rows report the
      // accessory they now show.
      holder.accessoryInfo.setOnFourListener(this);
      holder.accessoryInfo.setAccessory(accessories.get(position));
    }

    @Override
    public int getItemCount() {
      return accessories.size();
    }

    @Override
    public void onAccessoryClick(Accessory accessory) {
      DialogFragment fragment = AccessoryDetailsFragment.newInstance(accessory);
      // Not cancelable, so a back press or an outside touch does not dismiss the dialog; it is
      // shown through the child fragment manager under AccessoryDetailsFragment's tag.
      fragment.setCancelable(false);
      fragment.show(
          getChildFragmentManager(), AccessoryDetailsFragment.getTagName());
    }
  }

  /**
   * Looks up the row's four views once when the holder is made, so binding only sets text and the
   * accessory.
   */
  public static class AccessoryViewHolder extends RecyclerView.ViewHolder {

    AccessoryInfoView accessoryInfo;
    MenuItem macAddressItem;
    MenuItem firmwareItem;
    TextView nameText;

    AccessoryViewHolder(View itemView) {
      super(itemView);
      accessoryInfo = (AccessoryInfoView) itemView.findViewById(R.id.aiv_container);
      firmwareItem = (MenuItem) itemView.findViewById(R.id.menu_fw_version);
      macAddressItem = (MenuItem) itemView.findViewById(R.id.menu_mac_address);
      nameText = itemView.findViewById(R.id.tv_name);
    }
  }
}
