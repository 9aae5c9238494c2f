package org.valtebex.cotton.set;

import android.content.Context;
import android.os.AsyncTask;

import org.valtebex.cotton.model.Token;
import org.valtebex.cotton.util.AppDelegate;
import org.valtebex.cotton.util.HTTPDataHandler;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Records the device's push token for the signed-in user on the app's server. Nothing waits for
 * the answer.
 */
public class SetToken extends AsyncTask<String, Integer, String> {

    Context mContext;
    AppDelegate appDelegate = AppDelegate.getInstance();
    Token mToken;

    /**
     * Stores the token, then starts the task.
     */
    public void set(Context context, Token token) {
        this.mContext = context;
        this.mToken = token;
        this.execute("");
    }

    /**
     * Runs off the main thread. It returns the raw response, which may be null.
     */
    @Override
    protected String doInBackground(String... params) {
        // URL of the push tokens
        String url = appDelegate.getDefaultGlobalUrl() + "/tokens";
        HTTPDataHandler jsonreader = new HTTPDataHandler();
        try {
            // wrap turns a null value into JSON null, so every key is sent.
            JSONObject body = new JSONObject();
            body.put("token", JSONObject.wrap(mToken.getToken()));
            body.put("platform", JSONObject.wrap(mToken.getPlatform()));
            body.put("language", JSONObject.wrap(mToken.getLanguage()));
            body.put("languageUser", JSONObject.wrap(mToken.getLanguageUser()));
            body.put("userId", JSONObject.wrap(appDelegate.getCurrentUser().getUserId()));
            return jsonreader.SendHTTPData(url, AppDelegate.getPostMethod(), body.toString());
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

}
