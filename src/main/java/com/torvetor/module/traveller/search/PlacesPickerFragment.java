/*
 * Provides the shared screen for picking places: it inflates a layout with two address fields, a
 * select button and a result list, and leaves searching and selection to subclasses. Each field
 * gets its own IDTextWatcher, so every text change reaches textChanged tagged with that field's
 * view id. The list adapter is built from getData() and forwards row clicks to onItemSelected,
 * cast to the subclass's item type. onCreateView must run before onDestroyView, which detaches the
 * watchers it added.
 */
package com.torvetor.module.traveller.search;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.quarevel.mobile.common.log.Timber;
import com.torvetor.R;
import com.torvetor.module.traveller.view.ControlStatusFragment;

import java.util.List;

/**
 * A fragment representing a list of Items.
 */
public abstract class PlacesPickerFragment<T extends PlacesSearchItem> extends ControlStatusFragment {

    protected EditText myLocationEditText;
    protected EditText destinationEditText;
    protected Button selectButton;

    private PlaceRecyclerViewAdapter adapter;
    private RecyclerView recyclerView;

    /**
     * One watcher per field, kept so the same instances can be removed in onDestroyView.
     */
    private IDTextWatcher watcher1,watcher2;

    /**
     * Mandatory empty constructor for the fragment manager to instantiate the
     * fragment (e.g. upon screen orientation changes).
     */
    public PlacesPickerFragment() {
    }

    /**
     * Watchers are removed before super.onDestroyView, while both fields are still set; this
     * relies on onCreateView having created them.
     */
    @Override
    public void onDestroyView() {
        myLocationEditText.removeTextChangedListener(watcher1);
        destinationEditText.removeTextChangedListener(watcher2);
        super.onDestroyView();
    }

    /**
     * Called for every change to either field, including programmatic setText calls, because those
     * also fire TextWatcher callbacks.
     */
    protected abstract void textChanged(int viewId,CharSequence s, int start, int before, int count);

    protected RecyclerView getRecyclerView(){
        return recyclerView;
    }

    protected PlaceRecyclerViewAdapter getAdapter(){
        return adapter;
    }

    /**
     * Never changed in this class, so the list always uses a LinearLayoutManager.
     */
    private int mColumnCount = 1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search_1, container, false);
        myLocationEditText = (EditText) view.findViewById(R.id.et_selected_addr_1);
        destinationEditText = (EditText) view.findViewById(R.id.et_selected_addr_2);
        selectButton = (Button) view.findViewById(R.id.btn_select);

        // Each watcher captures the id of its field so one TextWatcher class can serve both
        // fields.
        watcher1 = new IDTextWatcher(myLocationEditText.getId());
        watcher2 = new IDTextWatcher(destinationEditText.getId());

        myLocationEditText.addTextChangedListener(watcher1);
        destinationEditText.addTextChangedListener(watcher2);

        View rv_view = view.findViewById(R.id.rv_places);
        // If rv_places is not a RecyclerView, no adapter is created and getRecyclerView and
        // getAdapter return null.
        if (rv_view instanceof RecyclerView) {
            Context context = view.getContext();
            recyclerView = (RecyclerView)rv_view;

            if (mColumnCount <= 1) {
                recyclerView.setLayoutManager(new LinearLayoutManager(context));
            } else {
                recyclerView.setLayoutManager(new GridLayoutManager(context, mColumnCount));
            }

            // getData() may still be null here; the adapter's data parameter is marked @Nullable.
            adapter = new PlaceRecyclerViewAdapter(R.layout.place_fragment_item_1,getData());

            adapter.setOnItemClickListener(
            new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    Timber.i(TAG,"onItemChildClick: "+Thread.currentThread().getName()+position);
                    // The row's item is fetched by position and passed on with an unchecked cast
                    // to T.
                    PlacesSearchItem o = (PlacesSearchItem) adapter.getItem(position);
                    onItemSelected((T) o);
                }
            });

            // The empty layout is shown while the list has no rows.
            adapter.setEmptyView(R.layout.empty_view,container);
            recyclerView.setAdapter(adapter);
        }
        return view;
    }

    protected abstract void onItemSelected(T o);

    protected abstract List<T> getData();

    private static final String TAG = "SSSS_PlacesPickerFragme";

    /**
     * Forwards text changes to {@link #textChanged} together with the id of the watched view.
     */
    private class IDTextWatcher implements TextWatcher{

        /**
         * Id of the field this watcher is attached to, passed unchanged to textChanged.
         */
        private final int viewId;

        public IDTextWatcher(int viewId) {
            this.viewId = viewId;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            textChanged(viewId,s,start,before,count);
        }

        /**
         * Only logs the final text; all forwarding happens in onTextChanged.
         */
        @Override
        public void afterTextChanged(Editable s) {
            Timber.i(TAG,"afterTextChanged: "+s.toString());
        }
    }
}
