package org.valtebex.cotton.get;

import android.content.Context;
import android.os.AsyncTask;

import java.net.URLEncoder;
import java.util.ArrayList;

import org.valtebex.cotton.model.TrellisSensor;
import org.valtebex.cotton.util.AppDelegate;
import org.valtebex.cotton.util.HTTPDataHandler;
import org.valtebex.cotton.view.TrellisLoginViewController;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Signs in to Trellis with the typed e-mail and password, loads that account's sensors, then
 * tells the Trellis sign-in screen.
 */
public class GetTrellisSensors extends AsyncTask<String, Integer, String> {

    Context mContext;
    AppDelegate appDelegate = AppDelegate.getInstance();
    String mEmail;
    String mPassword;
    int loginResponseCode;

    /**
     * Stores the Trellis credentials, then starts the task. Trellis is another service, so the
     * password travels as typed.
     */
    public void get(Context context, String email, String password) {
        this.mContext = context;
        this.mEmail = email;
        this.mPassword = password;
        this.execute("");
    }

    /**
     * Runs off the main thread. The sensor request needs the sign-in token, so the sign-in answer
     * is read here. It returns the sensor list response, which is null on any failure.
     */
    @Override
    protected String doInBackground(String... params) {
        // URL of the Trellis sign-in
        String url = appDelegate.getDefaultTrellisUrl() + "/login";
        HTTPDataHandler jsonreader = new HTTPDataHandler();
        try {
            JSONObject body = new JSONObject();
            body.put("email", mEmail);
            body.put("password", mPassword);
            String result = jsonreader.SendHTTPData(url, AppDelegate.getPostMethod(), body.toString());
            loginResponseCode = jsonreader.getResponseCode();
            if (result == null) {
                return null;
            }
            String token = new JSONObject(result).getJSONObject("data").getString("token");
            // URL of the account's sensors
            String sensorsUrl = appDelegate.getDefaultTrellisUrl() + "/sensors?token=" + URLEncoder.encode(token, "UTF-8");
            return jsonreader.GetHTTPData(sensorsUrl);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Runs on the main thread. A refused sign-in (401) is told apart from other failures.
     */
    @Override
    protected void onPostExecute(String result) {
        if (result != null) {
            try {
                JSONArray data = new JSONObject(result).getJSONArray("data");
                ArrayList<TrellisSensor> trellisSensors = new ArrayList<TrellisSensor>();
                for (int i = 0; i < data.length(); i++) {
                    JSONObject sensor_data = data.getJSONObject(i);
                    TrellisSensor trellisSensor = new TrellisSensor();
                    trellisSensor.setTrellisId(sensor_data.getString("id"));
                    trellisSensor.setName(sensor_data.getString("name"));
                    trellisSensors.add(trellisSensor);
                }
                appDelegate.setTrellisSensors(trellisSensors);
                if (TrellisLoginViewController.getActivityInstance() != null)
                    TrellisLoginViewController.getActivityInstance().sensorsLoaded();
            } catch (JSONException e) {
                e.printStackTrace();
                if (TrellisLoginViewController.getActivityInstance() != null)
                    TrellisLoginViewController.getActivityInstance().sensorsLoadFailed();
            }
        } else if (loginResponseCode == 401) {
            if (TrellisLoginViewController.getActivityInstance() != null)
                TrellisLoginViewController.getActivityInstance().loginRefused();
        } else {
            if (TrellisLoginViewController.getActivityInstance() != null)
                TrellisLoginViewController.getActivityInstance().sensorsLoadFailed();
        }
    }

}
