package org.valtebex.cotton.set;

import android.content.Context;
import android.os.AsyncTask;

import org.valtebex.cotton.model.Field;
import org.valtebex.cotton.util.AppDelegate;
import org.valtebex.cotton.util.ConversionMethods;
import org.valtebex.cotton.util.HTTPDataHandler;
import org.valtebex.cotton.view.AddFieldViewController;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Saves a new field for the signed-in user on the app's server, keeps it as the field set in
 * AppDelegate, then tells the add screen.
 */
public class SetField extends AsyncTask<String, Integer, String> {

    Context mContext;
    AppDelegate appDelegate = AppDelegate.getInstance();
    ConversionMethods conversionMethods;
    Field mField;

    /**
     * Sets up the helper and stores the field, then starts the task.
     */
    public void set(Context context, Field field) {
        this.mContext = context;
        this.conversionMethods = new ConversionMethods(this.mContext);
        this.mField = field;
        this.execute("");
    }

    /**
     * Runs off the main thread. It returns the raw response, which is null on any failure.
     */
    @Override
    protected String doInBackground(String... params) {
        // URL of the fields
        String url = appDelegate.getDefaultAppUrl() + "/fields";
        HTTPDataHandler jsonreader = new HTTPDataHandler();
        // The body is null when a value cannot be sent, which counts as a failed save.
        String body = conversionMethods.fieldToJson(mField, appDelegate.getCurrentUser());
        if (body == null) {
            return null;
        }
        return jsonreader.SendHTTPData(url, AppDelegate.getPostMethod(), body);
    }

    /**
     * Runs on the main thread. The field gets the id the server gave it and becomes the field
     * set before fieldSet() runs, because that callback logs the new id from getFieldSet().
     */
    @Override
    protected void onPostExecute(String result) {
        if (result != null) {
            try {
                JSONObject data = new JSONObject(result).getJSONObject("data");
                mField.setFieldId(Integer.parseInt(data.getString("id")));
                appDelegate.setFieldSet(mField);
                if (AddFieldViewController.getActivityInstance() != null)
                    AddFieldViewController.getActivityInstance().fieldSet();
            } catch (JSONException e) {
                e.printStackTrace();
                if (AddFieldViewController.getActivityInstance() != null)
                    AddFieldViewController.getActivityInstance().fieldSetFailed();
            } catch (Exception e) {
                e.printStackTrace();
                if (AddFieldViewController.getActivityInstance() != null)
                    AddFieldViewController.getActivityInstance().fieldSetFailed();
            }
        } else {
            if (AddFieldViewController.getActivityInstance() != null)
                AddFieldViewController.getActivityInstance().fieldSetFailed();
        }
    }

}
