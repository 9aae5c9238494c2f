/*
 * Fetches the time zone list from the global server in the background, maps each entry's zoneId
 * and name into a Timezone, and stores the list in the shared AppDelegate. The OnSet sensor
 * screen, if open, then gets timezonesLoaded, or timezonesLoadFailed when the response is null or
 * does not parse.
 */
package org.valtebex.cotton.get;

import android.content.Context;
import android.os.AsyncTask;

import java.util.ArrayList;

import org.valtebex.cotton.model.Timezone;
import org.valtebex.cotton.util.AppDelegate;
import org.valtebex.cotton.util.HTTPDataHandler;
import org.valtebex.cotton.view.OnSetSensorViewController;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Downloads the time zones into AppDelegate, then tells the OnSet sensor screen.
 */
public class GetTimezones extends AsyncTask<String, Integer, String> {

    Context mContext;
    AppDelegate appDelegate = AppDelegate.getInstance();

    /**
     * Starts the task. Each load needs a new instance.
     */
    public void get(Context context) {
        this.mContext = context;
        // AsyncTask runs a given instance only once; a second execute on the same object throws
        // IllegalStateException.
        this.execute("");
    }

    @Override
    protected String doInBackground(String... params) {
        // URL of the time zones
        String url = appDelegate.getDefaultGlobalUrl() + "/timezones";
        HTTPDataHandler jsonreader = new HTTPDataHandler();
        return jsonreader.GetHTTPData(url);
    }

    /**
     * Runs on the main thread, so it can change shared state and call the screen.
     */
    @Override
    protected void onPostExecute(String result) {
        // A null response from GetHTTPData takes the failure path at the end, with the stored list
        // unchanged.
        if (result != null) {
            try {
                JSONArray data = new JSONObject(result).getJSONArray("data");
                // The list is built locally and stored only after the loop, so a missing "zoneId"
                // or "name" in any entry throws and leaves the previous time zones in AppDelegate.
                ArrayList<Timezone> timezones = new ArrayList<Timezone>();
                for (int i = 0; i < data.length(); i++) {
                    JSONObject timezone_data = data.getJSONObject(i);
                    Timezone timezone = new Timezone();
                    timezone.setZoneId(timezone_data.getString("zoneId"));
                    timezone.setName(timezone_data.getString("name"));
                    timezones.add(timezone);
                }
                // An empty "data" array stores an empty list and still reports success; the list
                // is stored even if the screen is closed.
                appDelegate.setTimezones(timezones);
                if (OnSetSensorViewController.getActivityInstance() != null)
                    OnSetSensorViewController.getActivityInstance().timezonesLoaded();
            } catch (JSONException e) {
                e.printStackTrace();
                if (OnSetSensorViewController.getActivityInstance() != null)
                    OnSetSensorViewController.getActivityInstance().timezonesLoadFailed();
            }
        } else {
            if (OnSetSensorViewController.getActivityInstance() != null)
                OnSetSensorViewController.getActivityInstance().timezonesLoadFailed();
        }
    }

}
