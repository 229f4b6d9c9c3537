package com.belretro;

import static org.robolectric.Shadows.shadowOf;

import android.webkit.JsPromptResult;
import android.webkit.WebView;

import org.apache.cordova.PluginManager;
import org.apache.cordova.engine.SystemWebView;
import org.robolectric.Robolectric;

/** The page's side of Cordova's bridge: the prompt() calls that cordova.js makes, on a started MainActivity. */
public class Page {
	static final String ORIGIN = "file:///android_asset/www/index.html";
	public final MainActivity activity = Robolectric.setupActivity(MainActivity.class);
	private final WebView view = activity.findViewById(100);
	/**
	 * gap_init returns the bridge secret, and every later exec must carry it.
	 */
	private final String secret = prompt("", "gap_init:0");
	private int callbackId;

	public PluginManager plugins() {
		return ((SystemWebView) view).getCordovaWebView().getPluginManager();
	}

	/** cordova.exec(service, action, args): the reply sent while it ran. */
	public String exec(String service, String action, String args) {
		// Callback ids are the service name plus a counter, e.g. "CallActivityPlugin1", unique
		// within one Page.
		String call = "[" + secret + ",\"" + service + "\",\"" + action + "\",\"" + service + ++callbackId + "\"]";
		// args travels as the prompt message and the call array as its default value.
		return replies(prompt(args, "gap:" + call));
	}

	private String prompt(String message, String defaultValue) {
		JsPromptResult result = new JsPromptResult(r -> { });
		shadowOf(view).getWebChromeClient().onJsPrompt(view, ORIGIN, message, defaultValue, result);
		return result.getStringResult();
	}

	/** "13 S11 CallActivityPlugin1 sstart" (length, status, callback id, payload) as "S11 sstart". */
	private static String replies(String encoded) {
		// Only the first message's header is stripped.
		return encoded.replaceFirst("^\\d+ (\\S+) \\S+ ", "$1 ");
	}
}
