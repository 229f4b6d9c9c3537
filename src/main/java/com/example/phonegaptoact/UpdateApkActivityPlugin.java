/*
 * Handles Cordova calls for app updates. versioncheck compares a version string from JavaScript
 * with the installed version name through HWUtil, and updateapk passes a download URL and version
 * to HWUtil. Both actions read args as [url, version], and every call sends exactly one result
 * without keeping the callback open.
 */
package com.example.phonegaptoact;

import android.util.Log;

import com.hanwin.util.HWUtil;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;

public class UpdateApkActivityPlugin extends CordovaPlugin {
	private String ACTION_VERSION = "versioncheck";
	private String ACTION_UPDATE = "updateapk";

	@Override
	public boolean execute(String action, JSONArray args, CallbackContext callbackContext) {
		PluginResult r = null;
		System.out.println("UpdateApkActivityPlugin exec:"+action);
		if (action.equals(ACTION_UPDATE)) {
			String url = null;
			String version = null;
			try {
				url = args.getString(0);
				version = args.getString(1);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			Log.v("内容", "内容url:"+url+",ver:"+version);
			HWUtil.dowloadApp(cordova.getActivity(), url, version);
			r = new PluginResult(PluginResult.Status.OK, "");
		} else if (action.equals(ACTION_VERSION)) {
			String url = null;
			String version = null;
			try {
				url = args.getString(0);
				version = args.getString(1);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			Log.v("内容", "内容1:"+HWUtil.getVersionName(cordova.getActivity()));
			// A positive comparison of the requested version against the installed one answers
			// "yes,url,version"; for example, args ["u","2.1"] give "yes,u,2.1". Any other result
			// answers "no".
			if (HWUtil.VersionCompare(version,HWUtil.getVersionName(cordova.getActivity())) > 0) {
				r = new PluginResult(PluginResult.Status.OK, "yes,"+url+","+version);
			} else {
				r = new PluginResult(PluginResult.Status.OK, "no");
			} 
		} else {
			r = new PluginResult(PluginResult.Status.ERROR, "");
		}
		callbackContext.sendPluginResult(r);
		
		return true;
	}

}
