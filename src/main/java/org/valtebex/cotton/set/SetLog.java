package org.valtebex.cotton.set;

import android.os.AsyncTask;

import org.valtebex.cotton.model.LogData;
import org.valtebex.cotton.util.AppDelegate;
import org.valtebex.cotton.util.HTTPDataHandler;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Records a usage log entry on the app's server. Nothing waits for the answer.
 */
public class SetLog extends AsyncTask<String, Integer, String> {

    AppDelegate appDelegate = AppDelegate.getInstance();
    LogData mLogData;

    /**
     * Stores the log entry, then starts the task. No Context is needed, because no screen is told.
     */
    public void set(LogData logData) {
        this.mLogData = logData;
        this.execute("");
    }

    /**
     * Runs off the main thread. It returns the raw response, which may be null.
     */
    @Override
    protected String doInBackground(String... params) {
        // URL of the logs
        String url = appDelegate.getDefaultGlobalUrl() + "/logs";
        HTTPDataHandler jsonreader = new HTTPDataHandler();
        try {
            // wrap turns a null value into JSON null, so every key is sent.
            JSONObject body = new JSONObject();
            body.put("contentId", JSONObject.wrap(mLogData.getContentId()));
            body.put("device", JSONObject.wrap(mLogData.getDevice()));
            body.put("languageUser", JSONObject.wrap(mLogData.getLanguageUser()));
            body.put("os", JSONObject.wrap(mLogData.getOs()));
            body.put("type", JSONObject.wrap(mLogData.getType()));
            body.put("platform", JSONObject.wrap(mLogData.getPlatform()));
            body.put("userId", JSONObject.wrap(mLogData.getUser()));
            return jsonreader.SendHTTPData(url, AppDelegate.getPostMethod(), body.toString());
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

}
