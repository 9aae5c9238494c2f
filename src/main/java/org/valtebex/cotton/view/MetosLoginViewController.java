/*
 * Runs a web sign-in inside a WebView, extracts an authorization code from the page it ends on,
 * and exchanges that code for an access token through GetMetosAccessToken. The page client hides
 * the view while each page loads and shows it afterwards unless a main-frame error occurred. It
 * then searches the loaded URL for the code, either as a query parameter or as the last path
 * segment after sources/auth/. The token result methods either record access and a preference flag
 * and finish, or reload the start page.
 */
package org.valtebex.cotton.view;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.Toast;

import java.util.regex.Pattern;

import org.valtebex.cotton.R;
import org.valtebex.cotton.edit.EditUserAccess;
import org.valtebex.cotton.get.GetMetosAccessToken;
import org.valtebex.cotton.util.AppDelegate;
import org.valtebex.cotton.util.MessageMethods;
import org.valtebex.cotton.util.SavePreferencesMethods;

/**
 * Controller of the screen to perform the Metos login
 */
public class MetosLoginViewController extends AppCompatActivity {

    private static final String TAG = "MetosLoginViewControlle";
    /**
     * Static handle to the live screen; it is set in onCreate and cleared on finish and in
     * onDestroy.
     */
    private static MetosLoginViewController activityInstance;

    Context mContext;
    WebView webView;
    ProgressBar progressBar;
    MessageMethods messageMethods;
    AppDelegate appDelegate = AppDelegate.getInstance();
    /**
     * Set by a main-frame load error and reset at each page start, so a failed page stays hidden
     * after onPageFinished runs.
     */
    Boolean pageError = false;
    SavePreferencesMethods savePreferences = new SavePreferencesMethods();

    /**
     * When creating this screen
     * @param savedInstanceState
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_metos_login);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        mContext = this;
        activityInstance = this;

        if (Build.VERSION.SDK_INT >= 23) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            getWindow().setStatusBarColor(ContextCompat.getColor(mContext, R.color.White));
        }

        messageMethods = new MessageMethods(mContext);
        String defaultWeatherUrl = appDelegate.getDefaultWeatherUrl();
        String path = "/sources/metos/auth";
        // The start page is the delegate's base URL with the path appended; refreshWebView builds
        // the same URL, so the two must stay in step.
        final String url = defaultWeatherUrl + path;

        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        progressBar.setVisibility(View.GONE);
        webView = (WebView) findViewById(R.id.webView);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);

        //Enable support for the viewport meta tag of the page
        webSettings.setUseWideViewPort(true);
        //Resize the webview to fit the screen
        webSettings.setLoadWithOverviewMode(true);
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {

                super.onPageStarted(view, url, favicon);
                pageError = false;
                // The view is hidden and the progress bar shown for every load, including each
                // redirect of the sign-in flow.
                webView.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {

                progressBar.setVisibility(View.GONE);
                // The code is read from webView.getUrl rather than from the url argument.
                String loadedUrl = webView.getUrl();

                if (!pageError) {
                    webView.setVisibility(View.VISIBLE);
                }

                // getSentence splits at a period followed by whitespace, and URLs carry no
                // whitespace. So this returns the whole URL whenever "code" appears anywhere in
                // it, in any letter case, and null otherwise.
                String sentence = getSentence(loadedUrl, "code");

                if (sentence == null || sentence.trim().isEmpty()) {   //decipher url
                    // With no "code" in the URL, the last slash-separated segment is used: a URL
                    // ending in sources/auth/XYZ gives XYZ. If the URL ends in a slash, trailing
                    // empty pieces are dropped and "auth" is taken instead.
                    if (loadedUrl.contains("sources/auth/")) {

                        String[] sp = loadedUrl.split("/");
                        if (sp.length > 0) {

                            String code = sp[sp.length - 1];
                            webView.setVisibility(View.GONE);
                            metosLoginSuccess(code);
                        }
                    }

                } else {
                    Uri uri = Uri.parse(sentence);
                    // If "code" appears only in the path and there is no code query parameter,
                    // nothing happens here and the path-segment branch is not tried.
                    String code = uri.getQueryParameter("code");

                    if (code != null && !code.trim().isEmpty()) {
                        webView.setVisibility(View.GONE);
                        metosLoginSuccess(code);
                    }
                }

            }

            //Show an error message when the page could not be loaded; a failed part of it, such
            //as an icon, leaves the page shown
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {

                if (!request.isForMainFrame()) {
                    return;
                }
                // onPageFinished still runs after this, and the flag makes it keep the view
                // hidden.
                pageError = true;
                progressBar.setVisibility(View.GONE);
                webView.setVisibility(View.GONE);
                messageMethods.showMessageMetosLoginFailed(mContext, mContext.getString(R.string.connection_error_message));
                super.onReceivedError(view, request, error);

            }

        });

        webView.loadUrl(url);
        webView.requestFocus();
    }

    /**
     * Compiled once and shared by every call to getSentence.
     */
    private static final Pattern END_OF_SENTENCE = Pattern.compile("\\.\\s+");
    public static String getSentence(String s, String query) {

        // Both sides are lowercased, so the match ignores case; a null s would throw in split.
        query = query.toLowerCase();

        for(String sentence : END_OF_SENTENCE.split(s)) {
            if (sentence.toLowerCase().contains(query)) {
                return sentence;
            }
        }

        return null;
    }

    public void metosAccessTokenLoaded() {

        EditUserAccess editUserAccess = new EditUserAccess();
        // Records the access for the current user and sets the metosLogged preference before the
        // screen closes.
        editUserAccess.edit(mContext, appDelegate.getCurrentUser(), 5, true);
        savePreferences.SavePreferencesBoolean("metosLogged", true, mContext);

        finish();
        setActivityInstance(null);
    }

    public void metosAccessTokenLoadFailed() {

        // A failed token load reloads the start page so the user can sign in again.
        refreshWebView();
    }

    public void dismissView() {

        finish();
        setActivityInstance(null);
    }

    public void tryAgain() {

        // The progress bar is shown at once, before onPageStarted fires for the reload.
        webView.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        refreshWebView();
    }

    /**
     * After the user logs in, it loads an access token with the code obtained by login
     * @param code
     */
    public void metosLoginSuccess(String code) {

        if (code != null && !code.trim().isEmpty()) {   // validate null/empty strings

            GetMetosAccessToken getMetosAccessToken = new GetMetosAccessToken();
            getMetosAccessToken.get(mContext, code);
        }
    }

    public void refreshWebView() {
        String defaultWeatherUrl = appDelegate.getDefaultWeatherUrl();
        String path = "/sources/metos/auth";
        String url = defaultWeatherUrl + path;

        webView.loadUrl(url);
        webView.requestFocus();
    }

    public void metosLoginIsRequired() {

        Toast.makeText(mContext, mContext.getString(R.string.metos_login_is_required),
                Toast.LENGTH_LONG).show();
    }

    public void metosLoginLoaded(String code) {

        // Unlike metosLoginSuccess, this passes the code on without checking it for null or blank.
        GetMetosAccessToken getMetosAccessToken = new GetMetosAccessToken();
        getMetosAccessToken.get(mContext, code);
    }

    public void metosLoginLoadFailed() {

        refreshWebView();
    }

    /**
     * A screen left with back, or else without the success or dismiss path, drops its static
     * handle, so later callbacks find no finished screen.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The handle is cleared only if it still points here, so a newer screen that has
        // registered itself is left in place.
        if (activityInstance == this) {
            setActivityInstance(null);
        }
    }

    public static MetosLoginViewController getActivityInstance() {
        return activityInstance;
    }

    public static void setActivityInstance(MetosLoginViewController activityInstance) {
        MetosLoginViewController.activityInstance = activityInstance;
    }
}
