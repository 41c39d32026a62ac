/*
 * Lets the traveller enter a starting point and a destination, shows matching places while they
 * type, and reports a complete pair to the host activity. Typing in either field builds a text
 * query sent to the presenter for that field, and results fill the shared list; an empty field
 * lists instead the places found before, which SearchHistory keeps of each geocoding. Picking a row or
 * confirming from the keyboard fills fromItem and toItem, geocoding typed text through
 * GoogleApiService when the stored item no longer matches it. Only when both items are non-null
 * does startSearch reach the host's OnSearchListener; the select button passes the current origin
 * to userChoosePlaces instead.
 */
package com.torvetor.module.traveller.search;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.SphericalUtil;
import com.google.maps.model.GeocodingResult;
import com.google.maps.model.PlacesSearchResponse;
import com.google.maps.model.PlacesSearchResult;
import com.quarevel.mobile.common.log.Timber;
import com.quarevel.mobile.common.utils.NumberUtil;
import com.quarevel.mobile.lbs.api.GoogleApiService;
import com.quarevel.mobile.lbs.api.MapApiCallback;
import com.torvetor.R;
import com.torvetor.module.traveller.user.User;
import com.torvetor.utils.AddressComponentsUtil;
import com.torvetor.utils.AppsflyerUtil;
import com.torvetor.utils.FormatUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * A fragment representing a list of Items.
 * <p/>
 */
public class PlacesSearchFragment extends PlacesPickerFragment
        implements View.OnClickListener, PlacesSearchContract.View,TextView.OnEditorActionListener {

    public static final String FRAGMENT_TAG = "PlacesSearchFragment";
    private static final String TAG = "SSSS_PlacesSearch";

    /**
     * Current origin and destination; they are filled from arguments, list picks, geocoding
     * results or setRoute, and may be null.
     */
    private PlacesSearchItem fromItem,toItem;

    /**
     * One presenter per field, each built with its field's view id; textChanged picks the
     * presenter by the id of the field that changed.
     */
    private PlacesSearchPresenter originSearchPresenter;
    private PlacesSearchPresenter destinationSearchPresenter;
    private OnSearchListener mSearchListener;
    // 1 = starting point, 2 = destination
    private int searchId = 2;
    /**
     * Null until the first results arrive, then reused and refilled for every result from either
     * presenter.
     */
    private ArrayList<PlacesSearchItem> data = null;
    public static final String ARG_FROM = "from";
    public static final String ARG_TO = "to";
    public static final String ARG_SEARCH_ID = "ARG_SEARCH_ID";

    /**
     * Mandatory empty constructor for the fragment manager to instantiate the
     * fragment (e.g. upon screen orientation changes).
     */
    public PlacesSearchFragment() {
    }

    private GoogleApiService apiService;
    /**
     * Created on first use and reused for every geocoding request.
     */
    private GoogleApiService getGoogleApiService(){
        if(apiService==null){
            apiService = new GoogleApiService();
        }
        return apiService;
    }

    /**
     * searchId chooses which field gets focus when the view is created (1 origin, 2 destination).
     */
    public static PlacesSearchFragment newInstance(
            int baseStatus,
            PlacesSearchItem originals,
            PlacesSearchItem destination,
            int searchId) {
        PlacesSearchFragment fragment = new PlacesSearchFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_FROM, originals);
        args.putSerializable(ARG_TO, destination);
        args.putInt(ARG_BASE_STATUS, baseStatus);
        args.putInt(ARG_SEARCH_ID,searchId);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Restores the items and search id from the arguments; a missing id falls back to 2, the
     * destination.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            fromItem = (PlacesSearchItem) getArguments().getSerializable(ARG_FROM);
            toItem = (PlacesSearchItem) getArguments().getSerializable(ARG_TO);
            searchId = getArguments().getInt(ARG_SEARCH_ID,2);
        }
    }

    /**
     * The host activity must implement OnSearchListener; attaching to any other context throws, so
     * later listener calls never hit a null listener.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if(!(context instanceof OnSearchListener)){
            throw new RuntimeException(context.toString() + " must implement OnSearchListener");
        }else {
            mSearchListener = (OnSearchListener)context;
        }

    }

    /**
     * Both ends are required: a null origin or destination makes this a no-op, so the host only
     * ever gets a full pair.
     */
    private void searchCallback(PlacesSearchItem from,PlacesSearchItem to){

        if(from!=null && to!=null){
            mSearchListener.startSearch(from,to);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // The presenters must exist before the setText calls below, because the watchers added in
        // super.onCreateView run textChanged on every setText, and textChanged uses these
        // presenters.
        originSearchPresenter = new PlacesSearchPresenter(this, R.id.et_selected_addr_1);
        destinationSearchPresenter = new PlacesSearchPresenter(this, R.id.et_selected_addr_2);

        view.findViewById(R.id.v_bg_padding_2).setOnClickListener(this);
        view.findViewById(R.id.v_divider_0).setOnClickListener(this);
        String from = fromItem!=null?fromItem.formattedAddress:"";
        myLocationEditText.setText(from);
        myLocationEditText.setOnEditorActionListener(this);

        String toStr = toItem!=null?toItem.formattedAddress:"";
        destinationEditText.setText(toStr);
        destinationEditText.setOnEditorActionListener(this);

        selectButton.setOnClickListener(this);

        // The select button is shown only while the destination field has focus.
        destinationEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus){
                    if(selectButton.getVisibility()!=View.VISIBLE)
                    selectButton.setVisibility(View.VISIBLE);
                }else {
                    if(selectButton.getVisibility()!=View.GONE)
                    selectButton.setVisibility(View.GONE);
                }
            }
        });

        // Applied after the fields exist, so the stored search id can actually move focus.
        setSearchId(searchId);

        return view;
    }

    /**
     * Presenters are detached before super.onDestroyView removes the text watchers.
     */
    @Override
    public void onDestroyView() {
        originSearchPresenter.detachView();
        destinationSearchPresenter.detachView();
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();

    }

    @Override
    protected void textChanged(int viewId,CharSequence s, int start, int before, int count) {
        // An empty field lists the places found before.
        if (s.length() == 0) {
            showHistory();
            return;
        }
        //モスバーガー+in+深セン
        JSONObject jsonObject = new JSONObject();

        // Example: typing "cafe" while the user's city is "Springfield" gives the query
        // "cafe+in+Springfield".
        jsonObject.put("query",s.toString()+"+in+"+User.getInstance().getCity());
        jsonObject.put("input","address");
        jsonObject.put("inputtype","textquery");
        jsonObject.put("language",User.getInstance().getLanguage());

        Timber.i(TAG,"textChanged: "+jsonObject.toJSONString());
        // Results are routed by field: the origin's presenter for the first field, the
        // destination's for the second.
        if(viewId== myLocationEditText.getId())
            originSearchPresenter.textSearchPlaces(jsonObject);
        else if(viewId== destinationEditText.getId())
            destinationSearchPresenter.textSearchPlaces(jsonObject);
    }

    private void showHistory() {
        List<PlacesSearchItem> history = new ArrayList<>();
        for (GeocodingResult result : SearchHistory.get().results) {
            history.add(PlacesSearchItem.from(result));
        }
        getAdapter().replaceData(history);
    }

    /**
     * The focused field decides which end the picked place fills; with neither focused, it fills
     * the destination. setText here also triggers a new text search through the watcher.
     */
    @Override
    protected void onItemSelected(PlacesSearchItem o) {
        if(myLocationEditText.isFocused()){
            fromItem = o;
            myLocationEditText.setText(o.formattedAddress);
        }else if(destinationEditText.isFocused()){
            toItem = o;
            destinationEditText.setText(o.formattedAddress);
        }else {
            toItem = o;
            destinationEditText.setText(o.formattedAddress);
        }

        // The origin is geocoded again after every pick, even a destination pick, so country and
        // city get filled before searchCallback; with no origin nothing further happens.
        if(fromItem!=null){
            getGoogleApiService().geoDecoding(fromItem.formattedAddress, new MapApiCallback<GeocodingResult>() {
                @Override
                public void onResult(final GeocodingResult result) {
                    SearchHistory.get().add(result);
                    // fromItem is read when the runnable runs, so if another pick replaces it in
                    // between, the newer item gets the country and city.
                    post(new Runnable() {
                        @Override
                        public void run() {
                            fromItem.country = AddressComponentsUtil.getCountry(result);
                            fromItem.city = AddressComponentsUtil.getCity(result);
                            searchCallback(fromItem,toItem);
                        }
                    });
                }

                @Override
                public void onFailure(Throwable throwable) {
                }
            });
        }
    }

    @Override
    public void showSearchPlaces(PlacesSearchResponse response, int searchId) {

        // Results that arrive after the fragment has left its activity are dropped.
        if(getActivity()==null) return;

        PlacesSearchResult[] results = response.results;

        if(data==null){
            data = new ArrayList<>();
        }else {
            data.clear();
        }

        // The user's current position is the reference point for each result's distance.
        final LatLng user = new LatLng(User.getInstance().getLatitude(),User.getInstance().getLongitude());

        for(PlacesSearchResult r : results){
            PlacesSearchItem placesSearchItem = new PlacesSearchItem();
            placesSearchItem.placeId = r.placeId;
            placesSearchItem.formattedAddress = r.formattedAddress;
            // The name is also set to the formatted address, so both text views in a row are based
            // on the same string.
            placesSearchItem.name = r.formattedAddress;
            placesSearchItem.lat = r.geometry.location.lat;
            placesSearchItem.lng = r.geometry.location.lng;
            double meterDis =SphericalUtil.computeDistanceBetween(new LatLng(placesSearchItem.lat,placesSearchItem.lng),user);
            // Example: 2345.6 m becomes 2.3456 km, is formatted with 2 as the digits argument, and
            // is parsed back to a double for display.
            double kmDis = meterDis/1000;
            String kmStr = FormatUtil.numberToString(String.valueOf(kmDis),2);
            placesSearchItem.distance = NumberUtil.parseDouble(kmStr);
            data.add(placesSearchItem);
        }

       // getData returns this same list, so the adapter is given the freshly filled instance.
       post(new Runnable() {
            @Override
            public void run() {
                // While the field in use is empty, the list keeps the places found before; as in
                // onItemSelected, with neither field focused the destination is in use.
                if((myLocationEditText.isFocused() ? myLocationEditText : destinationEditText).length() == 0) return;
                List<PlacesSearchItem> list = getData();
                getAdapter().replaceData(list);
            }
        });
    }

    @Override
    public void onSearchFail(int searchId) {

    }

    @Override
    public void showNearbyCars(List<NearbyDriver> nearbyDrivers) {

    }

    @Override
    public void setRoute( PlacesSearchItem originals, PlacesSearchItem destination) {
        fromItem = originals;
        toItem = destination;
        if(myLocationEditText == null)return;
        myLocationEditText.setText(originals!=null?originals.formattedAddress:"");
        if(destinationEditText==null) return;
        destinationEditText.setText(destination!=null?destination.formattedAddress:"");
    }

    /**
     * Returns the shared result list itself, which is null before the first search result.
     */
    @Override
    protected List getData() {
        return data;
    }

    /**
     * Only 1 (origin) and 2 (destination) move focus; if the fields do not exist yet, the id is
     * stored and applied in onCreateView.
     */
    public void setSearchId(int searchId) {
        this.searchId = searchId;
        if(destinationEditText!=null && this.searchId == 2){
            destinationEditText.requestFocus();
        }else if(myLocationEditText!=null && this.searchId == 1){
            myLocationEditText.requestFocus();
        }
    }

    /**
     * Returns the origin field's current text, or an empty string before the view exists.
     */
    private String fromWhere(){
        if(myLocationEditText!=null){
            return myLocationEditText.getText().toString();
        }
        return "";
    }

    /**
     * Returns the destination field's current text, or an empty string before the view exists.
     */
    private String toWhere(){
        if(destinationEditText!=null){
            return destinationEditText.getText().toString();
        }
        return "";
    }

    /**
     * Resolves the destination and then calls searchCallback. Empty destination text does nothing.
     * The text is geocoded when toItem is null or its address differs from the text; otherwise
     * toItem is reused. A failed lookup shows a toast and does not call the listener.
     */
    private void codeTerminal(final PlacesSearchItem from){

        final String address = toWhere();

        if(!TextUtils.isEmpty(address)){
            boolean needGeocoding = toItem==null || !TextUtils.equals(toItem.formattedAddress,address);
            if(needGeocoding){
                getGoogleApiService().geoDecoding(address, new MapApiCallback<GeocodingResult>() {
                    @Override
                    public void onResult(final GeocodingResult result) {
                        SearchHistory.get().add(result);
                        // toItem is replaced on the callback's thread before the posted runnable
                        // reads it.
                        toItem = PlacesSearchItem.from(result);
                        if(from!=null){
                            post(new Runnable() {
                                @Override
                                public void run() {
                                    searchCallback(from,toItem);
                                }
                            });
                        }
                    }

                    @Override
                    public void onFailure(Throwable throwable) {
                        post(new Runnable() {
                            @Override
                            public void run() {
                                showToast(R.string.can_not_find_the_destination);
                            }
                        });
                    }
                });
            }else {
                searchCallback(from,toItem);
            }
        }
    }

    private interface OnCodeToPlacesSearchItemListener{
        void onResult(PlacesSearchItem item);
    }

    /**
     * Resolves the origin and always answers through the listener. Empty text gives null.
     * Geocoding runs only when fromItem exists and either its address differs from the text or its
     * country is empty (for example, stored "A" against typed "B"); otherwise the current
     * fromItem, possibly null, is returned. A failed lookup shows a toast and returns null.
     */
    private void codeOriginal(@NonNull final OnCodeToPlacesSearchItemListener listener){

        final String address = fromWhere();

        if(!TextUtils.isEmpty(address)){

            boolean needGeocoding = fromItem!=null && (!TextUtils.equals(fromItem.formattedAddress,address)||TextUtils.isEmpty(fromItem.country));
            if(needGeocoding){
                getGoogleApiService().geoDecoding(address, new MapApiCallback<GeocodingResult>() {
                    @Override
                    public void onResult(final GeocodingResult result) {
                        SearchHistory.get().add(result);
                        fromItem = PlacesSearchItem.from(result);
                        post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onResult(fromItem);
                            }
                        });
                    }

                    @Override
                    public void onFailure(Throwable throwable) {
                        post(new Runnable() {
                            @Override
                            public void run() {
                                showToast(R.string.can_not_find_the_starting_point);
                                listener.onResult(null);
                            }
                        });
                    }
                });
            }else {
                listener.onResult(fromItem);
            }
        }else {
            listener.onResult(null);
        }
    }

    /**
     * Resolves the origin with the same rule as codeOriginal, then hands it to codeTerminal. Empty
     * origin text does nothing. When fromItem is null, no lookup runs, and codeTerminal then gets
     * null, so startSearch is never reached.
     */
    private void confirmSearch(){
        final String address = fromWhere();

        if(!TextUtils.isEmpty(address)){
            boolean needGeocoding = fromItem!=null && (!TextUtils.equals(fromItem.formattedAddress,address)||TextUtils.isEmpty(fromItem.country));
            if(needGeocoding){
                getGoogleApiService().geoDecoding(address, new MapApiCallback<GeocodingResult>() {
                    @Override
                    public void onResult(final GeocodingResult result) {
                        SearchHistory.get().add(result);
                        fromItem = PlacesSearchItem.from(result);
                        // codeTerminal reads the fields, so it runs on the main thread.
                        post(new Runnable() {
                            @Override
                            public void run() {
                                codeTerminal(fromItem);
                            }
                        });
                    }

                    @Override
                    public void onFailure(Throwable throwable) {
                        post(new Runnable() {
                            @Override
                            public void run() {
                                showToast(R.string.can_not_find_the_starting_point);
                            }
                        });
                    }
                });
            }else {
                codeTerminal(fromItem);
            }
        }
    }

    /**
     * The keyboard's search or enter key confirms the search.
     */
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

        // The IME search action, or an Enter key-down from a hardware keyboard (reported as
        // IME_NULL with an event), confirms the search. Matching only ACTION_DOWN keeps one press
        // from confirming twice, and returning true consumes the event.
        if (actionId == EditorInfo.IME_ACTION_SEARCH
                || (actionId == EditorInfo.IME_NULL
                && event != null
                && event.getAction() == KeyEvent.ACTION_DOWN
                && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
            confirmSearch();
            return true;
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_select:
                // After logging the event, codeOriginal may start a lookup; userChoosePlaces
                // receives fromItem once it has answered, resolved if the lookup found the text.
                AppsflyerUtil.getInstance().setEvent(getContext(),getContext().getResources().getString(R.string.af_c_choose_on_the_map),null);
                codeOriginal(new OnCodeToPlacesSearchItemListener() {
                    @Override
                    public void onResult(PlacesSearchItem item) {
                        mSearchListener.userChoosePlaces(fromItem);
                    }
                });
                break;
            // These areas only move focus; focusing the destination also shows the select button
            // through its focus listener.
            case R.id.v_divider_0:
                myLocationEditText.requestFocus();
                break;
            case R.id.v_bg_padding_2:
                AppsflyerUtil.getInstance().setEvent(getContext(),getContext().getResources().getString(R.string.af_c_input_location),null);
                destinationEditText.requestFocus();
                break;
        }
    }

    /**
     * Implemented by the host activity, as required in onAttach: userChoosePlaces gets the current
     * origin from the select button, and startSearch gets a resolved origin and destination pair.
     */
    public interface OnSearchListener{
       void userChoosePlaces(PlacesSearchItem item);
       void startSearch(PlacesSearchItem from,PlacesSearchItem to);
    }
}
