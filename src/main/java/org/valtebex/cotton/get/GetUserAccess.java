package org.valtebex.cotton.get;

import android.content.Context;
import android.os.AsyncTask;

import org.valtebex.cotton.model.User;
import org.valtebex.cotton.util.AppDelegate;
import org.valtebex.cotton.util.HTTPDataHandler;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Restores the user's sensor-network access saved on the app's server. Only the Metos refresh
 * token is kept on the user; no screen is told.
 */
public class GetUserAccess extends AsyncTask<String, Integer, String> {

    Context mContext;
    AppDelegate appDelegate = AppDelegate.getInstance();
    User mUser;

    /**
     * Stores the user whose access is loaded, then starts the task.
     */
    public void get(Context context, User user) {
        this.mContext = context;
        this.mUser = user;
        this.execute("");
    }

    /**
     * Runs off the main thread. It returns the raw response, which may be null.
     */
    @Override
    protected String doInBackground(String... params) {
        // URL of the user's access list
        String url = appDelegate.getDefaultGlobalUrl() + "/users/" + mUser.getUserId() + "/access";
        HTTPDataHandler jsonreader = new HTTPDataHandler();
        return jsonreader.GetHTTPData(url);
    }

    /**
     * Runs on the main thread. A granted Metos access (source 5) gives the user its refresh token.
     */
    @Override
    protected void onPostExecute(String result) {
        if (result != null) {
            try {
                JSONArray data = new JSONObject(result).getJSONArray("data");
                for (int i = 0; i < data.length(); i++) {
                    JSONObject access = data.getJSONObject(i);
                    if (access.getInt("sourceId") == 5 && access.optBoolean("access", false)) { // Metos
                        if (!access.isNull("refreshToken"))
                            mUser.setMetosRefreshToken(access.getString("refreshToken"));
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

}
