package org.valtebex.cotton.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import org.valtebex.cotton.R;
import org.valtebex.cotton.get.GetFields;
import org.valtebex.cotton.model.Field;
import org.valtebex.cotton.util.AppDelegate;
import org.valtebex.cotton.util.MessageMethods;

/**
 * Controller of the launcher screen: the list of the user's fields
 */
public class FieldsViewController extends AppCompatActivity {

    private static final String TAG = FieldsViewController.class.getSimpleName();
    private static FieldsViewController activityInstance;

    Context mContext;
    ListView listView;
    ArrayAdapter<Field> adapter;
    AppDelegate appDelegate = AppDelegate.getInstance();
    ArrayList<Field> fields = new ArrayList<>();

    /**
     * When creating this screen
     * @param savedInstanceState
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_fields);
        configureView();
    }

    /**
     * configure the view elements; a signed-out user is sent to the login screen
     */
    public void configureView() {

        mContext = this;
        activityInstance = this;
        listView = (ListView) findViewById(R.id.list);
        ActionBar actionBar = getSupportActionBar();

        if (Build.VERSION.SDK_INT >= 23) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            getWindow().setStatusBarColor(ContextCompat.getColor(mContext, R.color.White));
        }
        actionBar.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(mContext, R.color.White)));
        actionBar.setDisplayHomeAsUpEnabled(false);
        changeTitle(mContext.getString(R.string.app_name));
        setupList();

        if (appDelegate.getCurrentUser().getUserId() == null) {
            // Login calls getData() on this screen once the user is signed in
            Intent intent = new Intent(mContext, LoginViewController.class);
            startActivity(intent);
        } else {
            getData();
        }
    }

    /**
     * configure the list view: each row shows the field's title (its name) and subtitle (its
     * coordinates), as GetFields sets them
     */
    public void setupList() {

        adapter = new ArrayAdapter<Field>(mContext, android.R.layout.simple_list_item_2, android.R.id.text1, fields) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {

                View v = super.getView(position, convertView, parent);
                Field field = fields.get(position);
                TextView text1 = (TextView) v.findViewById(android.R.id.text1);
                TextView text2 = (TextView) v.findViewById(android.R.id.text2);
                text1.setText(field.getTitle());
                text2.setText(field.getSubtitle());
                return v;
            }
        };

        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                appDelegate.setFieldSelected(fields.get(position));
                Intent intent = new Intent(mContext, DetailViewController.class);
                startActivity(intent);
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

        getMenuInflater().inflate(R.menu.menu_fields, menu);
        return true;
    }

    /**
     * When an option menu is selected
     * @param item
     * @return
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        Intent intent;
        switch (item.getItemId()) {

            case R.id.action_add_field:

                appDelegate.setAddingNewField(true);
                intent = new Intent(mContext, SelectFieldLocationViewController.class);
                startActivity(intent);
                break;
            case R.id.action_about:

                intent = new Intent(mContext, AboutViewController.class);
                startActivity(intent);
                break;
            case R.id.action_sign_out:

                appDelegate.setLogout(true);
                fields.clear();
                adapter.notifyDataSetChanged();
                intent = new Intent(mContext, LoginViewController.class);
                startActivity(intent);
                break;
            default:

                return super.onOptionsItemSelected(item);
        }

        return true;
    }

    /**
     * Get the fields of the user from the server
     */
    public void getData() {

        GetFields getFields = new GetFields();
        getFields.get(mContext, appDelegate.getCurrentUser());
    }

    /**
     * Reload the fields from the server
     */
    public void refreshData() {

        getData();
    }

    /**
     * When the fields are loaded (called by GetFields)
     */
    public void fieldsLoaded() {

        fields.clear();
        fields.addAll(appDelegate.getFields());
        adapter.notifyDataSetChanged();
    }

    /**
     * When the fields could not be loaded (called by GetFields)
     */
    public void fieldsLoadedFailed() {

        MessageMethods.showMessage(mContext, mContext.getString(R.string.connection_error_message));
    }

    /**
     * Change the title of the action bar
     * @param title
     */
    public void changeTitle(String title) {
        ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle(title);
    }

    public static FieldsViewController getActivityInstance() {
        return activityInstance;
    }

    public static void setActivityInstance(FieldsViewController activityInstance) {
        FieldsViewController.activityInstance = activityInstance;
    }
}
