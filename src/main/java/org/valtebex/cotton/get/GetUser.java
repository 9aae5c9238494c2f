package org.valtebex.cotton.get;

import android.content.Context;
import android.os.AsyncTask;

import org.valtebex.cotton.model.User;
import org.valtebex.cotton.util.AppDelegate;
import org.valtebex.cotton.util.HTTPDataHandler;
import org.valtebex.cotton.view.LoginViewController;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Signs the user in on the app's server, keeps the signed-in user in AppDelegate, then tells the
 * sign-in screen the result.
 */
public class GetUser extends AsyncTask<String, Integer, String> {

    Context mContext;
    AppDelegate appDelegate = AppDelegate.getInstance();
    User mUser;
    Boolean mAutomaticLogin;
    int responseCode;

    /**
     * Sends the user's e-mail and MD5 password. The automatic flag says whether the credentials
     * came from the saved preferences; the request is the same either way.
     */
    public void get(Context context, User user, Boolean automaticLogin) {
        this.mContext = context;
        this.mUser = user;
        this.mAutomaticLogin = automaticLogin;
        this.execute("");
    }

    /**
     * Runs off the main thread. It returns the raw response, which is null on any failure.
     */
    @Override
    protected String doInBackground(String... params) {
        // URL of the sign-in
        String url = appDelegate.getDefaultGlobalUrl() + "/users/login";
        HTTPDataHandler jsonreader = new HTTPDataHandler();
        try {
            JSONObject body = new JSONObject();
            body.put("email", mUser.getEmail());
            body.put("password", mUser.getPassword());
            String result = jsonreader.SendHTTPData(url, AppDelegate.getPostMethod(), body.toString());
            responseCode = jsonreader.getResponseCode();
            return result;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Runs on the main thread. An unknown e-mail (404) or a wrong password (401) is reported as
     * user not found; anything else that fails as a connection failure.
     */
    @Override
    protected void onPostExecute(String result) {
        if (result != null) {
            try {
                JSONObject data = new JSONObject(result).getJSONObject("data");
                User user = new User();
                user.setUserId(data.getInt("id"));
                user.setEmail(data.getString("email"));
                if (!data.isNull("name"))
                    user.setName(data.getString("name"));
                // The MD5 password that was sent is kept, because the sign-in screen saves it
                // for the next automatic sign-in.
                user.setPassword(mUser.getPassword());
                appDelegate.setUser(user);
                // The user's sensor-network access is restored from the server.
                new GetUserAccess().get(mContext, user);
                if (LoginViewController.getActivityInstance() != null)
                    LoginViewController.getActivityInstance().userLoaded();
            } catch (JSONException e) {
                e.printStackTrace();
                if (LoginViewController.getActivityInstance() != null)
                    LoginViewController.getActivityInstance().userFailed();
            }
        } else if (responseCode == 404 || responseCode == 401) {
            if (LoginViewController.getActivityInstance() != null)
                LoginViewController.getActivityInstance().userNotFound();
        } else {
            if (LoginViewController.getActivityInstance() != null)
                LoginViewController.getActivityInstance().userFailed();
        }
    }

}
