package org.valtebex.cotton.get;

import android.content.Context;
import android.os.AsyncTask;

import java.net.URLEncoder;
import java.util.ArrayList;

import org.valtebex.cotton.R;
import org.valtebex.cotton.model.DavisSensor;
import org.valtebex.cotton.util.AppDelegate;
import org.valtebex.cotton.util.HTTPDataHandler;
import org.valtebex.cotton.view.DavisLoginViewController;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Loads the Davis sensors that the typed API key and secret can read, then tells the Davis
 * sign-in screen.
 */
public class GetDavisSensors extends AsyncTask<String, Integer, String> {

    Context mContext;
    AppDelegate appDelegate = AppDelegate.getInstance();
    String mApiKey;
    String mApiSecret;
    int responseCode;

    /**
     * Stores the API key and secret, then starts the task.
     */
    public void get(Context context, String apiKey, String apiSecret) {
        this.mContext = context;
        this.mApiKey = apiKey;
        this.mApiSecret = apiSecret;
        this.execute("");
    }

    /**
     * Runs off the main thread. It returns the raw response, which is null on any failure.
     */
    @Override
    protected String doInBackground(String... params) {
        HTTPDataHandler jsonreader = new HTTPDataHandler();
        try {
            // URL of the sensors the key can read
            String url = appDelegate.getDefaultWeatherUrl() + "/sources/davis/sensors?apiKey="
                    + URLEncoder.encode(mApiKey, "UTF-8") + "&apiSecret=" + URLEncoder.encode(mApiSecret, "UTF-8");
            String result = jsonreader.GetHTTPData(url);
            responseCode = jsonreader.getResponseCode();
            return result;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Runs on the main thread. A refused key (401) is told apart from other failures. Each sensor
     * is named "Sensor" and its id, as GetFields names them.
     */
    @Override
    protected void onPostExecute(String result) {
        if (result != null) {
            try {
                JSONArray data = new JSONObject(result).getJSONArray("data");
                ArrayList<DavisSensor> davisSensors = new ArrayList<DavisSensor>();
                for (int i = 0; i < data.length(); i++) {
                    JSONObject sensor_data = data.getJSONObject(i);
                    DavisSensor davisSensor = new DavisSensor();
                    davisSensor.setDavisId(sensor_data.getString("id"));
                    davisSensor.setName(mContext.getString(R.string.sensor) + " " + davisSensor.getDavisId());
                    davisSensors.add(davisSensor);
                }
                appDelegate.setDavisSensors(davisSensors);
                if (DavisLoginViewController.getActivityInstance() != null)
                    DavisLoginViewController.getActivityInstance().sensorsLoaded();
            } catch (JSONException e) {
                e.printStackTrace();
                if (DavisLoginViewController.getActivityInstance() != null)
                    DavisLoginViewController.getActivityInstance().sensorsLoadFailed();
            }
        } else if (responseCode == 401) {
            if (DavisLoginViewController.getActivityInstance() != null)
                DavisLoginViewController.getActivityInstance().loginRefused();
        } else {
            if (DavisLoginViewController.getActivityInstance() != null)
                DavisLoginViewController.getActivityInstance().sensorsLoadFailed();
        }
    }

}
