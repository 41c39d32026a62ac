/*
 * Order coupon picker: lists the coupons of a CouponsData in a RecyclerView and keeps the row
 * checks, the selectedCoupon field and the no-coupon radio button in step. Data comes from the
 * arguments or later from setCouponsData. Both paths go through initData, which touches the radio
 * button and so needs the view already built. Row and radio-button taps leave only the tapped
 * coupon checked, the no-coupon button clears them all, and confirm hands the selection, possibly
 * null, to the host's Listener.
 */
package com.torvetor.module.traveller.coupon;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.torvetor.R;
import com.torvetor.module.traveller.view.ControlStatusFragment;

import java.util.ArrayList;

public class CouponsFragment extends ControlStatusFragment implements
        BaseQuickAdapter.OnItemClickListener,
        View.OnClickListener,
        BaseQuickAdapter.OnItemChildClickListener {

    private static final String ARG_ORDER_ID = "ARG_ORDER_ID";
    public static final String ARG_COUPONS_DATA = "ARG_COUPONS_DATA";

    private RecyclerView recyclerView;
    private CouponsRecyclerViewAdapter<Coupon> adapter;
    private Listener interactionListener;
    private int orderId;
    private CouponsData couponsData;
    private ArrayList<Coupon> list;
    public static final String FRAGMENT_TAG = "SSSS_CouponsFragment";
    /**
     * Null means no coupon; confirm passes it on as is.
     */
    private Coupon selectedCoupon;
    private RadioButton useNoCoupon;

    public static CouponsFragment newInstance(CouponsData coupons) {
        CouponsFragment fragment = new CouponsFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_COUPONS_DATA, coupons);
        fragment.setArguments(args);
        return fragment;
    }

    public CouponsFragment() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement Listener; any other host fails at once with a RuntimeException.
        if (context instanceof Listener) {
            interactionListener = (Listener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement Listener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropped on detach so no reference to the departed host is kept.
        interactionListener = null;
    }

    /**
     * Call only after onCreateView, since initData sets the radio button; the rows refresh only
     * once the adapter exists.
     */
    public void setCouponsData(final CouponsData couponsData) {
        initData(couponsData);
        if (adapter != null) {
            adapter.replaceData(couponsData.list);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            this.orderId = getArguments().getInt(ARG_ORDER_ID);
            this.couponsData = (CouponsData) getArguments().getSerializable(ARG_COUPONS_DATA);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_coupons, container, false);
        root.findViewById(R.id.tv_confirm_coupon).setOnClickListener(this);
        root.findViewById(R.id.iv_close_black).setOnClickListener(this);
        this.useNoCoupon = (RadioButton) root.findViewById(R.id.rb_use_no_coupon);
        useNoCoupon.setOnClickListener(this);

        this.recyclerView = (RecyclerView) root.findViewById(R.id.rv_coupons);
        recyclerView.setLayoutManager(new LinearLayoutManager(root.getContext()));

        // 一定要在setAdapter之前设置，否则更新到界面的有可能是null
        initData(this.couponsData);

        this.adapter = new CouponsRecyclerViewAdapter<>(R.layout.coupon_item, this.list);
        recyclerView.setAdapter(adapter);
        adapter.bindToRecyclerView(recyclerView);
        adapter.setOnItemClickListener(this);
        adapter.setOnItemChildClickListener(this);

        return root;
    }

    private void initData(CouponsData couponsData) {
        // couponsData must be non-null; this list is what the click handlers index.
        this.list = couponsData.list;

        selectedCoupon = couponsData.selectedCoupon();
        // The no-coupon button is checked exactly when the data reports no selected coupon.
        this.useNoCoupon.setChecked(selectedCoupon == null);
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Unchecks the no-coupon button, then leaves only the tapped index checked: tapping row 2
        // with row 0 checked clears 0 and sets 2.
        useNoCoupon.setChecked(false);
        for (int index = 0; index < list.size(); index++) {
            if (index != position) {
                if (list.get(index).isChecked()) {
                    list.get(index).setChecked(false);
                }
            } else if (!list.get(index).isChecked()) {
                list.get(index).setChecked(true);
            }
        }
        this.selectedCoupon = (Coupon) adapter.getItem(position);
        // Whole-list refresh, since both the old and the new row changed.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_close_black:
                // onClosed fires only when remove() returns true.
                if (remove()) interactionListener.onClosed();
                break;
            case R.id.tv_confirm_coupon:
                // The listener is told before the fragment is removed.
                interactionListener.onSelected(selectedCoupon);
                remove();
                break;
            case R.id.rb_use_no_coupon:
                // Clears every row and the selection.
                uncheckAll();
                break;
        }
    }

    private void uncheckAll() {
        this.selectedCoupon = null;
        // selectedCoupon is reset first, so the no-coupon choice holds even before the list or
        // adapter exist.
        if (list == null || adapter == null) return;
        for (int index = 0; index < list.size(); index++) {
            Coupon coupon = list.get(index);
            if (coupon.isChecked()) {
                coupon.setChecked(false);
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Implemented by the host Activity, checked in onAttach.
     */
    public interface Listener {
        void onSelected(Coupon coupon);

        void onClosed();
    }

    /**
     * 点击单选按钮时选中对应的优惠券
     *
     * @param adapter
     * @param view
     * @param position
     */
    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // Mirrors onItemClick for the row's radio button, which the adapter registers as a
        // child-click target.
        useNoCoupon.setChecked(false);

        for (int index = 0; index < list.size(); index++) {
            if (index != position) {
                if (list.get(index).isChecked()) {
                    list.get(index).setChecked(false);
                }
            } else {
                if (!list.get(index).isChecked()) {
                    list.get(index).setChecked(true);
                }
            }
        }
        selectedCoupon = (Coupon) adapter.getItem(position);
        adapter.notifyDataSetChanged();
    }
}
