package org.valtebex.cotton.get;

import android.content.Context;
import android.os.AsyncTask;

import java.net.URLEncoder;
import java.util.ArrayList;

import org.valtebex.cotton.R;
import org.valtebex.cotton.model.MetosSensor;
import org.valtebex.cotton.model.User;
import org.valtebex.cotton.util.AppDelegate;
import org.valtebex.cotton.util.HTTPDataHandler;
import org.valtebex.cotton.view.AddFieldViewController;
import org.valtebex.cotton.view.EditFieldViewController;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Renews the Metos access token with the saved refresh token, then loads the Metos sensors with
 * the new token and tells the open field screen.
 */
public class RefreshMetosToken extends AsyncTask<String, Integer, String> {

    Context mContext;
    AppDelegate appDelegate = AppDelegate.getInstance();
    String mRefreshToken;
    String accessToken;
    String refreshToken;

    /**
     * Stores the refresh token, then starts the task.
     */
    public void get(Context context, String refreshToken) {
        this.mContext = context;
        this.mRefreshToken = refreshToken;
        this.execute("");
    }

    /**
     * Runs off the main thread. The sensor request needs the new access token, so the token
     * answer is read here. It returns the sensor list response, which is null on any failure.
     */
    @Override
    protected String doInBackground(String... params) {
        // URL of the token refresh
        String url = appDelegate.getDefaultWeatherUrl() + "/sources/metos/refresh";
        HTTPDataHandler jsonreader = new HTTPDataHandler();
        try {
            JSONObject body = new JSONObject();
            body.put("refreshToken", mRefreshToken);
            String result = jsonreader.SendHTTPData(url, AppDelegate.getPostMethod(), body.toString());
            if (result == null) {
                return null;
            }
            JSONObject data = new JSONObject(result).getJSONObject("data");
            accessToken = data.getString("accessToken");
            refreshToken = data.getString("refreshToken");
            // URL of the sensors the Metos account can read
            String sensorsUrl = appDelegate.getFieldClimateUrl() + "/user/stations?access_token="
                    + URLEncoder.encode(accessToken, "UTF-8");
            return jsonreader.GetHTTPData(sensorsUrl);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Runs on the main thread. New tokens are kept on the user even when the sensor list then
     * fails, because they are valid.
     */
    @Override
    protected void onPostExecute(String result) {
        if (accessToken != null) {
            User user = appDelegate.getCurrentUser();
            user.setMetosAccessToken(accessToken);
            user.setMetosRefreshToken(refreshToken);
        }
        if (result != null) {
            try {
                JSONArray data = new JSONObject(result).getJSONArray("data");
                ArrayList<MetosSensor> metosSensors = new ArrayList<MetosSensor>();
                for (int i = 0; i < data.length(); i++) {
                    JSONObject sensor_data = data.getJSONObject(i);
                    MetosSensor metosSensor = new MetosSensor();
                    metosSensor.setMetosId(sensor_data.getString("id"));
                    metosSensor.setName(mContext.getString(R.string.sensor) + " " + metosSensor.getMetosId());
                    metosSensors.add(metosSensor);
                }
                appDelegate.setMetosSensors(metosSensors);
                if (AddFieldViewController.getActivityInstance() != null)
                    AddFieldViewController.getActivityInstance().refreshMetosAccessTokenLoaded();
                if (EditFieldViewController.getActivityInstance() != null)
                    EditFieldViewController.getActivityInstance().refreshMetosAccessTokenLoaded();
            } catch (JSONException e) {
                e.printStackTrace();
                if (AddFieldViewController.getActivityInstance() != null)
                    AddFieldViewController.getActivityInstance().refreshMetosAccessTokenLoadFailed();
                if (EditFieldViewController.getActivityInstance() != null)
                    EditFieldViewController.getActivityInstance().refreshMetosAccessTokenLoadFailed();
            }
        } else {
            if (AddFieldViewController.getActivityInstance() != null)
                AddFieldViewController.getActivityInstance().refreshMetosAccessTokenLoadFailed();
            if (EditFieldViewController.getActivityInstance() != null)
                EditFieldViewController.getActivityInstance().refreshMetosAccessTokenLoadFailed();
        }
    }

}
