/*
 * Lists the contacts held by AppDelegate, each row showing a name and an e-mail, and opens a mail
 * app addressed to the contact that is tapped. configureView fills the list at once when
 * AppDelegate already holds contacts; otherwise it starts GetContacts, and that load ends in
 * contactsLoaded or contactsLoadFailed. The list field is the adapter's own backing list, so every
 * refill happens in place. The static activityInstance is set when the screen is configured and
 * cleared when it is left by the home button or back.
 */
package org.valtebex.cotton.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import org.valtebex.cotton.R;
import org.valtebex.cotton.get.GetContacts;
import org.valtebex.cotton.model.Contact;
import org.valtebex.cotton.util.AppDelegate;
import org.valtebex.cotton.util.MessageMethods;

/**
 * Controller of the screen that lists the contacts; a tap writes an e-mail to one
 */
public class ContactViewController extends AppCompatActivity {

    private static final String TAG = ContactViewController.class.getSimpleName();
    /**
     * Set in configureView and set to null on home or back; other classes reach the open contact
     * screen through getActivityInstance.
     */
    private static ContactViewController activityInstance;

    Context mContext;
    ListView listView;
    ArrayAdapter<Contact> adapter;
    AppDelegate appDelegate = AppDelegate.getInstance();
    /**
     * The adapter holds this same list, so it is only cleared and refilled; assigning a new list
     * to the field would leave the adapter showing the old one.
     */
    ArrayList<Contact> contacts = new ArrayList<>();

    /**
     * When creating this screen
     * @param savedInstanceState
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_contact);
        // The layout must be set first, because configureView looks up the list view with
        // findViewById.
        configureView();
    }

    /**
     * configure the view elements; the contacts are loaded from the server when none are held
     */
    public void configureView() {

        mContext = this;
        // Set before GetContacts is started, so the open screen can already be reached while the
        // load runs.
        activityInstance = this;
        listView = (ListView) findViewById(R.id.list);
        ActionBar actionBar = getSupportActionBar();

        // Dark status bar icons on a white bar need API 23; older versions keep their default
        // status bar.
        if (Build.VERSION.SDK_INT >= 23) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            getWindow().setStatusBarColor(ContextCompat.getColor(mContext, R.color.White));
        }
        actionBar.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(mContext, R.color.White)));
        actionBar.setDisplayHomeAsUpEnabled(true);
        changeTitle(mContext.getString(R.string.contact));
        // The adapter has to exist before contactsLoaded runs, because contactsLoaded calls
        // notifyDataSetChanged on it.
        setupList();

        // Contacts already held in AppDelegate are reused; only an empty list starts a request to
        // the server.
        if (appDelegate.getContacts().isEmpty()) {
            GetContacts getContacts = new GetContacts();
            getContacts.get(mContext);
        } else {
            contactsLoaded();
        }
    }

    /**
     * configure the list view: each row shows the contact's name and e-mail
     */
    public void setupList() {

        // The base getView fills text1 from the contact's toString; the override then replaces it
        // with the name and fills text2 with the e-mail.
        adapter = new ArrayAdapter<Contact>(mContext, android.R.layout.simple_list_item_2, android.R.id.text1, contacts) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {

                View v = super.getView(position, convertView, parent);
                Contact contact = contacts.get(position);
                TextView text1 = (TextView) v.findViewById(android.R.id.text1);
                TextView text2 = (TextView) v.findViewById(android.R.id.text2);
                text1.setText(contact.getName());
                text2.setText(contact.getEmail());
                return v;
            }
        };

        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + contacts.get(position).getEmail()));
                startActivity(intent);
            }
        });
    }

    /**
     * When the contacts are loaded (called by GetContacts)
     */
    public void contactsLoaded() {

        // Clearing before addAll stops a second load from doubling the rows.
        contacts.clear();
        contacts.addAll(appDelegate.getContacts());
        adapter.notifyDataSetChanged();
    }

    /**
     * When the contacts could not be loaded (called by GetContacts)
     */
    public void contactsLoadFailed() {

        // Only a message is shown; the rows already in the list stay as they are.
        MessageMethods.showMessage(mContext, mContext.getString(R.string.connection_error_message));
    }

    /**
     * When an option menu is selected
     * @param item
     * @return
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == android.R.id.home) {
            finish();
            // The static reference is dropped together with the screen, so no other class reaches
            // a closed screen.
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
        // Clears the static reference on back, the same as the home button does.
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

    public static ContactViewController getActivityInstance() {
        return activityInstance;
    }

    public static void setActivityInstance(ContactViewController activityInstance) {
        ContactViewController.activityInstance = activityInstance;
    }
}
