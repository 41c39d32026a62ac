/*
 * Decides from a server VersionBo whether to prompt for an update, and shows the prompt dialog.
 * updateVersion compares the server version with the installed version code and turns the content
 * text into dialog lines. It then hands them to showUpdateVersion, which builds a CommonDialog
 * whose buttons depend on the force flag. Both buttons report to the optional
 * VersionUpdateListener through onUpdateSuccess.
 */
package com.torvetor.business.utils;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.quarevel.mobile.common.log.Timber;
import com.quarevel.mobile.common.widget.dialog.CommonDialog;
import com.torvetor.business.R;
import com.torvetor.business.bean.VersionBo;

/**
 * 版本升级
 */
public class VersionUpdateUtil {
    private static final String TAG = "VersionUpdateUtil";

    private Context mContext;
    private VersionUpdateListener mListener;
    /**
     * Holds the dialog from the latest showUpdateVersion call so the cancel button can dismiss it;
     * each call replaces it.
     */
    private CommonDialog commonDialog;

    /**
     * 构造函数
     */
    public VersionUpdateUtil(Context context) {
        this.mContext = context;
    }

    public void setListener(VersionUpdateListener listener) {
        this.mListener = listener;
    }

    /**
     * 获取版本并升级版本
     */
    public void updateVersion(VersionBo update) {
        // A null result from the server is ignored.
        if (update == null) {
            return;
        }
        Timber.v(TAG, "Content:::" + update.getContent());
        Timber.v(TAG, "VersionCode:::" + update.getVersion());
        //如果大于当前版本号则弹出更新窗口
        long currentVersion = AppUtils.getAppVersionCode(mContext);
        Timber.v(TAG, "当前versionCode：" + currentVersion);
        // Only a strictly newer version prompts. Equal or lower codes do nothing, and a newer
        // version with empty or null content shows no dialog either.
        if (update.getVersion() > currentVersion) {
            String sourceStr = update.getContent();
            if (!TextUtils.isEmpty(sourceStr)) {
                // Each '#' marks a line break and every piece gets a trailing newline, so "Fix
                // bugs#Faster start" becomes "Fix bugs\nFaster start\n". split drops trailing
                // empty pieces, so "Fix bugs#" gives just "Fix bugs\n".
                String[] lines = sourceStr.split("#");
                String message = "";
                for (String line : lines) {
                    message += line + "\n";
                }
                Timber.v(TAG, "content:" + sourceStr);
                Timber.v(TAG, ":" + message);
                showUpdateVersion(message, update.getForce_updating());
            }
        }
    }

    /**
     * 弹出更新版本弹框，0为非强制更新
     */
    private void showUpdateVersion(String content, int force_updating) {
        // Zero means optional: the dialog gets cancel and update buttons and can be closed by
        // touching outside it. Any other value, negatives included, gives only the update button
        // and ignores touches outside.
        if (force_updating == 0) {
            commonDialog = new CommonDialog.Builder(mContext, R.layout.dialog_update_version_layout)
                    .setTitle(mContext.getResources().getString(R.string.dialog_title_update_version))
                    .setContent(content)
                    .setLeftButton(mContext.getResources().getString(R.string.dialog_button_cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dlg, int which) {
                            if (commonDialog != null) {
                                commonDialog.dismiss();
                            }
                            if (mListener != null) {
                                // Declining also calls onUpdateSuccess, so this callback alone
                                // does not tell a decline apart from a store visit.
                                mListener.onUpdateSuccess();
                            }
                        }
                    })
                    .setRightButton(mContext.getResources().getString(R.string.dialog_button_update), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dlg, int which) {
                            // This button does not dismiss the dialog, and the listener gets
                            // onUpdateSuccess as soon as the store is opened.
                            AppUtils.openGooglePlay(mContext);
                            if (mListener != null) {
                                mListener.onUpdateSuccess();
                            }
                        }
                    })
                    .create();
            commonDialog.setCanceledOnTouchOutside(true);
        } else {
            commonDialog = new CommonDialog.Builder(mContext, R.layout.dialog_update_version_layout)
                    .setTitle(mContext.getResources().getString(R.string.dialog_title_update_version))
                    .setContent(content)
                    .setRightButton(mContext.getResources().getString(R.string.dialog_button_update), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dlg, int which) {
                            AppUtils.openGooglePlay(mContext);
                            if (mListener != null) {
                                mListener.onUpdateSuccess();
                            }
                        }
                    })
                    .create();
            commonDialog.setCanceledOnTouchOutside(false);
        }
        commonDialog.show();
    }

    /**
     * 升级监听
     */
    public interface VersionUpdateListener {

        /**
         * 升级成功
         */
        void onUpdateSuccess();

        /**
         * 升级失败
         */
        void onUpdateFailure();
    }
}
