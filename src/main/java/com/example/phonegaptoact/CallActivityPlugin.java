/*
 * Bridges Cordova JavaScript calls to native phone dialing and barcode scanning. The call and scan
 * actions launch an activity and answer "start" at once, keeping the callback open. The scanned
 * text arrives later through onActivityResult, which stores it in the static scanResult.
 * JavaScript then polls with the result action, which hands that text back once and clears it.
 */
package com.example.phonegaptoact;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.hw.zxing.client.CaptureActivity;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;

public class CallActivityPlugin extends CordovaPlugin {
	public static final String CALL_ACTION = "call";
	public static final String SCAN_ACTION = "scan";
	public static final String RESULT_ACTION = "result";
	/**
	 * Shared by all instances of this plugin; it is null before any scan and reset to empty after
	 * it is read.
	 */
	public static String scanResult;

	@Override
	public boolean execute(String action, JSONArray args, CallbackContext callbackContext) {
		try {
			if (action.equals(CALL_ACTION)) {
				String number = null;
				try {
					number = args.getString(0);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				Intent i = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+number));
				cordova.startActivityForResult(this, i, 1);
				PluginResult r = new PluginResult(PluginResult.Status.OK,"start");
				r.setKeepCallback(true);
				callbackContext.sendPluginResult(r);
			} else if (action.equals(SCAN_ACTION)) {
				Intent i = new Intent().setClass(cordova.getActivity(), CaptureActivity.class);
				cordova.startActivityForResult(this, i, 1);
				PluginResult r = new PluginResult(PluginResult.Status.OK,"start");
				r.setKeepCallback(true);
				callbackContext.sendPluginResult(r);

			} else if (action.equals(RESULT_ACTION)) {
				PluginResult r = null;
        // Null and empty both mean no result yet, so the caller gets ERROR and can poll again.
        if (scanResult != null && !scanResult.equals("")) { 
				   r = new PluginResult(PluginResult.Status.OK, scanResult);
           scanResult = "";
        } else {
           r = new PluginResult(PluginResult.Status.ERROR,"");
        }
				r.setKeepCallback(true);
				callbackContext.sendPluginResult(r);
			}
		
		}catch (Exception e) {
			e.printStackTrace();
			callbackContext.error(e.getMessage());
		}

		// Returns true even for unknown actions, which send no result.
		return true;
	}

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
         // Only RESULT_OK is handled and the request code is not checked, so any launched activity
         // that returns OK overwrites scanResult.
         switch (resultCode) {
               case Activity.RESULT_OK:
                   Bundle b = intent.getExtras();
                   scanResult = b.getString("displayContents");
                   break;
                }
    } 

}
