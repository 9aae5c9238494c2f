package org.valtebex.cotton.edit;

import android.content.Context;
import android.os.AsyncTask;

import org.valtebex.cotton.model.User;
import org.valtebex.cotton.util.AppDelegate;
import org.valtebex.cotton.util.HTTPDataHandler;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Saves the user's access to one sensor network, with the user's Metos refresh token, on the
 * app's server. No screen is told.
 */
public class EditUserAccess extends AsyncTask<String, Integer, String> {

    Context mContext;
    AppDelegate appDelegate = AppDelegate.getInstance();
    User mUser;
    String mRefreshToken;
    int mSourceId;
    boolean mAccess;

    /**
     * Stores the user, the network's source id (5 is Metos) and the access, then starts the task.
     * The refresh token is read now, so a later change on the user does not reach this request.
     */
    public void edit(Context context, User user, int sourceId, boolean access) {
        this.mContext = context;
        this.mUser = user;
        this.mRefreshToken = user.getMetosRefreshToken();
        this.mSourceId = sourceId;
        this.mAccess = access;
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
        try {
            JSONObject body = new JSONObject();
            body.put("sourceId", mSourceId);
            body.put("access", mAccess);
            // wrap turns a missing token into JSON null, so the key is always sent.
            body.put("refreshToken", JSONObject.wrap(mRefreshToken));
            return jsonreader.SendHTTPData(url, AppDelegate.getPutMethod(), body.toString());
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

}
