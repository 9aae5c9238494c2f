package org.valtebex.cotton.get;

import android.content.Context;
import android.os.AsyncTask;

import java.util.ArrayList;

import org.valtebex.cotton.model.Station;
import org.valtebex.cotton.model.WeatherSource;
import org.valtebex.cotton.util.AppDelegate;
import org.valtebex.cotton.util.DescriptionMethods;
import org.valtebex.cotton.util.HTTPDataHandler;
import org.valtebex.cotton.view.AddFieldViewController;
import org.valtebex.cotton.view.EditFieldViewController;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Downloads the weather stations into AppDelegate, then tells the open field screens.
 */
public class GetStations extends AsyncTask<String, Integer, String> {

    Context mContext;
    AppDelegate appDelegate = AppDelegate.getInstance();
    DescriptionMethods descriptionMethods;

    /**
     * Sets up the helper and starts the task. Each load needs a new instance.
     */
    public void get(Context context) {
        this.mContext = context;
        this.descriptionMethods = new DescriptionMethods(this.mContext);
        this.execute("");
    }

    /**
     * Runs off the main thread. It returns the raw response, which may be null.
     */
    @Override
    protected String doInBackground(String... params) {
        // URL of the stations
        String url = appDelegate.getDefaultWeatherUrl() + "/stations";
        HTTPDataHandler jsonreader = new HTTPDataHandler();
        return jsonreader.GetHTTPData(url);
    }

    /**
     * Runs on the main thread. The list is replaced only when the whole response parses. The
     * screens have no failure callback, so a failed load leaves the list as it was.
     */
    @Override
    protected void onPostExecute(String result) {
        if (result != null) {
            try {
                JSONArray data = new JSONObject(result).getJSONArray("data");
                ArrayList<Station> stations = new ArrayList<Station>();
                for (int i = 0; i < data.length(); i++) {
                    JSONObject station_data = data.getJSONObject(i);
                    Station station = new Station();
                    station.setStationId(station_data.getInt("id"));
                    station.setName(station_data.getString("name"));
                    station.setLatitude(station_data.getDouble("latitude"));
                    station.setLongitude(station_data.getDouble("longitude"));
                    if (!station_data.isNull("elevation"))
                        station.setElevation(station_data.getDouble("elevation"));
                    WeatherSource weatherSource = new WeatherSource();
                    weatherSource.setWsourceId(station_data.getInt("source_id"));
                    weatherSource.setAbbrv(descriptionMethods.getWeatherDataSource(weatherSource.getWsourceId()));
                    station.setWsource(weatherSource);
                    stations.add(station);
                }
                appDelegate.setStations(stations);
                if (AddFieldViewController.getActivityInstance() != null)
                    AddFieldViewController.getActivityInstance().stationsLoaded();
                if (EditFieldViewController.getActivityInstance() != null)
                    EditFieldViewController.getActivityInstance().stationsLoaded();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

}
