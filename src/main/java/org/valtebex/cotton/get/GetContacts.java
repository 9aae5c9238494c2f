/*
 * Fetches the contact list from the global server on a background thread, turns each JSON entry
 * into a Contact and stores the list in the shared AppDelegate. The contact screen, if open, then
 * gets contactsLoaded, or contactsLoadFailed when the response is null or does not parse.
 */
package org.valtebex.cotton.get;

import android.content.Context;
import android.os.AsyncTask;

import java.util.ArrayList;

import org.valtebex.cotton.model.Contact;
import org.valtebex.cotton.util.AppDelegate;
import org.valtebex.cotton.util.HTTPDataHandler;
import org.valtebex.cotton.view.ContactViewController;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Downloads the contacts into AppDelegate, then tells the contact screen.
 */
public class GetContacts extends AsyncTask<String, Integer, String> {

    Context mContext;
    AppDelegate appDelegate = AppDelegate.getInstance();

    /**
     * Starts the task. Each load needs a new instance.
     */
    public void get(Context context) {
        this.mContext = context;
        // AsyncTask runs a given instance only once; a second execute on the same object throws
        // IllegalStateException.
        this.execute("");
    }

    @Override
    protected String doInBackground(String... params) {
        // URL of the contacts
        String url = appDelegate.getDefaultGlobalUrl() + "/contacts";
        HTTPDataHandler jsonreader = new HTTPDataHandler();
        return jsonreader.GetHTTPData(url);
    }

    /**
     * Runs on the main thread, so it can change shared state and call the screen.
     */
    @Override
    protected void onPostExecute(String result) {
        // A null response from GetHTTPData takes the same failure callback as a parse error below.
        if (result != null) {
            try {
                JSONArray data = new JSONObject(result).getJSONArray("data");
                // Contacts are gathered in a local list and stored only after the loop, so one
                // entry lacking "name" or "email" throws and the previously stored contacts stay
                // in AppDelegate.
                ArrayList<Contact> contacts = new ArrayList<Contact>();
                for (int i = 0; i < data.length(); i++) {
                    JSONObject contact_data = data.getJSONObject(i);
                    Contact contact = new Contact();
                    contact.setName(contact_data.getString("name"));
                    contact.setEmail(contact_data.getString("email"));
                    contacts.add(contact);
                }
                // An empty "data" array still replaces the list, with zero contacts, and reports
                // success; the list is kept even when the screen is closed.
                appDelegate.setContacts(contacts);
                if (ContactViewController.getActivityInstance() != null)
                    ContactViewController.getActivityInstance().contactsLoaded();
            } catch (JSONException e) {
                e.printStackTrace();
                if (ContactViewController.getActivityInstance() != null)
                    ContactViewController.getActivityInstance().contactsLoadFailed();
            }
        } else {
            if (ContactViewController.getActivityInstance() != null)
                ContactViewController.getActivityInstance().contactsLoadFailed();
        }
    }

}
