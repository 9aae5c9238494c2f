package org.valtebex.cotton.delete;

import android.content.Context;
import android.os.AsyncTask;

import org.valtebex.cotton.model.Field;
import org.valtebex.cotton.util.AppDelegate;
import org.valtebex.cotton.util.HTTPDataHandler;
import org.valtebex.cotton.view.EditFieldViewController;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Deletes a field on the app's server, then tells the edit screen.
 */
public class DeleteField extends AsyncTask<String, Integer, String> {

    Context mContext;
    AppDelegate appDelegate = AppDelegate.getInstance();
    Field mField;

    /**
     * Stores the field to delete, then starts the task.
     */
    public void delete(Context context, Field field) {
        this.mContext = context;
        this.mField = field;
        this.execute("");
    }

    /**
     * Runs off the main thread. It returns the raw response, which is null on any failure.
     */
    @Override
    protected String doInBackground(String... params) {
        // URL of the field
        String url = appDelegate.getDefaultAppUrl() + "/fields/" + mField.getFieldId();
        HTTPDataHandler jsonreader = new HTTPDataHandler();
        return jsonreader.SendHTTPData(url, AppDelegate.getDeleteMethod(), null);
    }

    /**
     * Runs on the main thread. The screens reload the fields themselves after fieldDeleted().
     */
    @Override
    protected void onPostExecute(String result) {
        if (result != null) {
            try {
                new JSONObject(result).getJSONObject("data");
                if (EditFieldViewController.getActivityInstance() != null)
                    EditFieldViewController.getActivityInstance().fieldDeleted();
            } catch (JSONException e) {
                e.printStackTrace();
                if (EditFieldViewController.getActivityInstance() != null)
                    EditFieldViewController.getActivityInstance().fieldDeleteFailed();
            }
        } else {
            if (EditFieldViewController.getActivityInstance() != null)
                EditFieldViewController.getActivityInstance().fieldDeleteFailed();
        }
    }

}
