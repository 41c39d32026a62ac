package com.quarevel.mobile.h5core.view.webview;

public interface IWebviewScrollChanged {
	
	/**
	 * Called when the scroll position of a view changes.
	 * 
	 * @param l
	 *            Current horizontal scroll origin.
	 * @param t
	 *            Current vertical scroll origin.
	 * @param oldl
	 *            Previous horizontal scroll origin.
	 * @param oldt
	 *            Previous vertical scroll origin.
	 */
	public void onScroll(int l, int t, int oldl, int oldt);
	
}
