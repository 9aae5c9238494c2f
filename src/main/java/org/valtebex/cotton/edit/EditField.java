package org.valtebex.cotton.edit;

import android.content.Context;
import android.os.AsyncTask;

import org.valtebex.cotton.model.Field;
import org.valtebex.cotton.util.AppDelegate;
import org.valtebex.cotton.util.ConversionMethods;
import org.valtebex.cotton.util.HTTPDataHandler;
import org.valtebex.cotton.view.EditFieldViewController;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Saves the changes of an existing field on the app's server, then tells the edit screen.
 */
public class EditField extends AsyncTask<String, Integer, String> {

    Context mContext;
    AppDelegate appDelegate = AppDelegate.getInstance();
    ConversionMethods conversionMethods;
    Field mField;
    boolean mFlag;

    /**
     * Sets up the helper and stores the field, then starts the task. The edit screen always
     * passes false as the flag, and the request does not depend on it; a changed location
     * travels as the field's own redownload value.
     */
    public void edit(Context context, Field field, boolean flag) {
        this.mContext = context;
        this.conversionMethods = new ConversionMethods(this.mContext);
        this.mField = field;
        this.mFlag = flag;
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
        // The body is null when a value cannot be sent, which counts as a failed save.
        String body = conversionMethods.fieldToJson(mField, appDelegate.getCurrentUser());
        if (body == null) {
            return null;
        }
        return jsonreader.SendHTTPData(url, AppDelegate.getPutMethod(), body);
    }

    /**
     * Runs on the main thread. The screens reload the fields themselves after fieldEdited().
     */
    @Override
    protected void onPostExecute(String result) {
        if (result != null) {
            try {
                new JSONObject(result).getJSONObject("data");
                if (EditFieldViewController.getActivityInstance() != null)
                    EditFieldViewController.getActivityInstance().fieldEdited();
            } catch (JSONException e) {
                e.printStackTrace();
                if (EditFieldViewController.getActivityInstance() != null)
                    EditFieldViewController.getActivityInstance().fieldEditedFailed();
            }
        } else {
            if (EditFieldViewController.getActivityInstance() != null)
                EditFieldViewController.getActivityInstance().fieldEditedFailed();
        }
    }

}
