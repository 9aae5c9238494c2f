package org.valtebex.cotton.set;

import android.content.Context;
import android.os.AsyncTask;

import org.valtebex.cotton.util.AppDelegate;
import org.valtebex.cotton.util.HTTPDataHandler;
import org.valtebex.cotton.view.LoginViewController;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks the app's server to send a password recovery e-mail, then tells the sign-in screen.
 */
public class SetPasswordRecovery extends AsyncTask<String, Integer, String> {

    Context mContext;
    AppDelegate appDelegate = AppDelegate.getInstance();
    String mEmail;
    int responseCode;

    /**
     * Stores the e-mail of the forgotten password, then starts the task.
     */
    public void set(Context context, String email) {
        this.mContext = context;
        this.mEmail = email;
        this.execute("");
    }

    /**
     * Runs off the main thread. It returns the raw response, which is null on any failure.
     */
    @Override
    protected String doInBackground(String... params) {
        // URL of the password recovery
        String url = appDelegate.getDefaultGlobalUrl() + "/users/recovery";
        HTTPDataHandler jsonreader = new HTTPDataHandler();
        try {
            JSONObject body = new JSONObject();
            body.put("email", mEmail);
            String result = jsonreader.SendHTTPData(url, AppDelegate.getPostMethod(), body.toString());
            responseCode = jsonreader.getResponseCode();
            return result;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Runs on the main thread. An unknown e-mail (404) is told apart from other failures.
     */
    @Override
    protected void onPostExecute(String result) {
        if (result != null) {
            try {
                JSONObject data = new JSONObject(result).getJSONObject("data");
                if (LoginViewController.getActivityInstance() != null)
                    LoginViewController.getActivityInstance().userPasswordRecoverySuccess(data.getString("email"));
            } catch (JSONException e) {
                e.printStackTrace();
                if (LoginViewController.getActivityInstance() != null)
                    LoginViewController.getActivityInstance().userPasswordChangeRequestFailed();
            }
        } else if (responseCode == 404) {
            if (LoginViewController.getActivityInstance() != null)
                LoginViewController.getActivityInstance().emailNotFound();
        } else {
            if (LoginViewController.getActivityInstance() != null)
                LoginViewController.getActivityInstance().userPasswordChangeRequestFailed();
        }
    }

}
