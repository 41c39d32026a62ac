package com.quarevel.mobile.h5core.bridge.jsbridge;

import android.app.Activity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.quarevel.mobile.h5core.view.base.IH5Fragment;

/**
 * A page's call of a plug-in action: the action, its data as text (source) and as a JSON object
 * (param, empty when the data is none or no object), and the page it came from.
 */
public class H5Event {

    private final String action;
    private final String source;
    private final JSONObject param;
    private final IH5Fragment h5Fragment;

    public H5Event(String action, String source, IH5Fragment h5Fragment) {
        this.action = action == null ? "" : action;
        this.source = source;
        this.h5Fragment = h5Fragment;
        JSONObject parsed = null;
        try {
            Object value = source == null ? null : JSON.parse(source);
            parsed = value instanceof JSONObject ? (JSONObject) value : null;
        } catch (RuntimeException e) {
            // not JSON: the page sent plain text
        }
        this.param = parsed == null ? new JSONObject() : parsed;
    }

    public String getAction() {
        return action;
    }

    public String getSource() {
        return source;
    }

    public JSONObject getParam() {
        return param;
    }

    public Activity getActivity() {
        return h5Fragment.getPageControl().getActivity();
    }

    public IH5Fragment getH5Fragment() {
        return h5Fragment;
    }
}
