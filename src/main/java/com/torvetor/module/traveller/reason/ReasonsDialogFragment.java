/*
 * Shows a dialog listing cancellation reasons as a single-choice list, in which the last entry
 * opens a free-text field. The reasons arrive as a serialized list in the arguments, are read in
 * onCreate and are bound to the adapter in onCreateView, which also clears any earlier checks. Row
 * taps and typing in the field both update one shared reason string. Submit passes that string to
 * the listener, logs it as an analytics event and dismisses the dialog. Nothing is submitted when
 * no listener is set or the string is empty.
 */
package com.torvetor.module.traveller.reason;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.quarevel.mobile.common.widget.ToastUtil;
import com.torvetor.R;
import com.torvetor.utils.AppsflyerUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 取消原因对话框
 */
public class ReasonsDialogFragment extends DialogFragment implements BaseQuickAdapter.OnItemClickListener, View.OnClickListener, BaseQuickAdapter.OnItemChildClickListener, TextWatcher {

    public static final String FRAGMENT_TAG = "SSSS_ReasonsDialogFragment";
    // ================================/ 常量 /=====================================================
    private static final String ARG_REASONS = "ARG_REASONS";
    // ================================/ 控件 /=====================================================
    private RecyclerView recyclerView;
    private Button submitButton;
    private EditText otherEditText;

    // ================================/ 变量 /=====================================================
    private int mColumnCount = 1;
    /**
     * Receives the chosen reason on submit; it is cleared in onDestroy so the fragment stops
     * holding the caller.
     */
    private OnSubmitListener mListener;
    /**
     * Row handlers change check flags in this list and then refresh the adapter, so the adapter
     * must be showing this same list.
     */
    private ArrayList<Reason> data; // 原因
    private ReasonsRecyclerViewAdapter<Reason> mAdapter;
    /**
     * Reset to empty in uncheckAll. It is set from the tapped row's message, or from the field
     * text when the last row is tapped, and is overwritten by each text change.
     */
    private String reason = ""; // 用户输入的原因
    /**
     * These are static, so the size measured by the most recently started instance is shared by
     * all instances; only the width is read, in onStart.
     */
    private static int screenWidth;
    private static int screenHeight;//动态获取屏幕的高宽


    // ================================/ 初始化 /===================================================

    /**
     * Mandatory empty constructor for the fragment manager to instantiate the
     * fragment (e.g. upon screen orientation changes).
     */
    public ReasonsDialogFragment() {
    }

    /**
     * Puts the list into the arguments so the framework can restore it when it recreates the
     * fragment through the empty constructor; this is why the list is stored as Serializable.
     */
    public static ReasonsDialogFragment newInstance(@NonNull ArrayList<Reason> reasons) {
        final Bundle args = new Bundle();
        args.putSerializable(ARG_REASONS, reasons);
        ReasonsDialogFragment fragment = new ReasonsDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public void setOnSubmitListener(OnSubmitListener listener) {
        mListener = listener;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are absent only when the fragment was not built by newInstance, and data then
        // stays null.
        if (getArguments() != null) {
            data = (ArrayList<Reason>) getArguments().getSerializable(ARG_REASONS);
        }
    }

    /**
     * Runs after super.onStart so that the dialog and its window exist. The window is then set to
     * the full display width with a height that wraps its content, for example 1080 px wide on a
     * 1080×1920 display.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (getActivity() != null) {
            getScreenSize(getActivity());
            Dialog dialog = getDialog();
            if (dialog != null) {
                Window window = dialog.getWindow();
                if (window != null) {
                    window.setLayout(screenWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
                }
            }
        }
    }

    /**
     * Reads the default display's metrics in pixels and stores them in the static fields.
     */
    private void getScreenSize(Activity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenHeight = dm.heightPixels;
        screenWidth = dm.widthPixels;
    }

    @Override
    public void onDestroy() {
        mListener = null;
        super.onDestroy();
    }

    // ================================/ 初始化控件 /===============================================

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_reasons, container, false);
        recyclerView = view.findViewById(R.id.rv_reasons);
        otherEditText = view.findViewById(R.id.et_other_reasons);
        submitButton = view.findViewById(R.id.btn_submit_reason);
        // Set the adapter
        Context context = view.getContext();
        // mColumnCount is always 1 in this class, so a vertical list is used; a larger value would
        // lay the rows out in a grid.
        if (mColumnCount <= 1) {
            recyclerView.setLayoutManager(new LinearLayoutManager(context));
        } else {
            recyclerView.setLayoutManager(new GridLayoutManager(context, mColumnCount));
        }
        mAdapter = new ReasonsRecyclerViewAdapter<>(R.layout.reason_item, data);
        recyclerView.setAdapter(mAdapter);
        mAdapter.bindToRecyclerView(recyclerView);
        // Child clicks on the row button and whole-row clicks run the same selection logic, so a
        // tap on either place gives the same result.
        mAdapter.setOnItemChildClickListener(this);
        mAdapter.setOnItemClickListener(this);
        // edittext
        otherEditText.setOnClickListener(this);
        otherEditText.addTextChangedListener(this);
        // button
        submitButton.setOnClickListener(this);
        // init data
        uncheckAll();
        // hint
        if(data != null && data.size() > 0) {
            // The last reason is the free-text entry, so its message is shown as the field's hint.
            otherEditText.setHint(data.get(data.size() - 1).message);
        }
        return view;
    }

    @Override
    public void onClick(View v) {
        // Submitting requires a listener; without one the tap is ignored and the dialog stays
        // open.
        if (v.getId() == R.id.btn_submit_reason) {
            if (mListener != null) {
                // 若未填写任何原因，提示用户
                if(TextUtils.isEmpty(reason)) {
                    ToastUtil.showToast(getActivity(), "Please enter your reasons");
                    return;
                }
                // 返回结果
                mListener.onSubmit(reason);
                // 记录：订单取消的原因
                Map<String, Object> properties = new HashMap<>();
                // The submitted text is logged under the key reason, with the event name taken
                // from string resources.
                properties.put("reason", reason);
                AppsflyerUtil.getInstance().setEvent(getContext(), getResources().getString(R.string.af_s_cancle_order), properties);

                // Allowing state loss lets the dismiss go through even if the activity has already
                // saved its state.
                dismissAllowingStateLoss();
            }
        }
    }

    // ================================/ 功能方法 /=================================================
    // 使所有数据为取消选中的状态
    private void uncheckAll() {
        // Requires data to be non-null. With an empty list, only the field is hidden and the
        // adapter refreshed.
        for (int i = 0; i < data.size(); i++) {
            Reason reason = data.get(i);
            if (reason.isChecked()) {
                reason.setChecked(false);
            }
        }
        reason = "";
        hideOtherReasons();
        mAdapter.notifyDataSetChanged();
    }

    // EditText
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Replaces reason with the whole field text on each edit. The field is visible only while
        // the last row is checked, so typing there sets the free-text reason.
        reason = s.toString();
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    // ================================/ 接口及监听 /===============================================

    // reason原因对话框显示后，点击按钮触发接口，获取用户选择的内容
    public interface OnSubmitListener {
        void onSubmit(String reason);
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // Example with four reasons: tapping position 3 shows the field and takes its current
        // text, while tapping position 1 hides the field and takes that row's message.
        Reason r = (Reason) adapter.getItem(position);
        // 更新item选中状态
        for (int i = 0; i < data.size(); i++) {
            data.get(i).setChecked(false);
        }
        // Clearing every flag before setting one keeps exactly one row checked.
        data.get(position).setChecked(true);
        if (position == data.size() - 1) { // 最后一个item（Otherreason），编辑
            editOtherReasons();
            // Reads text already typed, so switching back to the last row restores an earlier
            // free-text entry.
            reason = otherEditText.getText().toString();
        } else {
            hideOtherReasons();
            reason = r.message;
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Same selection logic as onItemChildClick, used for taps on the row outside its button.
        Reason r = (Reason) adapter.getItem(position);
        // 更新item选中状态
        for (int i = 0; i < data.size(); i++) {
            data.get(i).setChecked(false);
        }
        data.get(position).setChecked(true);
        if (position == data.size() - 1) { // 最后一个item（Other reason），编辑
            editOtherReasons();
            reason = otherEditText.getText().toString();
        } else {
            hideOtherReasons();
            reason = r.message;
        }
        adapter.notifyDataSetChanged();
    }

    // 编辑Other reason
    private void editOtherReasons() {
        if (otherEditText.getVisibility() != View.VISIBLE) {
            otherEditText.setVisibility(View.VISIBLE);
        }
    }

    // 隐藏Other reason
    private void hideOtherReasons() {
        if (otherEditText.getVisibility() != View.GONE) {
            otherEditText.setVisibility(View.GONE);
        }
    }

}
