package com.torvetor.business.utils.widget;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import com.quarevel.mobile.common.base.BaseDialog;
import com.quarevel.mobile.common.config.AppConfig;
import com.quarevel.mobile.common.config.AppPreference;
import com.torvetor.business.R;

/**
 * For a debug build: the API server and the web pages' address to use, kept in the preferences
 * that the start-up reads.
 */
public class ConfigDialog extends BaseDialog {

    public enum TYPE {
        TRAVELLER, DRIVER
    }

    private final EditText mServerUrl;
    private final EditText mH5Url;

    public ConfigDialog(Activity activity) {
        super(activity, R.style.base_dialog);
        setContentView(R.layout.dialog_config);
        setCancelable(false);
        mServerUrl = findViewById(R.id.et_server_url);
        mH5Url = findViewById(R.id.et_h5_url);
        mServerUrl.setText(AppPreference.getInstance().getValue(AppConfig.KEY_SERVER_URL));
        mH5Url.setText(AppPreference.getInstance().getValue(AppConfig.KEY_H5_URL));
    }

    public ConfigDialog setAppType(TYPE type) {
        setTitle(type.name());
        return this;
    }

    /**
     * The button keeps the addresses, then goes on to the listener.
     */
    public ConfigDialog setOnClickListener(final View.OnClickListener listener) {
        findViewById(R.id.tv_config_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppPreference.getInstance().setValue(AppConfig.KEY_SERVER_URL, mServerUrl.getText().toString());
                AppPreference.getInstance().setValue(AppConfig.KEY_H5_URL, mH5Url.getText().toString());
                listener.onClick(v);
            }
        });
        return this;
    }
}
