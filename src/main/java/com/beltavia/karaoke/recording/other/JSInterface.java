/*
 * Exposes methods to page JavaScript in a WebView. A duet group change from the page is stored as
 * the division selection in the app settings.
 */
package com.beltavia.karaoke.recording.other;

import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.beltavia.state.AppSettings;
import com.beltavia.state.RecordingSongDivision;

public class JSInterface
{
	private WebView webView;

	public JSInterface(WebView webView)
	{
		this.webView = webView;

	}

	@JavascriptInterface
	public void jsCallback()
	{}

	@JavascriptInterface
	public void duetGroupChanged(int group)
	{
		RecordingSongDivision division = RecordingSongDivision.Companion.fromValue(group);
		AppSettings.accessors.getDivisionSelection().setDivision(division);
	}
}
