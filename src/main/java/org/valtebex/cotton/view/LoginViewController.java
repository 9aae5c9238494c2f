/*
 * Shows a sign-in form and sends the entered email and password hash to the server through
 * GetUser. The form is a list of section, input, action and blank rows. On creation the screen
 * either replays credentials saved in shared preferences or builds the form for manual entry. It
 * replays them only when a saved-login flag is set and the app delegate reports no logout. The
 * text watchers write straight into the shared user field, and the sign-in menu item, the
 * saved-credential path and userSet all pass through getData, which validates before opening a
 * spinner. The result methods userLoaded, userNotFound and userFailed close that spinner and then
 * either save the credentials and finish, or rebuild the form and report.
 */
package org.valtebex.cotton.view;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.firebase.FirebaseApp;
import com.google.firebase.iid.FirebaseInstanceId;

import java.util.ArrayList;
import java.util.Locale;

import org.valtebex.cotton.R;
import org.valtebex.cotton.get.GetUser;
import org.valtebex.cotton.list_setup.Item;
import org.valtebex.cotton.list_setup.ListItemAction;
import org.valtebex.cotton.list_setup.ListItemBlank;
import org.valtebex.cotton.list_setup.ListItemInput;
import org.valtebex.cotton.list_setup.ListItemSection;
import org.valtebex.cotton.model.LogData;
import org.valtebex.cotton.model.Token;
import org.valtebex.cotton.model.User;
import org.valtebex.cotton.model.ValidationReturn;
import org.valtebex.cotton.set.SetLog;
import org.valtebex.cotton.set.SetToken;
import org.valtebex.cotton.util.AppDelegate;
import org.valtebex.cotton.util.DescriptionMethods;
import org.valtebex.cotton.util.Md5Encrypt;
import org.valtebex.cotton.util.MessageMethods;
import org.valtebex.cotton.util.SavePreferencesMethods;
import org.valtebex.cotton.util.ValidationMethods;

/**
 * Controller of the screen to perform the login
 */
public class LoginViewController extends AppCompatActivity {

    private static final String TAG = LoginViewController.class.getSimpleName();
    /**
     * Static handle to the live screen, set in configureView and cleared in userLoaded, so other
     * code can reach this activity through getActivityInstance; it is null while no screen is
     * registered.
     */
    private static LoginViewController activityInstance;

    Context mContext;
    ListView listView;
    MessageMethods messageMethods;
    ValidationMethods validationMethods;
    DescriptionMethods descriptionMethods;
    ProgressDialog pg;
    /**
     * Kept from onCreateOptionsMenu so the failure paths can show menu item 0 again; it stays null
     * until the menu is created, hence the null checks before use.
     */
    Menu mainMenu;
    ArrayAdapter adapter;
    AppDelegate appDelegate = AppDelegate.getInstance();
    ArrayList<Item> items = new ArrayList<>();
    SavePreferencesMethods savePreferences = new SavePreferencesMethods();
    Md5Encrypt md5Encrypt = new Md5Encrypt();
    /**
     * Credentials being edited: the text watchers write the email and hashed password into it and
     * getData sends it, while userSet replaces it with the delegate's current user.
     */
    User user = new User();
    /**
     * Passed to GetUser with each request; it is true for the saved-credential path and userSet,
     * and false for a tap on the sign-in menu item.
     */
    Boolean automaticLogin = false;

    /**
     * When creating this screen
     * @param savedInstanceState
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_login);
        configureView();
    }

    /**
     * configure the view elements
     */
    public void configureView() {

        mContext = this;
        // Registered before any request starts, so result methods reached through
        // getActivityInstance find this screen.
        activityInstance = this;
        listView = (ListView) findViewById(R.id.list);
        ActionBar actionBar = getSupportActionBar();

        // The light status bar flag exists only from API 23, so older versions keep their default
        // status bar while the action bar is still painted white.
        if (Build.VERSION.SDK_INT >= 23) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            getWindow().setStatusBarColor(ContextCompat.getColor(mContext, R.color.White));
        }
        actionBar.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(mContext, R.color.White)));
        actionBar.setDisplayHomeAsUpEnabled(false);
        messageMethods = new MessageMethods(mContext);
        validationMethods = new ValidationMethods(mContext);
        descriptionMethods = new DescriptionMethods(mContext);
        changeTitle(mContext.getString(R.string.app_name));

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);

        // Saved credentials are replayed only when the flag is set and no logout is reported.
        // After a logout the last email is prefilled, and the flag and stored password value are
        // cleared, so the next start shows the form.
        final Boolean preferencesKeyLogin = prefs.getBoolean("hasLoginKey", false);
        if (preferencesKeyLogin && !appDelegate.getLogout()) {
            final String email = prefs.getString("kSecAttrService", "");
            // The stored password value goes into user as is, without the hashing the text watcher
            // applies to typed input.
            final String password = prefs.getString("kSecValueData", "");
            this.user.setEmail(email);
            this.user.setPassword(password);
            automaticLogin = true;
            getData();
        } else {
            if (appDelegate.getLogout()) {
                // The delegate's current user must be set here, since its email is read without a
                // null check.
                this.user.setEmail(appDelegate.getCurrentUser().getEmail());
                savePreferences.SavePreferencesBoolean("hasLoginKey", false, mContext);
                savePreferences.SavePreferencesString("kSecValueData", "", mContext);
            }
            setupList();
        }
    }

    /**
     * configure the list view
     */
    public void setupList() {

        // A new list and a new adapter are made on each call, so rebuilding the form after a
        // failed sign-in replaces the rows instead of appending to them.
        items = new ArrayList<>();

        ListItemSection listItemSection = new ListItemSection();
        listItemSection.setFirstText(mContext.getString(R.string.cotton_account));

        items.add(new Item(listItemSection, listItemSection.getType()));
        ListItemInput listItemInputEmail = new ListItemInput();
        listItemInputEmail.setSecondText(mContext.getString(R.string.email));
        // Input tag 0 marks the email row and any other tag marks the password row; both getView
        // and the text watcher branch on this value.
        Integer itemEmail = 0;
        listItemInputEmail.setTag(itemEmail);
        items.add(new Item(listItemInputEmail, listItemInputEmail.getType()));
        ListItemInput listItemInputPassword = new ListItemInput();
        listItemInputPassword.setSecondText(mContext.getString(R.string.password));
        Integer itemPassword = 1;
        listItemInputPassword.setTag(itemPassword);
        items.add(new Item(listItemInputPassword, listItemInputPassword.getType()));
        ListItemBlank listItemBlankStart = new ListItemBlank();
        items.add(new Item(listItemBlankStart, listItemBlankStart.getType()));
        ListItemAction listItemActionForgotPassword = new ListItemAction();
        listItemActionForgotPassword.setFirstText(mContext.getString(R.string.forgot_password));
        // Action tags reuse the numbers 0 and 1, but they are read only in the click listener,
        // where 0 opens the forgot-password prompt and 1 opens registration.
        Integer itemForgot = 0;
        listItemActionForgotPassword.setTag(itemForgot);
        items.add(new Item(listItemActionForgotPassword, listItemActionForgotPassword.getType()));
        ListItemAction listItemActionCreateAccount = new ListItemAction();
        listItemActionCreateAccount.setFirstText(mContext.getString(R.string.create_account));
        Integer itemCreate = 1;
        listItemActionCreateAccount.setTag(itemCreate);
        items.add(new Item(listItemActionCreateAccount, listItemActionCreateAccount.getType()));
        ListItemBlank listItemBlankEnd = new ListItemBlank();
        items.add(new Item(listItemBlankEnd, listItemBlankEnd.getType()));

        //set the list view
        adapter = new ArrayAdapter(mContext, R.layout.list_item_section, R.id.text1, items) {
            // Every row is inflated fresh instead of reusing convertView, so each input view gets
            // exactly one text watcher and the email field is refilled from user whenever it is
            // redrawn.
            @Override
            public View getView(final int position, View convertView, ViewGroup parent) {

                LayoutInflater vi = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                Item item = items.get(position);
                View v;

                // The row type is matched against R.integer ids; a type matching none of the three
                // cases falls through to the blank-row code below.
                switch (item.getType()) {

                case R.integer.list_item_section:
                    ListItemSection listItemSection = (ListItemSection) item.getItem();
                    v = vi.inflate(R.layout.list_item_section, null);
                    TextView textViewSection = (TextView) v.findViewById(R.id.text1);
                    textViewSection.setText(listItemSection.getFirstText());
                    v.setClickable(listItemSection.getHideTapEffect());
                    return v;
                case R.integer.list_item_input:
                    final ListItemInput listItemInput = (ListItemInput) item.getItem();
                    View view = vi.inflate(R.layout.list_item_input, null);
                    final EditText editText = (EditText) view.findViewById(R.id.main_text);
                    editText.setHint(listItemInput.getSecondText());

                    if (listItemInput.getTag() == 0) {  //email

                        // The email is prefilled only when user already holds a non-empty one, as
                        // after a logout or a failed attempt; the password row always starts
                        // empty.
                        if (user.getEmail() != null && !user.getEmail().isEmpty()) {
                            editText.setText(user.getEmail());
                        }
                    }

                    if (listItemInput.getTag() != 0) {  //password

                        editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                        // A password input type switches EditText to a monospace typeface, so it
                        // is reset to the default to match the email row.
                        editText.setTypeface(Typeface.DEFAULT);

                    } else {    //email

                        editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
                    }

                    editText.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {

                        }

                        @Override
                        public void afterTextChanged(Editable s) {

                            // On every change the whole current text is taken and replaced by the
                            // result of md5Encrypt.md5. User therefore holds the digest of the
                            // full field and never the typed text itself.
                            if (listItemInput.getTag() != 0) { //password

                                user.setPassword(editText.getText().toString());
                                user.setPassword(md5Encrypt.md5(user.getPassword()));

                            } else { //email

                                // The email is stored exactly as typed, without trimming.
                                user.setEmail(editText.getText().toString());
                            }
                        }
                    });

                    return view;
                case R.integer.list_item_action:
                    ListItemAction listItemAction = (ListItemAction) item.getItem();
                    v = vi.inflate(R.layout.list_item_action, null);
                    TextView textViewAction = (TextView) v.findViewById(R.id.text1);
                    textViewAction.setText(listItemAction.getFirstText());
                    v.setClickable(listItemAction.getHideTapEffect());
                    return v;
                }

                ListItemBlank listItemBlank = (ListItemBlank) item.getItem();
                v = vi.inflate(R.layout.list_item_blank, null);
                v.setClickable(listItemBlank.getHideTapEffect());

                return v;
            }
        };

        listView.setAdapter(adapter);
        // Only action rows react to taps; section, input and blank rows are ignored.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                Item item = items.get(position);
                if (item.getType() == R.integer.list_item_action) {
                    ListItemAction listItemAction = (ListItemAction) item.getItem();

                    switch (listItemAction.getTag()) {

                        case 0: //forgot password
                            messageMethods.showMessageInput(mContext, mContext.getString(R.string.email_will_be_sent));
                            // prepareLog reads the delegate's current user id, so that user must
                            // be set when this row is tapped.
                            prepareLog("L_fo", 0);

                            break;
                        case 1: //create account
                            Intent intent = new Intent(mContext, RegisterViewController.class);
                            mContext.startActivity(intent);

                            break;
                    }
                }
            }
        });
    }

    /**
     * When creating the menu
     * @param menu
     * @return
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.menu_login, menu);
        // Kept so userNotFound and userFailed can make menu item 0 visible again.
        mainMenu = menu;
        return true;
    }

    /**
     * When an option menu is selected
     * @param item
     * @return
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();
        switch (id) {

            // The home button is consumed without any action, since configureView disables the up
            // arrow.
            case android.R.id.home:

                break;
            case R.id.action_sign_in:

                // A manual sign-in clears the flag, so GetUser receives false even after an
                // earlier automatic attempt.
                automaticLogin = false;
                getData();
                break;

            default:

                return super.onOptionsItemSelected(item);
        }

        return true;
    }

    /**
     * When the user is loaded
     */
    public void userLoaded() {

        // pg exists only after getData has passed validation at least once.
        if (pg != null) {
            pg.dismiss();
        }
        setToken();
        // Saves the flag, the email and the current user's password value, so the next
        // configureView replays them without showing the form.
        savePreferences.SavePreferencesBoolean("hasLoginKey", true, mContext);
        savePreferences.SavePreferencesString("kSecAttrService", appDelegate.getCurrentUser().getEmail(), mContext);
        savePreferences.SavePreferencesString("kSecValueData", appDelegate.getCurrentUser().getPassword(), mContext);

        //load elements from server
        FieldsViewController.getActivityInstance().getData();

        // finish does not stop this method, so clearing the handle and logging still run.
        // Afterwards getActivityInstance returns null.
        finish();
        setActivityInstance(null);
        prepareLog("L_s", 0);
    }

    /**
     * When the user was not found
     */
    public void userNotFound() {

        // The hash is dropped because setupList rebuilds the password field empty, while the email
        // is kept and refilled into the new form.
        user.setPassword(null);
        if (pg != null) {
            pg.dismiss();
        }
        if (mainMenu != null) {
            // Assumes the menu has at least one item and shows item 0 again.
            mainMenu.getItem(0).setVisible(true);
        }
        setupList();
        messageMethods.showMessage(mContext, mContext.getString(R.string.user_not_found));
        prepareLog("L_n", 0);
    }

    /**
     * When the password was recovered
     * @param email
     */
    public void userPasswordRecoverySuccess(String email) {

        // These requests use the spinner held by messageMethods, not pg, so that is the one closed
        // here.
        if (messageMethods.getPg() != null) {
            messageMethods.getPg().dismiss();
            messageMethods.getPg().cancel();
        }

        // The message is shown only while this window's root view is on screen; activityInstance
        // must still point at this screen for the call to work.
        if (activityInstance.getWindow().getDecorView().getRootView().isShown()) {
            messageMethods.showMessage(mContext, messageMethods.getEmailWasSent() + " " +
                    email + ". " + messageMethods.getPleaseCheckYourInbox() );
        }
    }

    /**
     * When the user was found, informs that the email was sent
     */
    public void userFound() {

        // Unlike the other result methods, this closes no spinner and shows the message without
        // checking whether the window is visible.
        messageMethods.showMessage(mContext, messageMethods.getEmailWasSent() + " " +
                appDelegate.getCurrentUser().getEmail() + ". " + messageMethods.getPleaseCheckYourInbox() );
    }

    /**
     * When the inputed email was not found in the database
     */
    public void emailNotFound() {

        if (messageMethods.getPg() != null) {
            messageMethods.getPg().dismiss();
            messageMethods.getPg().cancel();
        }

        if (activityInstance.getWindow().getDecorView().getRootView().isShown()) {
            messageMethods.showMessage(mContext, messageMethods.getEmailDoesntMatch());
        }
    }

    /**
     * When the user could not be loaded from the server
     */
    public void userFailed() {

        user.setPassword(null);
        if (pg != null) {
            pg.dismiss();
        }
        if (mainMenu != null) {
            mainMenu.getItem(0).setVisible(true);
        }
        setupList();

        if (activityInstance.getWindow().getDecorView().getRootView().isShown()) {
            messageMethods.showMessage(mContext, mContext.getString(R.string.connection_error_message));
        }
    }

    /**
     * When user was set
     */
    public void userSet() {

        // Signs in with the delegate's current user and no form input, marking the request as
        // automatic.
        automaticLogin = true;
        user = appDelegate.getCurrentUser();
        getData();
    }

    /**
     * When it was not possible to mark password change as requested
     */
    public void userPasswordChangeRequestFailed() {
        // The spinner of the request is closed as in the other answers of the request
        if (messageMethods.getPg() != null) {
            messageMethods.getPg().dismiss();
            messageMethods.getPg().cancel();
        }
        messageMethods.showMessage(mContext, mContext.getString(R.string.connection_error_message));
    }

    /**
     * Set firebase token for notifications
     */
    public void setToken() {

        // Firebase is initialized before the instance id token is read; if no token exists yet it
        // is null and nothing is sent.
        FirebaseApp.initializeApp(mContext);
        String token = FirebaseInstanceId.getInstance().getToken();
        Token tokenObj = new Token();
        tokenObj.setToken(token);
        // The same platform value is used by prepareLog.
        tokenObj.setPlatform(2);
        tokenObj.setLanguage(descriptionMethods.getLanguage());
        Locale thisLocale = Locale.getDefault();
        // Two languages are sent: the one from descriptionMethods and the device locale's language
        // code, for example "en" for an English locale.
        String language = thisLocale.getLanguage();
        tokenObj.setLanguageUser(language);

        if (token != null) {
            SetToken setToken = new SetToken();
            setToken.set(mContext, tokenObj);
        }
    }

    /**
     * Get the user from the server
     */
    public void getData() {

        // Validation gates the request: if it fails, only the validator's message is shown, with
        // no spinner and no server call.
        ValidationReturn validationReturn = validationMethods.validateLogin(user);

        if (validationReturn.getValid() == true) {
            pg = ProgressDialog.show(mContext, null, mContext.getResources().getString(R.string.signing_in));
            pg.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            pg.show();

            GetUser getUser = new GetUser();
            // The request gets the current user object together with the automaticLogin flag.
            getUser.get(mContext, user, automaticLogin);
        } else {
            //notify the user
            messageMethods.showMessage(mContext, validationReturn.getMessage());
        }
    }

    /**
     * Change the title of the action bar
     * @param title
     */
    public void changeTitle(String title) {
        ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle(title);
    }

    /**
     * When back is pressed on this screen, it exits completely the application
     */
    @Override
    public void onBackPressed() {
        // Back moves the task to the background, then ends the process, so nothing after these
        // calls runs.
        moveTaskToBack(true);
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(1);
    }

    /**
     * Prepare the log to be inserted in the database
     * @param type
     * @param field_id
     */
    public void prepareLog(String type, Integer field_id) {

        LogData logData = new LogData();
        logData.setContentId(field_id);
        logData.setDevice(appDelegate.getDevice());
        logData.setLanguageUser(appDelegate.getLanguageUser());
        // getOsVersion must return a non-null value, since toString is called on it directly.
        logData.setOs(appDelegate.getOsVersion().toString());
        logData.setType(type);
        logData.setPlatform(2);
        logData.setUser(appDelegate.getCurrentUser().getUserId());
        SetLog setLog = new SetLog();
        setLog.set(logData);
    }

    public static LoginViewController getActivityInstance() {
        return activityInstance;
    }

    public static void setActivityInstance(LoginViewController activityInstance) {
        LoginViewController.activityInstance = activityInstance;
    }
}
