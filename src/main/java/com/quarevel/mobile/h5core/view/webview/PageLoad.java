/*
 * Handles a web view's page events for one H5 fragment. It drives the fragment's progress bar,
 * title, status page and navigation bar, and routes tel:, sms: and http links. It records
 * main-page load errors and passes them to the error page provider, and it hands console messages
 * to the JS bridge. The constructor binds the bridge to the fragment's web view. Messages queued
 * on the bridge before loading ends are sent when the page finishes. The bridge script is injected
 * on each progress update. errorCode is cleared when a page starts and set when the current URL
 * fails.
 */
package com.quarevel.mobile.h5core.view.webview;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.text.TextUtils;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.quarevel.mobile.h5core.R;
import com.quarevel.mobile.h5core.api.H5ErrorPageProvider;
import com.quarevel.mobile.h5core.api.H5ProviderManager;
import com.quarevel.mobile.h5core.bridge.jsbridge.H5Bridge;
import com.quarevel.mobile.h5core.bridge.jsbridge.H5BridgeUtil;
import com.quarevel.mobile.h5core.bridge.jsbridge.H5Message;
import com.quarevel.mobile.h5core.bridge.jsbridge.H5PluginManager;
import com.quarevel.mobile.h5core.core.util.common.H5DeviceUtil;
import com.quarevel.mobile.h5core.core.util.common.H5Log;
import com.quarevel.mobile.h5core.view.base.IH5Fragment;
import com.quarevel.mobile.h5core.view.control.INbControl;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.regex.Pattern;

public class PageLoad implements ILoadPage {
	private IH5Fragment fragment;
	private IFileChooser fileChooser;
	/**
	 * Only stored and read back through setHasConfig and hasConfig; nothing else in this class
	 * changes it.
	 */
	private boolean isConfig = false;
	/**
	 * Zero means no error is recorded for the current page. It is cleared in onPageStarted and set
	 * only when the failing URL equals the web view's current URL.
	 */
	public int errorCode = 0;
	/**
	 * Unlike errorCode, this is not cleared when a new page starts, so getFailingUrl can still
	 * return the URL of an earlier failure.
	 */
	private String mFailingUrl = "";
	private H5Bridge h5Bridge;

	/**
	 * Points the bridge returned by H5Bridge.getInstance() at this fragment's web view, so the
	 * fragment must already have its web view and file chooser when this runs.
	 */
	PageLoad(IH5Fragment fragment) {
		this.fragment = fragment;
		this.fileChooser = fragment.getFileChooser();
		h5Bridge = H5Bridge.getInstance();
		h5Bridge.setH5WebView(fragment.getH5WebView());
	}

	@Override
	public IH5Fragment getFragment() {
		return fragment;
	}

	@Override
	public IFileChooser getFileChooser() {
		return fileChooser;
	}

	/**
	 * 页面加载绘制完成调用
	 */
	@Override
	public void onPageFinished(WebView webview, String url) {
		// Messages queued before the page finished are dispatched in list order. The queue is then
		// set to null so a later finish does not send them again.
		if(H5Bridge.getInstance().getStartupMessage() != null) {
			for(H5Message msg:H5Bridge.getInstance().getStartupMessage()) {
				H5Bridge.getInstance().dispatchMessage(webview, msg);
			}
			H5Bridge.getInstance().setStartupMessage(null);
		}
		// A null web view skips only this visibility change; the startup messages above were still
		// dispatched with it.
		if(webview != null)
			webview.setVisibility(View.VISIBLE);
	}

	/**
	 * 页面开始加载时调用
	 */
	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		errorCode = 0;
		// For about:blank the status page is left as it is, although errorCode is still reset
		// above.
		if ("about:blank".equals(url)) {
			return;
		}
		fragment.getPageControl().getStatusPage().hideStatus();

	}

	/**
	 * 页面加载标题时调用
	 */
	@Override
	public void onReceivedTitle(String url, String title) {
		/**
		 * 对标题进行处理
		 */
		Pattern pattern = Pattern.compile("(\\w+\\.){2,4}\\w+(\\:\\d{1,9})?\\/\\w");
		if (!"about:blank".equals(url) && !pattern.matcher(title).find()) {
			if (!TextUtils.isEmpty(title) && !url.endsWith(title)) {
				fragment.getPageControl().setTitle(title);
			}
		}
	}

	/**
	 * 页面加载进度改变时调用此方法
	 */
	@Override
	public void onProgressChanged(WebView view, int newProgress) {
		// On 100 the bar is hidden 500 ms later through the web view's message queue. Any lower
		// value shows the bar again if it was hidden.
		fragment.getProgressBar().setProgress(newProgress);
		if (newProgress == 100) {
			view.postDelayed(new Runnable() {
				@Override
				public void run() {
					fragment.getProgressBar().setVisibility(View.GONE);
				}
			}, 500);// 延迟隐藏进度条
		} else {
			if(fragment.getProgressBar().getVisibility() == View.GONE)
				fragment.getProgressBar().setVisibility(View.VISIBLE);
		}
		// Runs on every progress callback, including the final one at 100.
		H5BridgeUtil.webViewLoadLocalJs(view, "WebViewJavascriptBridge.js");
	}

	/**
	 * 增加自定义协议
	 */
	@Override
	public void forwardUrl(WebView view, String url) {
		H5Log.d("load_url", url);
		// For tel: and sms:, the number is whatever follows the four-character scheme, so
		// tel:12345 gives 12345. Both branches return before the nav bar update.
		if (url.startsWith("tel:")) {
			String phoneNumber = url.substring(4);
			H5DeviceUtil.callPhone(fragment.getPageControl().getActivity(), phoneNumber);
			return;
		}
		if (url.startsWith("sms:")) {
			String phoneNumber = url.substring(4);
			H5DeviceUtil.sendMsg(fragment.getPageControl().getActivity(), phoneNumber);
			return;
		}
		// Any URL starting with http, https included, is loaded in this web view. Other schemes
		// are not loaded but still reach the nav bar update below.
		if (url.startsWith("http")) {
			view.loadUrl(url);
		}
		
		if(fragment.getPageControl().getNbBar() != null) {
			INbControl.ViewHolder vh = fragment.getPageControl().getNbBar().getViewHolder();
			// When neither the second left icon nor the first left text is showing, that icon is
			// turned into a close button tagged close.
			if(!vh.nbLeftIv2.isShown() && !vh.nbLeftTv1.isShown()) {
				// 非初始化页面左侧图标显示为关闭
				vh.nbLeftIv2.setTag("close");
				vh.nbLeftIv2.setVisibility(View.VISIBLE);
				vh.nbLeftIv2.setImageResource(R.drawable.icon_close_white);
			}
		}
	}

	@Override
	public void onLoadResource(WebView view, String url) {

	}

	@Override
	public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
		return null;
	}

	@Override
	public void onReceivedError(WebView webView, String failingUrl, int error, String description) {
		// A missing favicon (404) is dropped before any UI change.
		if(failingUrl != null && failingUrl.endsWith("favicon.ico") && error == 404) 
			return;

		// The progress reset and loading hide happen for every remaining error, even a
		// sub-resource error that the next check filters out.
		fragment.getProgressBar().setProgress(0);
		fragment.getPageControl().hideLoading();
		// An error is kept only for the main page. A non-null failing URL must equal the current
		// or the original URL, and a null one passes only for ERROR_BAD_URL.
		if (((failingUrl != null) && !failingUrl.equals(webView.getUrl()) && !failingUrl.equals(webView.getOriginalUrl()))
				|| ((failingUrl == null) && (error != WebViewClient.ERROR_BAD_URL))) {
			return;
		}
		if(error == WebViewClient.ERROR_UNKNOWN) return;

		// The error is recorded and reported only when it matches the current URL. A match with
		// just the original URL, or a null URL, stops here.
		if(!TextUtils.isEmpty(failingUrl) && failingUrl.equals(webView.getUrl())) {
			errorCode = error;
			mFailingUrl = failingUrl;

			H5ErrorPageProvider provider = (H5ErrorPageProvider) H5ProviderManager.getInstance().getProvider(H5ErrorPageProvider.class.getName());
			// The provider's callback runs only if it enables error pages, but errorCode and
			// mFailingUrl are set either way.
			if(provider.enableShowErrorPage()) {
				provider.errorPageCallback(fragment.getH5WebView(), failingUrl, error, description);
			}
		}
	}

	@Override
	public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
		// Any SSL error cancels the load.
		handler.cancel();
	}

	@Override
	public boolean hasConfig() {
		return isConfig;
	}

	@Override
	public void setHasConfig(boolean config) {
		this.isConfig = config;
	}

	@Override
	public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
		String message = consoleMessage.message();
		// Empty messages return false. Every other message is logged at error level and returns
		// true.
		if(TextUtils.isEmpty(message)) return false;
		H5Log.e("onConsoleMessage", message);
		if(message.startsWith(H5BridgeUtil.YY_RETURN_DATA)) {
			try {
				message=URLDecoder.decode(message, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			h5Bridge.handlerReturnData(message);
		} else if(message.startsWith("yy://")){
			H5PluginManager.getInstance().flushMessageQueue(fragment);
		}
		return true;
	}

	@Override
	public H5Bridge getH5Bridge() {
		// Returns H5Bridge.getInstance() rather than the h5Bridge field set in the constructor.
		return H5Bridge.getInstance();
	}

	@Override
	public String getFailingUrl() {
		return mFailingUrl;
	}
}
