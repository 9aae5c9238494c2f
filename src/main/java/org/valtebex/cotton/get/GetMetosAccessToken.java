package org.valtebex.cotton.get;

import android.content.Context;
import android.os.AsyncTask;

import org.valtebex.cotton.model.User;
import org.valtebex.cotton.util.AppDelegate;
import org.valtebex.cotton.util.HTTPDataHandler;
import org.valtebex.cotton.view.AddFieldViewController;
import org.valtebex.cotton.view.EditFieldViewController;
import org.valtebex.cotton.view.MetosLoginViewController;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Exchanges the code of the Metos web sign-in for an access and a refresh token, keeps both on
 * the signed-in user, then tells the Metos sign-in screen and the open field screen.
 */
public class GetMetosAccessToken extends AsyncTask<String, Integer, String> {

    Context mContext;
    AppDelegate appDelegate = AppDelegate.getInstance();
    String mCode;

    /**
     * Stores the sign-in code, then starts the task. A code can be exchanged only once.
     */
    public void get(Context context, String code) {
        this.mContext = context;
        this.mCode = code;
        this.execute("");
    }

    /**
     * Runs off the main thread. It returns the raw response, which is null on any failure.
     */
    @Override
    protected String doInBackground(String... params) {
        // URL of the token exchange
        String url = appDelegate.getDefaultWeatherUrl() + "/sources/metos/token";
        HTTPDataHandler jsonreader = new HTTPDataHandler();
        try {
            JSONObject body = new JSONObject();
            body.put("code", mCode);
            return jsonreader.SendHTTPData(url, AppDelegate.getPostMethod(), body.toString());
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Runs on the main thread. The sign-in screen is told first, because it closes itself; the
     * field screen then opens the sensor list.
     */
    @Override
    protected void onPostExecute(String result) {
        if (result != null) {
            try {
                JSONObject data = new JSONObject(result).getJSONObject("data");
                User user = appDelegate.getCurrentUser();
                user.setMetosAccessToken(data.getString("accessToken"));
                user.setMetosRefreshToken(data.getString("refreshToken"));
                if (MetosLoginViewController.getActivityInstance() != null)
                    MetosLoginViewController.getActivityInstance().metosAccessTokenLoaded();
                if (AddFieldViewController.getActivityInstance() != null)
                    AddFieldViewController.getActivityInstance().metosAccessTokenLoaded();
                if (EditFieldViewController.getActivityInstance() != null)
                    EditFieldViewController.getActivityInstance().metosAccessTokenLoaded();
            } catch (JSONException e) {
                e.printStackTrace();
                if (MetosLoginViewController.getActivityInstance() != null)
                    MetosLoginViewController.getActivityInstance().metosAccessTokenLoadFailed();
            }
        } else {
            if (MetosLoginViewController.getActivityInstance() != null)
                MetosLoginViewController.getActivityInstance().metosAccessTokenLoadFailed();
        }
    }

}
