package org.valtebex.cotton.get;

import android.content.Context;
import android.os.AsyncTask;

import java.net.URLEncoder;
import java.util.ArrayList;

import org.valtebex.cotton.R;
import org.valtebex.cotton.model.MetosSensor;
import org.valtebex.cotton.util.AppDelegate;
import org.valtebex.cotton.util.HTTPDataHandler;
import org.valtebex.cotton.view.SelectSensorViewController;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Loads the sensors of the signed-in user's Metos account with its access token, then tells the
 * sensor list screen.
 */
public class GetMetosSensors extends AsyncTask<String, Integer, String> {

    Context mContext;
    AppDelegate appDelegate = AppDelegate.getInstance();

    /**
     * Starts the task. The access token is read from the signed-in user.
     */
    public void get(Context context) {
        this.mContext = context;
        this.execute("");
    }

    /**
     * Runs off the main thread. It returns the raw response, which is null on any failure.
     */
    @Override
    protected String doInBackground(String... params) {
        HTTPDataHandler jsonreader = new HTTPDataHandler();
        try {
            // URL of the sensors the Metos account can read
            String url = appDelegate.getFieldClimateUrl() + "/user/stations?access_token="
                    + URLEncoder.encode(appDelegate.getCurrentUser().getMetosAccessToken(), "UTF-8");
            return jsonreader.GetHTTPData(url);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Runs on the main thread. Each sensor is named "Sensor" and its id, as GetFields names them.
     */
    @Override
    protected void onPostExecute(String result) {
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
                if (SelectSensorViewController.getActivityInstance() != null)
                    SelectSensorViewController.getActivityInstance().sensorsLoaded();
            } catch (JSONException e) {
                e.printStackTrace();
                if (SelectSensorViewController.getActivityInstance() != null)
                    SelectSensorViewController.getActivityInstance().sensorsLoadFailed();
            }
        } else {
            if (SelectSensorViewController.getActivityInstance() != null)
                SelectSensorViewController.getActivityInstance().sensorsLoadFailed();
        }
    }

}
