package org.valtebex.cotton.get;

import android.content.Context;
import android.os.AsyncTask;

import java.util.ArrayList;

import org.valtebex.cotton.model.SoilType;
import org.valtebex.cotton.util.AppDelegate;
import org.valtebex.cotton.util.HTTPDataHandler;
import org.valtebex.cotton.view.AddFieldViewController;
import org.valtebex.cotton.view.EditFieldViewController;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Downloads the soil types into AppDelegate, then tells the open field screens.
 */
public class GetSoilTypes extends AsyncTask<String, Integer, String> {

    Context mContext;
    AppDelegate appDelegate = AppDelegate.getInstance();

    /**
     * Starts the task. Each load needs a new instance.
     */
    public void get(Context context) {
        this.mContext = context;
        this.execute("");
    }

    /**
     * Runs off the main thread. It returns the raw response, which may be null.
     */
    @Override
    protected String doInBackground(String... params) {
        // URL of the soil types
        String url = appDelegate.getDefaultAppUrl() + "/soiltypes";
        HTTPDataHandler jsonreader = new HTTPDataHandler();
        return jsonreader.GetHTTPData(url);
    }

    /**
     * Runs on the main thread. Each type's index is its position in the list, and its SWHC is
     * field capacity minus wilting point. A failed load leaves the list as it was.
     */
    @Override
    protected void onPostExecute(String result) {
        if (result != null) {
            try {
                JSONArray data = new JSONObject(result).getJSONArray("data");
                ArrayList<SoilType> soilTypes = new ArrayList<SoilType>();
                for (int i = 0; i < data.length(); i++) {
                    JSONObject soil_type = data.getJSONObject(i);
                    SoilType soilType = new SoilType();
                    soilType.setSoilId(soil_type.getInt("id"));
                    soilType.setName(soil_type.getString("name"));
                    soilType.setDescription(soil_type.getString("description"));
                    soilType.setFieldCapacity(soil_type.getDouble("fieldCapacity"));
                    soilType.setWiltingPoint(soil_type.getDouble("wiltingPoint"));
                    soilType.setSwhc(soilType.getFieldCapacity() - soilType.getWiltingPoint());
                    soilType.setIndex(i);
                    soilTypes.add(soilType);
                }
                appDelegate.setSoilTypes(soilTypes);
                if (AddFieldViewController.getActivityInstance() != null)
                    AddFieldViewController.getActivityInstance().soilTypesLoaded();
                if (EditFieldViewController.getActivityInstance() != null)
                    EditFieldViewController.getActivityInstance().soilTypesLoaded();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

}
