package org.valtebex.cotton.set;

import android.content.Context;
import android.os.AsyncTask;

import org.valtebex.cotton.model.User;
import org.valtebex.cotton.util.AppDelegate;
import org.valtebex.cotton.util.HTTPDataHandler;
import org.valtebex.cotton.view.LoginViewController;
import org.valtebex.cotton.view.RegisterViewController;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Creates a user on the app's server, keeps it in AppDelegate, then closes the register screen
 * and lets the sign-in screen sign the new user in.
 */
public class SetUser extends AsyncTask<String, Integer, String> {

    Context mContext;
    AppDelegate appDelegate = AppDelegate.getInstance();
    User mUser;
    int responseCode;

    /**
     * Stores the new user (e-mail, MD5 password and name), then starts the task.
     */
    public void set(Context context, User user) {
        this.mContext = context;
        this.mUser = user;
        this.execute("");
    }

    /**
     * Runs off the main thread. It returns the raw response, which is null on any failure.
     */
    @Override
    protected String doInBackground(String... params) {
        // URL of the users
        String url = appDelegate.getDefaultGlobalUrl() + "/users";
        HTTPDataHandler jsonreader = new HTTPDataHandler();
        try {
            JSONObject body = new JSONObject();
            body.put("email", mUser.getEmail());
            body.put("password", mUser.getPassword());
            body.put("name", mUser.getName());
            String result = jsonreader.SendHTTPData(url, AppDelegate.getPostMethod(), body.toString());
            responseCode = jsonreader.getResponseCode();
            return result;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Runs on the main thread. The register screen gets the response code of a failure, so it can
     * tell a taken e-mail (409) from a connection error.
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
                // The sign-in that follows sends this MD5 password.
                user.setPassword(mUser.getPassword());
                appDelegate.setUser(user);
                if (RegisterViewController.getActivityInstance() != null)
                    RegisterViewController.getActivityInstance().userSetDone();
                if (LoginViewController.getActivityInstance() != null)
                    LoginViewController.getActivityInstance().userSet();
            } catch (JSONException e) {
                e.printStackTrace();
                if (RegisterViewController.getActivityInstance() != null)
                    RegisterViewController.getActivityInstance().userSetFailed(responseCode);
            }
        } else {
            if (RegisterViewController.getActivityInstance() != null)
                RegisterViewController.getActivityInstance().userSetFailed(responseCode);
        }
    }

}
