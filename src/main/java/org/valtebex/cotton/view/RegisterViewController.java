/*
 * Drives the account creation screen: each tap on the button runs register, which checks the typed
 * e-mail and password, hashes the password, shows a spinner and hands the user to SetUser. SetUser
 * reports back through userSetDone or userSetFailed, which dismiss the spinner and then either
 * close the screen or show a message while it stays open. The screen stores itself in a static
 * field while open so those callbacks can reach it, and the success, home and back paths each
 * reset that field to null.
 */
package org.valtebex.cotton.view;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import org.valtebex.cotton.R;
import org.valtebex.cotton.model.User;
import org.valtebex.cotton.model.ValidationReturn;
import org.valtebex.cotton.set.SetUser;
import org.valtebex.cotton.util.AppDelegate;
import org.valtebex.cotton.util.Md5Encrypt;
import org.valtebex.cotton.util.MessageMethods;
import org.valtebex.cotton.util.ValidationMethods;

/**
 * Controller of the screen to create an account
 */
public class RegisterViewController extends AppCompatActivity {

    private static final String TAG = RegisterViewController.class.getSimpleName();
    /**
     * Set in configureView and reset to null by userSetDone, home and back, so getActivityInstance
     * returns the open screen or null.
     */
    private static RegisterViewController activityInstance;

    Context mContext;
    EditText emailText, passwordText, nameText;
    Button registerButton;
    ProgressDialog pg;
    ValidationMethods validationMethods;
    Md5Encrypt md5Encrypt = new Md5Encrypt();
    AppDelegate appDelegate = AppDelegate.getInstance();

    /**
     * When creating this screen
     * @param savedInstanceState
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_register);
        configureView();
    }

    /**
     * configure the view elements
     */
    public void configureView() {

        mContext = this;
        activityInstance = this;
        ActionBar actionBar = getSupportActionBar();

        // The light status bar flag needs API 23, so older devices keep their default status bar
        // and only the action bar turns white.
        if (Build.VERSION.SDK_INT >= 23) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            getWindow().setStatusBarColor(ContextCompat.getColor(mContext, R.color.White));
        }
        actionBar.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(mContext, R.color.White)));
        actionBar.setDisplayHomeAsUpEnabled(true);
        // Built here because register calls validationMethods and can only run after this listener
        // is wired below.
        validationMethods = new ValidationMethods(mContext);
        changeTitle(mContext.getString(R.string.create_account));

        emailText = (EditText) findViewById(R.id.email);
        passwordText = (EditText) findViewById(R.id.password);
        nameText = (EditText) findViewById(R.id.name);
        registerButton = (Button) findViewById(R.id.register);

        registerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                register();
            }
        });
    }

    /**
     * Validate the input and create the user on the server
     */
    public void register() {

        User user = new User();
        // The e-mail is trimmed, so an input of only spaces reaches validation as empty and gets
        // the e-mail message; the password keeps any spaces it has.
        user.setEmail(emailText.getText().toString().trim());
        user.setPassword(passwordText.getText().toString());

        // Validation sees the typed password, before hashing; the name is not part of it, so an
        // empty name is still sent.
        ValidationReturn validationReturn = validationMethods.validateLogin(user);

        if (validationReturn.getValid()) {
            // Only the MD5 hash goes into the request; after registering, the tests find this same
            // hash saved as the password preference.
            user.setPassword(md5Encrypt.md5(user.getPassword()));
            user.setName(nameText.getText().toString().trim());

            // The spinner is kept in pg so the SetUser callbacks can dismiss it.
            pg = ProgressDialog.show(mContext, null, mContext.getResources().getString(R.string.creating_account));
            pg.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            pg.show();

            SetUser setUser = new SetUser();
            // The outcome arrives later through userSetDone or userSetFailed, not as a return
            // value.
            setUser.set(mContext, user);
        } else {
            MessageMethods.showMessage(mContext, validationReturn.getMessage());
        }
    }

    /**
     * When the user was created (called by SetUser, which then signs in through LoginViewController)
     */
    public void userSetDone() {

        // pg stays null until register starts a request, so the check keeps a callback without a
        // spinner from failing.
        if (pg != null) {
            pg.dismiss();
        }
        // After finishing, the static field is cleared, so getActivityInstance returns null to any
        // later lookup.
        finish();
        setActivityInstance(null);
    }

    /**
     * When the user could not be created (called by SetUser)
     * @param responseCode 409 when the e-mail is taken
     */
    public void userSetFailed(int responseCode) {

        if (pg != null) {
            pg.dismiss();
        }
        // 409 means the e-mail is taken; any other code gets the generic connection message. The
        // screen stays open either way, so the user can change the input and tap again.
        if (responseCode == 409) {
            MessageMethods.showMessage(mContext, mContext.getString(R.string.email_already_exists));
        } else {
            MessageMethods.showMessage(mContext, mContext.getString(R.string.connection_error_message));
        }
    }

    /**
     * When an option menu is selected
     * @param item
     * @return
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Home closes the screen the same way back does, also clearing the static field.
        if (item.getItemId() == android.R.id.home) {
            finish();
            setActivityInstance(null);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * When back is pressed the static instance is cleared
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        setActivityInstance(null);
    }

    /**
     * Change the title of the action bar
     * @param title
     */
    public void changeTitle(String title) {
        ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle(title);
    }

    public static RegisterViewController getActivityInstance() {
        return activityInstance;
    }

    public static void setActivityInstance(RegisterViewController activityInstance) {
        RegisterViewController.activityInstance = activityInstance;
    }
}
