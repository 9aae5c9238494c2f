/*
 * Fetches the irrigation types from the app server in the background, maps each JSON entry to an
 * IrrigationType with its rate and efficiency limits and defaults, and stores the list in the
 * shared AppDelegate. Afterwards the add-field and edit-field screens are each told, but only if
 * open, so whichever is showing can refresh its choices. Unlike the contact and time zone loaders,
 * a failure here calls no screen.
 */
package org.valtebex.cotton.get;

import android.content.Context;
import android.os.AsyncTask;

import java.util.ArrayList;

import org.valtebex.cotton.model.IrrigationType;
import org.valtebex.cotton.util.AppDelegate;
import org.valtebex.cotton.util.HTTPDataHandler;
import org.valtebex.cotton.view.AddFieldViewController;
import org.valtebex.cotton.view.EditFieldViewController;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Downloads the irrigation types into AppDelegate, then tells the open field screens.
 */
public class GetIrrigationTypes extends AsyncTask<String, Integer, String> {

    Context mContext;
    AppDelegate appDelegate = AppDelegate.getInstance();

    /**
     * Starts the task. Each load needs a new instance.
     */
    public void get(Context context) {
        this.mContext = context;
        // AsyncTask runs a given instance only once; calling get twice on one object throws
        // IllegalStateException.
        this.execute("");
    }

    @Override
    protected String doInBackground(String... params) {
        // URL of the irrigation types
        String url = appDelegate.getDefaultAppUrl() + "/irrigationtypes";
        HTTPDataHandler jsonreader = new HTTPDataHandler();
        return jsonreader.GetHTTPData(url);
    }

    /**
     * Runs on the main thread. Each type's index is its position in the list. A failed load
     * leaves the list as it was.
     */
    @Override
    protected void onPostExecute(String result) {
        // A null response skips everything: the stored list is unchanged and no screen is called.
        if (result != null) {
            try {
                JSONArray data = new JSONObject(result).getJSONArray("data");
                // The new list replaces the stored one only after every entry parses; one entry
                // missing a key such as "rateUnit" or "defEf" throws and keeps the old list.
                ArrayList<IrrigationType> irrigationTypes = new ArrayList<IrrigationType>();
                for (int i = 0; i < data.length(); i++) {
                    JSONObject irr_type = data.getJSONObject(i);
                    IrrigationType irrigationType = new IrrigationType();
                    irrigationType.setIrrTypeId(irr_type.getInt("id"));
                    irrigationType.setName(irr_type.getString("name"));
                    irrigationType.setDescr(irr_type.getString("description"));
                    irrigationType.setMinRate(irr_type.getDouble("minRate"));
                    irrigationType.setMaxRate(irr_type.getDouble("maxRate"));
                    irrigationType.setDefRate(irr_type.getDouble("defRate"));
                    irrigationType.setMinEf(irr_type.getDouble("minEf"));
                    irrigationType.setMaxEf(irr_type.getDouble("maxEf"));
                    irrigationType.setDefEf(irr_type.getDouble("defEf"));
                    irrigationType.setRateUnit(irr_type.getString("rateUnit"));
                    // With three entries the types get indices 0, 1 and 2, matching their
                    // positions in the list stored below.
                    irrigationType.setIndex(i);
                    irrigationTypes.add(irrigationType);
                }
                appDelegate.setIrrigationTypes(irrigationTypes);
                // The two screens are checked separately, since either, both or neither may be
                // open when the response arrives.
                if (AddFieldViewController.getActivityInstance() != null)
                    AddFieldViewController.getActivityInstance().irrigationTypesLoaded();
                if (EditFieldViewController.getActivityInstance() != null)
                    EditFieldViewController.getActivityInstance().irrigationTypesLoaded();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

}
