/*
 * A confirmation dialog assembled by a fluent Builder. The setters store the title, content,
 * button labels, listeners and options, and create() inflates either a caller-supplied layout or
 * the default one, fills or hides each view, and wraps the result in a CommonDialog. The dialog
 * tracks in mDismissByClickBg whether the last touch it received fell outside the ll_root content
 * area, and button taps clear that flag. A dismissal with the flag set calls the optional
 * OnClickBgToHideListener. Texts are fixed when create() runs, but the button, checkbox and hide
 * listeners are read from the builder when events happen, so replacing them later still takes
 * effect.
 */
package com.quarevel.mobile.common.widget.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quarevel.mobile.common.R;
import com.quarevel.mobile.common.base.BaseDialog;
import com.quarevel.mobile.common.log.Timber;
import com.quarevel.mobile.common.utils.DensityUtil;
import com.quarevel.mobile.common.widget.BaseCheckbox;

@SuppressWarnings({"UnusedDeclaration"})
public class CommonDialog extends BaseDialog {
    private static final String TAG = CommonDialog.class.getSimpleName();
    // Set by onTouchEvent and cleared by button taps; read by the dismiss listener installed in
    // Builder.create.
    private boolean mDismissByClickBg;

    public interface OnClickBgToHideListener {
        void onClickToHide();
    }

    // Receives each state change of the built-in checkbox, forwarded only when the checkbox row is
    // enabled with setCheckboxShow(true).
    public interface OnCheckboxChangeListener {
        void onCheckedChanged(boolean isChecked);
    }


    private Context mContext;

    public CommonDialog(@NonNull Context context) {
        super(context);
        mContext = context;
    }


    public CommonDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        mContext = context;
    }

    public CommonDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        mContext = context;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Looks up ll_root through the decor view; layouts without that id leave the flag at its
        // previous value.
        View rootEl = getWindow().getDecorView().findViewById(R.id.ll_root);
        if (rootEl != null) {
            int position[] = new int[2];
            rootEl.getLocationInWindow(position);
            int tX = (int) event.getX();
            int tY = (int) event.getY();
            // The content rectangle spans position[0] to position[0]+width and position[1] to
            // position[1]+height, edges included; e.g. with position (57, 600) and height 400, a
            // touch at y=1001 is outside because 1001 > 1000.
            if (tY < position[1] || tY > position[1] + rootEl.getHeight() || tX < position[0] || tX > position[0] + rootEl.getWidth()) {
                // touch outside the dialog content
                mDismissByClickBg = true;
            } else {
                // touch inside the dialog content
                mDismissByClickBg = false;
            }
        }

        // Passing the event on lets the platform decide whether this touch closes the dialog,
        // based on the cancel settings applied in create().
        return super.onTouchEvent(event);
    }

    //////////////////////////////////////////////////////Builder//////////////////////////////////

    public static class Builder {

        private String title;
        private String content;
        private String checkText;
        private Context context;
        private String buttonLeftText;
        private String buttonRightText;
        private OnClickListener leftlistener;
        private OnClickListener rightlistener;
        /**
         * Assigned in create() after the button click handlers are built; the handlers read it
         * only when tapped, by which time it is set.
         */
        private CommonDialog dialog;
        private BaseCheckbox checkbox;
        /**
         * Zero unless given to the two-argument constructor; create() uses it only when positive,
         * otherwise the default layout.
         */
        private int layoutId;
        private boolean isShowCheck;
        /**
         * Boxed, so passing null to setClickBgToHide makes create() throw when it unboxes the
         * value for setCanceledOnTouchOutside.
         */
        private Boolean mClickBgToHide = false;
        private OnClickBgToHideListener mHideListener;
        private OnCheckboxChangeListener mChangeListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder(Context context, int layoutId) {
            this.context = context;
            this.layoutId = layoutId;
        }

        /**
         * 根据资源文件设置对话框标题
         */
        public Builder setTitle(int titleId) {
            // A missing resource or other failure is logged and leaves the previous title in
            // place; a null context also leaves it unchanged.
            try {
                if (context != null) {
                    this.title = context.getResources().getString(titleId);
                }
            } catch (Exception e) {
                e.printStackTrace();
                Timber.printStackTrace(TAG,e);
            }
            return this;
        }

        public Builder setClickBgToHide(Boolean clickBgToHide) {
            mClickBgToHide = clickBgToHide;
            return this;
        }

        public Builder setClickBgToHideListener(OnClickBgToHideListener listener) {
            mHideListener = listener;
            return this;
        }

        /**
         * 根据字符串文件设置对话框标题
         */
        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }


        @SuppressWarnings("deprecation")
        public Builder setContent(int contentId) {
            // Unlike setTitle(int), an unknown contentId is not caught here and propagates to the
            // caller.
            if (context != null) {
                this.content = context.getResources().getString(contentId);
            }
            return this;
        }

        /**
         * 根据字符串文件设置对话框左边按钮标题
         */
        public Builder setLeftButton(String string, OnClickListener listener) {
            // The listener receives the dialog and BUTTON_POSITIVE; with a null listener a tap
            // just dismisses the dialog.
            this.buttonLeftText = string;
            this.leftlistener = listener;
            return this;
        }

        @SuppressWarnings("deprecation")
        public Builder setLeftButton(int stringId, OnClickListener listener) {
            // With a null context neither the text nor the listener is stored, so any earlier
            // values stay.
            if (context != null) {
                this.buttonLeftText = context.getResources().getString(stringId);
                this.leftlistener = listener;
            }
            return this;
        }

        /**
         * 根据字符串文件设置对话框右边按钮标题
         */
        public Builder setRightButton(String string, OnClickListener listener) {
            this.buttonRightText = string;
            // The right button's listener is given BUTTON_NEGATIVE as its which argument.
            this.rightlistener = listener;
            return this;
        }

        @SuppressWarnings("deprecation")
        public Builder setRightButton(int stringId, OnClickListener listener) {
            if (context != null) {
                this.buttonRightText = context.getResources().getString(stringId);
                this.rightlistener = listener;
            }
            return this;
        }

        public Builder setCheckboxShow(boolean isShowCheck) {
            // Controls whether ll_tip is shown and whether checkbox changes reach the
            // OnCheckboxChangeListener.
            this.isShowCheck = isShowCheck;
            return this;

        }

        public Builder setContent(String string) {
            this.content = string;
            return this;
        }

        public Builder setCheckText(String str) {
            this.checkText = str;
            return this;
        }

        public Builder setOnCheckboxChangeListener(OnCheckboxChangeListener listener) {
            this.mChangeListener = listener;
            return this;
        }

        @SuppressWarnings("deprecation")
        public CommonDialog create() {
            // With a null context nothing is built and the dialog field is returned as is, which
            // is null unless an earlier create() ran.
            if (context != null) {
                LayoutInflater inflater = (LayoutInflater) context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View layout;
                // tv_title_name, tv_content, tv_left, tv_right and v_divider are used without null
                // checks, the checkbox when the tip row is shown and tv_check_tips when check text
                // is set; only ll_tip may be absent.
                if (layoutId > 0) {
                    layout = inflater.inflate(layoutId, null);
                } else {
                    layout = inflater.inflate(R.layout.dialog_common_layout, null);
                }
                TextView titleView = (TextView) layout.findViewById(R.id.tv_title_name);
                TextView contentView = (TextView) layout.findViewById(R.id.tv_content);
                TextView leftView = (TextView) layout.findViewById(R.id.tv_left);
                TextView rightView = (TextView) layout.findViewById(R.id.tv_right);
                View spaceView = layout.findViewById(R.id.v_divider);
                checkbox = (BaseCheckbox) layout.findViewById(R.id.checkbox);
                LinearLayout tipLayout = (LinearLayout) layout.findViewById(R.id.ll_tip);
                TextView tipTextView = (TextView) layout.findViewById(R.id.tv_check_tips);
                if (isShowCheck) {
                    if (tipLayout != null) {
                        tipLayout.setVisibility(View.VISIBLE);
                    }
                    // Bridges the checkbox's own callback to mChangeListener, which is read at tap
                    // time and so may be set after create().
                    checkbox.setOnCheckedListener(new BaseCheckbox.OnCheckedListener() {
                        @Override
                        public void isChecked(boolean isChecked) {
                            if (mChangeListener != null) {
                                mChangeListener.onCheckedChanged(isChecked);
                            }
                        }
                    });
                } else {
                    if (tipLayout != null) {
                        tipLayout.setVisibility(View.GONE);
                    }
                }

                // A null or empty check text keeps the layout's default tip text.
                if (!TextUtils.isEmpty(checkText)) {
                    tipTextView.setText(checkText);
                }

                // Null and empty are treated alike: the view is made GONE so it takes no space.
                if (TextUtils.isEmpty(title)) {
                    titleView.setVisibility(View.GONE);
                } else {
                    titleView.setVisibility(View.VISIBLE);
                    titleView.setText(title);
                }

                if (TextUtils.isEmpty(content)) {
                    contentView.setVisibility(View.GONE);
                } else {
                    contentView.setVisibility(View.VISIBLE);
                    contentView.setText(content);
                }


                // The divider between the buttons appears only when both labels are present; e.g.
                // a left label with a null right label hides both the divider and the right
                // button.
                if (TextUtils.isEmpty(buttonLeftText) || TextUtils.isEmpty(
                        buttonRightText)) {
                    spaceView.setVisibility(View.GONE);
                } else {
                    spaceView.setVisibility(View.VISIBLE);
                }

                if (TextUtils.isEmpty(buttonLeftText)) {
                    leftView.setVisibility(View.GONE);
                } else {
                    leftView.setVisibility(View.VISIBLE);
                    leftView.setText(buttonLeftText);
                    leftView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (leftlistener != null) {
                                // Cleared before the listener runs so that a dismiss called from
                                // it is not reported as a background tap.
                                dialog.mDismissByClickBg = false;
                                // The dialog stays open unless the listener dismisses it.
                                leftlistener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                            } else {
                                dialog.dismiss();
                            }
                        }
                    });
                }

                if (TextUtils.isEmpty(buttonRightText)) {
                    rightView.setVisibility(View.GONE);
                } else {
                    rightView.setVisibility(View.VISIBLE);
                    rightView.setText(buttonRightText);
                    rightView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (rightlistener != null) {
                                dialog.mDismissByClickBg = false;
                                rightlistener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                            } else {
                                dialog.dismiss();
                            }
                        }
                    });
                }

                // Built only after all views are configured; the click handlers above reference
                // this field, not a local, so they see the dialog once it is assigned.
                dialog = new CommonDialog(context, R.style.base_dialog);
                //获取当前Activity所在的窗体
                Display display = dialog.getWindow().getWindowManager().getDefaultDisplay();
                int screenWidth = display.getWidth();
                int screenHeight = display.getHeight();
                // For example, with a 1080x1920 screen, height is 1440; with 3 px per dp the
                // width is 1080-114=966.
                int height = (int) (screenHeight * 0.75f);
                int width = screenWidth - DensityUtil.dp2px(context, 38);
                // With mClickBgToHide false, neither the back key nor an outside touch closes the
                // dialog, leaving only its buttons or code.
                dialog.setCancelable(false);
                dialog.setCanceledOnTouchOutside(mClickBgToHide);

                // Compares 75% of the screen height with the screen width: on a 1920-wide,
                // 1080-high screen 810 < 1920, so the content wraps its size; in portrait 1440 is
                // not below 1080, so the width is fixed and the height wraps.
                if (height < screenWidth) {
                    dialog.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                } else {
                    dialog.addContentView(layout, new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
                }

                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // Runs on every dismissal, including those from button listeners, and
                        // reports only when the last touch was outside the content; Builder.this
                        // is needed because the parameter named dialog hides the field.
                        if (Builder.this.dialog.mDismissByClickBg && mHideListener != null) {
                            mHideListener.onClickToHide();
                        }
                    }
                });
            }
            return dialog;
        }
    }
}
