/*
 * Handles the userShare bridge event. It reads a type and a quote from the page parameters and
 * hands the quote to the matching share route. The fb route builds a Facebook link share dialog
 * whose error callback falls back to a system share; the other routes go straight to ShareUtils.
 * Activity results are forwarded to the Facebook callback manager that FacebookCallbackUtils keeps
 * per activity, and that entry is dropped on release, so a share must set mActivity before either
 * step runs.
 */
package com.torvetor.business.h5.plugin;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.facebook.FacebookCallback;
import com.facebook.FacebookDialog;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.ShareMessengerGenericTemplateContent;
import com.facebook.share.model.ShareMessengerGenericTemplateElement;
import com.facebook.share.model.ShareMessengerURLActionButton;
import com.facebook.share.widget.MessageDialog;
import com.facebook.share.widget.ShareDialog;
import com.quarevel.mobile.h5core.bridge.base.H5BasePlugin;
import com.quarevel.mobile.h5core.bridge.base.H5PluginConfig;
import com.quarevel.mobile.h5core.bridge.jsbridge.H5CallBackHandler;
import com.quarevel.mobile.h5core.bridge.jsbridge.H5Event;
import com.torvetor.business.utils.FacebookCallbackUtils;
import com.torvetor.business.utils.ShareUtils;

public class H5SharePlugin extends H5BasePlugin {
  private static final String TAG = "H5SharePlugin";

  public static H5PluginConfig getConfig() {
    H5PluginConfig config = new H5PluginConfig();
    config.className = H5SharePlugin.class.getName();
    config.eventList.add("userShare");
    return config;
  }

  @Override public void onPrepare() {
    super.onPrepare();

  }

  /**
   * Returns false and never uses the callback handler, so the page gets no reply from any share
   * route.
   */
  @Override public boolean handleEvent(H5Event h5Event, H5CallBackHandler h5CallBackHandler) {
    String action = h5Event.getAction();
    switch (action) {
      case "userShare":
        userShare(h5Event);
        break;
    }
    return false;
  }

  /**
   * Set on every share, and later used as the key for the Facebook callback manager in onGetResult
   * and onRelease.
   */
  private Activity mActivity;

  private void userShare(H5Event h5Event) {
    mActivity = h5Event.getActivity();
    JSONObject object = h5Event.getParam();
    String type = object.getString("type");
    String text = object.getString("quote");
    // A missing or empty type returns early, and an unknown type falls to default and does
    // nothing. The quote is null when the page omits it.
    if (TextUtils.isEmpty(type)) {
      return;
    }
    switch (type) {
      case "fbmsger":
        ShareUtils.shareByMessenger(mActivity, text);
        break;
      case "fb":
        shareFbByNative(h5Event);
        break;
      case "whatsapp":
        //wa分享
        ShareUtils.shareByWhatsApp(mActivity, text);
        break;
      case "system":
       ShareUtils.shareSystem(text, h5Event.getActivity());
        break;
      case "sms":
        ShareUtils.shareSMS(h5Event.getActivity(), text);
        break;
      default:
        break;
    }
  }

  /**
   * facebook messenger分享
   *
   * @param h5Event 事件
   */
  private void shareMsgByNative(H5Event h5Event) {
    final Activity activity = h5Event.getActivity();
    mActivity = activity;
    final String quote = h5Event.getParam().getString("quote");
    String url = h5Event.getParam().getString("url");
    ShareMessengerURLActionButton actionButton = new ShareMessengerURLActionButton.Builder().setTitle(quote)
       .setUrl(Uri.parse(url)).build();

    ShareMessengerGenericTemplateElement genericTemplateElement = new ShareMessengerGenericTemplateElement.Builder()
       .setButton(actionButton)
       .build();

    ShareMessengerGenericTemplateContent genericTemplateContent = new ShareMessengerGenericTemplateContent.Builder()
       .setPageId("Your Page Id")
       .setGenericTemplateElement(genericTemplateElement)
       .build();

    final MessageDialog messageDialog = new MessageDialog(activity);
    handleError(quote, activity, messageDialog);
    messageDialog.show(genericTemplateContent);
  }

  /**
   * facebook链接分享
   */
  private void shareFbByNative(H5Event h5Event) {
    String url = h5Event.getParam().getString("url");
    // Without a url the Facebook share is skipped without notice; the quote is optional and may be
    // null.
    if (TextUtils.isEmpty(url)) {
      return;
    }
    final ShareDialog shareDialog = new ShareDialog(h5Event.getActivity());
    ShareLinkContent content = new ShareLinkContent.Builder().setQuote(h5Event.getParam().getString("quote"))
       .setContentUrl(Uri.parse(url))
       .build();
    // On error, the url rather than the quote is handed to the system fallback.
    handleError(url, h5Event.getActivity(), shareDialog);
    shareDialog.show(content, ShareDialog.Mode.AUTOMATIC);
  }

  /**
   * Registers the share callback on the activity's Facebook callback manager. Only onError acts:
   * it re-shares the first argument through the system share, while success and cancel are
   * ignored.
   */
  private void handleError(final String url, final Activity activity, FacebookDialog dialog) {
    dialog.registerCallback(FacebookCallbackUtils.getInstance().get(activity), new FacebookCallback<Sharer.Result>() {
      @Override
      public void onSuccess(Sharer.Result result) {
      }

      @Override
      public void onCancel() {
      }

      @Override
      public void onError(FacebookException error) {
        //分享失败时改用系统方式分享到Facebook
        ShareUtils.shareFacebookBySystem(url, activity);
      }
    });
  }

  @Override public void onGetResult(int requestCode, int resultCode, Intent data) {
    super.onGetResult(requestCode, resultCode, data);
    // Forwards every activity result, whatever its request code, to the Facebook callback manager
    // so that dialog outcomes reach the callback registered in handleError.
    FacebookCallbackUtils.getInstance().get(mActivity).onActivityResult(requestCode, resultCode, data);
  }

  @Override public void onRelease() {
    super.onRelease();
    // Drops the callback manager stored for the activity of the last share.
    FacebookCallbackUtils.getInstance().remove(mActivity);
  }
}
