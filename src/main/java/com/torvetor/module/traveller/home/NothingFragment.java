/*
 * Shows the current start and destination addresses in two text fields, and moves to the next
 * status when either field is tapped. setRoute may run before or after the view exists: it always
 * stores the items, and onCreateView fills the fields from the stored items. A tap sends the start
 * item and a field number (1 for start, 2 for destination) to the listener as status mStatus + 1.
 * The place-search and nearby-car callbacks do nothing here.
 */
package com.torvetor.module.traveller.home;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.maps.model.PlacesSearchResponse;
import com.torvetor.R;
import com.torvetor.module.traveller.search.NearbyDriver;
import com.torvetor.module.traveller.search.PlacesSearchContract;
import com.torvetor.module.traveller.search.PlacesSearchItem;
import com.torvetor.module.traveller.view.ControlStatusFragment;

import java.util.List;

public class NothingFragment extends ControlStatusFragment implements PlacesSearchContract.View, View.OnClickListener {
  public static final String FRAGMENT_TAG = "NothingFragment";
  private static final String TAG = "SSSS_" + FRAGMENT_TAG;

  private TextView etURH;
  private TextView etDes;

  /**
   * The last route from setRoute, kept so that onCreateView can refill the fields each time the
   * view is rebuilt.
   */
  private PlacesSearchItem fromItem;
  private PlacesSearchItem toItem;

  public static NothingFragment newInstance(int baseStatus) {
    NothingFragment fragment = new NothingFragment();
    Bundle args = new Bundle();
    args.putInt(ARG_BASE_STATUS, baseStatus);
    fragment.setArguments(args);
    return fragment;
  }

  public NothingFragment() {
    // Required empty public constructor
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // Inflate the layout for this fragment
    final View rootView = inflater.inflate(R.layout.fragment_nothing_2, container, false);

    etURH = (TextView) rootView.findViewById(R.id.et_u_r_here);
    etURH.setOnClickListener(this);

    etDes = (TextView) rootView.findViewById(R.id.et_destination);
    etDes.setOnClickListener(this);
    // A null item leaves its field as inflated.
    if (fromItem != null) etURH.setText(fromItem.formattedAddress);
    if (toItem != null) etDes.setText(toItem.formattedAddress);

    return rootView;
  }

  @Override
  public void onDestroy() {
    super.onDestroy();

  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
  }

  @Override
  public void setRoute(PlacesSearchItem from, PlacesSearchItem to) {
    this.fromItem = from;
    this.toItem = to;
    // Before the view is built, only the items are stored. A null item clears its field to the
    // empty string.
    if (etURH == null) return;
    etURH.setText(from != null ? from.formattedAddress : "");
    if (etDes == null) return;
    etDes.setText(to != null ? to.formattedAddress : "");
  }

  @Override
  public void showSearchPlaces(PlacesSearchResponse response, int etId) {
    if (response == null) return;
  }

  @Override
  public void showNearbyCars(List<NearbyDriver> list) {

  }

  @Override
  public void onSearchFail(int code) {

  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.et_u_r_here:
        Bundle args1 = new Bundle();
        // Only the start item is passed, for both fields. etId tells the next status which field
        // was tapped.
        args1.putSerializable("from", fromItem);
        args1.putInt("etId", 1);
        mListener.onStatusChanged(mStatus, mStatus + 1, args1);
        break;
      case R.id.et_destination:
        Bundle args2 = new Bundle();
        args2.putSerializable("from", fromItem);
        args2.putInt("etId", 2);
        mListener.onStatusChanged(mStatus, mStatus + 1, args2);
        break;
    }
  }
}
