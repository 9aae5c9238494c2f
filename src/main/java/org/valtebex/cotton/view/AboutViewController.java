/*
 * Shows the app's About screen as a single ListView: setupList fills the items list with an about
 * block, organization rows with logos, section headers, a grey spacer and a contact row, and an
 * anonymous ArrayAdapter draws each row by switching on the item's type. A tap on a row looks up
 * the same position in items, then opens a web page or the contact screen and sends a log entry
 * through SetLog. configureView has to run after setContentView, because it looks up R.id.list and
 * builds the footer views that setupList fills in. A static field keeps the running instance so
 * other code can reach it. That field is cleared on up navigation and on back.
 */
package org.valtebex.cotton.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Date;

import org.valtebex.cotton.R;
import org.valtebex.cotton.list_setup.Item;
import org.valtebex.cotton.list_setup.ListItemAbout;
import org.valtebex.cotton.list_setup.ListItemAboutClickable;
import org.valtebex.cotton.list_setup.ListItemBlankGrey50;
import org.valtebex.cotton.list_setup.ListItemOrganization;
import org.valtebex.cotton.list_setup.ListItemOrganizationCentered;
import org.valtebex.cotton.list_setup.ListItemSection;
import org.valtebex.cotton.model.LogData;
import org.valtebex.cotton.set.SetLog;
import org.valtebex.cotton.util.AppDelegate;
import org.valtebex.cotton.util.ConversionMethods;
import org.valtebex.cotton.util.DateMethods;
import org.valtebex.cotton.util.DescriptionMethods;

/**
 * Activity for the About screen. All state is set in configureView and setupList, both called from
 * onCreate.
 */
public class AboutViewController extends AppCompatActivity {

    /**
     * Set in configureView and set to null only in onOptionsItemSelected for home and in
     * onBackPressed. Between those points getActivityInstance returns the live activity.
     */
    private static AboutViewController activityInstance;
    private static final String TAG = AboutViewController.class.getSimpleName();

    /**
     * Shared singleton that supplies the year date format for the footer, plus the device,
     * language, OS version and current user written into every log entry.
     */
    AppDelegate appDelegate = AppDelegate.getInstance();

    Context mContext;
    Menu mainMenu;


    //data
    ArrayList<Item> items = new ArrayList<>();
    /**
     * Built in setupList over the same list object that getView and onItemClick read through the
     * items field. A row's position is therefore its index in items.
     */
    ArrayAdapter adapter;

    //classes
    DescriptionMethods descriptionMethods;
    ConversionMethods conversionMethods;
    /**
     * Only used to format the current year shown in the footer label.
     */
    DateMethods dateMethods;

    //view
    View footerView;
    /**
     * Both labels live inside footerView. configureView styles them before setupList sets their
     * text, so setupList fails if it runs before configureView has inflated the footer.
     */
    TextView footerLabel, versionLabel;

    //objects
    ListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The content view must be set before configureView, because configureView calls
        // findViewById(R.id.list), which returns nothing without a layout.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_about);
        // Does all the setup in one pass: window and action bar colours, helper objects, footer,
        // list contents, and the opening log entry.
        configureView();
    }

    /**
     * The order of steps matters: the footer labels and listView are assigned before setupList
     * uses them, and the footer is attached before setupList calls setAdapter.
     */
    public void configureView(){
        //instanciate variable
        mContext = this;
        setActivityInstance(this);
        ActionBar actionBar = getSupportActionBar();
        // The light status bar flag and setStatusBarColor need API 23 or newer. The flag draws
        // dark status icons, so they stay visible on the white bar. Older devices only get the
        // white action bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decorView = getWindow().getDecorView();
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            getWindow().setStatusBarColor(ContextCompat.getColor(mContext, R.color.White));
        }
        actionBar.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(mContext, R.color.White)));
        // Shows the up arrow, which reports android.R.id.home to onOptionsItemSelected.
        actionBar.setDisplayHomeAsUpEnabled(true);

        descriptionMethods = new DescriptionMethods(mContext);
        conversionMethods = new ConversionMethods(mContext);
        dateMethods = new DateMethods(mContext);

        // The footer is inflated with no parent, so the layout_ attributes on its XML root are
        // dropped and the ListView supplies default row layout params when it adds the footer.
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        footerView = inflater.inflate(R.layout.list_item_text_bottom, null, false);
        footerView.setBackgroundColor(mContext.getResources().getColor(R.color.grey_50));
        footerLabel = (TextView)footerView.findViewById(R.id.main_label);
        // The single-argument setTextSize takes scale-independent pixels, so this is 14sp.
        footerLabel.setTextSize(14);
        footerLabel.setTextColor(Color.GRAY);
        footerLabel.setBackgroundColor(mContext.getResources().getColor(R.color.grey_50));
        // A null typeface with NORMAL resets any bold or italic style from the XML to plain text.
        // versionLabel gets the same treatment below.
        footerLabel.setTypeface(null, Typeface.NORMAL);

        versionLabel = (TextView)footerView.findViewById(R.id.second_label);
        versionLabel.setTextSize(14);
        versionLabel.setTextColor(Color.GRAY);
        versionLabel.setBackgroundColor(mContext.getResources().getColor(R.color.grey_50));
        versionLabel.setTypeface(null, Typeface.NORMAL);

        listView = (ListView)findViewById(R.id.list);
        // Added before setAdapter, since older ListView versions accept a footer only before an
        // adapter is set. It is not selectable, so a tap on it never reaches onItemClick.
        listView.addFooterView(footerView, null, false);

        // The action bar title comes from a string resource, so it follows the device language.
        changeTitle(mContext.getString(R.string.action_about));

        setupList();

        // Logs that the screen was opened, with content id 0. Organization taps log tags counted
        // from 1, so their ids never clash with this entry.
        prepareLog("A", 0);
    }

    /**
     * Rebuilds items from scratch in display order. Rows have no other identity, so onItemClick
     * relies on this order. Each call also decodes every logo bitmap again and replaces the
     * adapter.
     */
    public void setupList(){
        items = new ArrayList<Item>();

        ListItemAbout about = new ListItemAbout();
        about.setFirstText(mContext.getString(R.string.smartirrigation_apps));
        about.setSecondText(mContext.getString(R.string.about_text));
        about.setThirdText(mContext.getString(R.string.smart_irrigation_website));
        about.setFourthText(mContext.getString(R.string.development_partners).toUpperCase());
        about.setWebsite(mContext.getString(R.string.smart_irrigation_website));
        items.add(new Item(about, about.getType()));

        // Organization tags count up from 1 in list order and are logged as content ids on tap.
        // Section headers take no number: valtebex is 1, georgiaCotton 7, nws 8, azmet 16 and
        // austn 17. Inserting or reordering organizations changes the ids logged for those after
        // it.
        Integer counter = 1;

        ListItemOrganization valtebex = new ListItemOrganization();
        valtebex.setFirstText(mContext.getString(R.string.valtebex));
        valtebex.setSecondText(mContext.getString(R.string.valtebex_website));
        // Organization URLs are passed to the browser unchanged, so every *_website_url resource
        // has to include its own scheme.
        valtebex.setWebsite(mContext.getString(R.string.valtebex_website_url));
        // Each logo is decoded once here and kept in its row object for the life of the list, so
        // getView binds the bitmap without decoding it again.
        valtebex.setImage(BitmapFactory.decodeResource(getResources(), R.mipmap.valtebex_logo));
        valtebex.setTag(counter);
        items.add(new Item(valtebex, valtebex.getType()));

        counter++;

        ListItemOrganization ufifas = new ListItemOrganization();
        ufifas.setFirstText(mContext.getString(R.string.UFIFAS));
        ufifas.setSecondText(mContext.getString(R.string.IFAS_website));
        ufifas.setWebsite(mContext.getString(R.string.IFAS_website_url));
        ufifas.setImage(BitmapFactory.decodeResource(getResources(), R.mipmap.uf_logo));
        ufifas.setTag(counter);
        items.add(new Item(ufifas, ufifas.getType()));

        counter++;

        ListItemOrganization uga = new ListItemOrganization();
        uga.setFirstText(mContext.getString(R.string.UGA));
        uga.setSecondText(mContext.getString(R.string.UGA_website));
        uga.setWebsite(mContext.getString(R.string.UGA_website_url));
        uga.setImage(BitmapFactory.decodeResource(getResources(), R.mipmap.uga_logo));
        uga.setTag(counter);
        items.add(new Item(uga, uga.getType()));

        counter++;

        ListItemOrganization usdaNrcs = new ListItemOrganization();
        usdaNrcs.setFirstText(mContext.getString(R.string.USDANRCS));
        usdaNrcs.setSecondText(mContext.getString(R.string.USDANRCS_website));
        usdaNrcs.setWebsite(mContext.getString(R.string.USDANRCS_website_url));
        usdaNrcs.setImage(BitmapFactory.decodeResource(getResources(), R.mipmap.usda_nrcs_logo));
        usdaNrcs.setTag(counter);
        items.add(new Item(usdaNrcs, usdaNrcs.getType()));

        counter++;

        ListItemOrganization nifa = new ListItemOrganization();
        nifa.setFirstText(mContext.getString(R.string.NIFA));
        nifa.setSecondText(mContext.getString(R.string.NIFA_website));
        nifa.setWebsite(mContext.getString(R.string.NIFA_website_url));
        nifa.setImage(BitmapFactory.decodeResource(getResources(), R.mipmap.nifa_logo));
        nifa.setTag(counter);
        items.add(new Item(nifa, nifa.getType()));

        counter++;

        ListItemOrganization cottonInc = new ListItemOrganization();
        cottonInc.setFirstText(mContext.getString(R.string.cotton_incorporated));
        cottonInc.setSecondText(mContext.getString(R.string.cotton_incorporated_website));
        cottonInc.setWebsite(mContext.getString(R.string.cotton_incorporated_website_url));
        cottonInc.setImage(BitmapFactory.decodeResource(getResources(), R.mipmap.cotton_inc));
        cottonInc.setTag(counter);
        items.add(new Item(cottonInc, cottonInc.getType()));

        counter++;

        ListItemOrganization georgiaCotton = new ListItemOrganization();
        georgiaCotton.setFirstText(mContext.getString(R.string.georgia_cotton_commission));
        georgiaCotton.setSecondText(mContext.getString(R.string.georgia_cotton_commission_website));
        georgiaCotton.setWebsite(mContext.getString(R.string.georgia_cotton_commission_website_url));
        georgiaCotton.setImage(BitmapFactory.decodeResource(getResources(), R.mipmap.georgia_comission_logo));
        georgiaCotton.setTag(counter);
        items.add(new Item(georgiaCotton, georgiaCotton.getType()));

        counter++;

        // Section headers have no branch in onItemClick, so a tap on one does nothing. Whether the
        // row reacts at all depends on getHideTapEffect in getView.
        ListItemSection weatherSection = new ListItemSection();
        weatherSection.setFirstText(mContext.getString(R.string.weather_data_sources).toUpperCase());
        items.add(new Item(weatherSection, weatherSection.getType()));

        ListItemOrganization nws = new ListItemOrganization();
        nws.setFirstText(mContext.getString(R.string.NWS));
        nws.setSecondText(mContext.getString(R.string.NWS_website));
        nws.setWebsite(mContext.getString(R.string.NWS_website_url));
        nws.setImage(BitmapFactory.decodeResource(getResources(), R.mipmap.nws_logo));
        nws.setTag(counter);
        items.add(new Item(nws, nws.getType()));

        counter++;

        ListItemOrganization fawn = new ListItemOrganization();
        fawn.setFirstText(mContext.getString(R.string.FAWN));
        fawn.setSecondText(mContext.getString(R.string.FAWN_website));
        fawn.setWebsite(mContext.getString(R.string.FAWN_website_url));
        fawn.setImage(BitmapFactory.decodeResource(getResources(), R.mipmap.fawn_logo));
        fawn.setTag(counter);
        items.add(new Item(fawn, fawn.getType()));

        counter++;

        ListItemOrganization aemn = new ListItemOrganization();
        aemn.setFirstText(mContext.getString(R.string.AEMN));
        aemn.setSecondText(mContext.getString(R.string.AEMN_website));
        aemn.setWebsite(mContext.getString(R.string.AEMN_website_url));
        aemn.setImage(BitmapFactory.decodeResource(getResources(), R.mipmap.aemn_logo));
        aemn.setTag(counter);
        items.add(new Item(aemn, aemn.getType()));

        counter++;

        ListItemOrganization darksky = new ListItemOrganization();
        darksky.setFirstText(mContext.getString(R.string.darksky));
        darksky.setSecondText(mContext.getString(R.string.darksky_website));
        darksky.setWebsite(mContext.getString(R.string.darksky_website_url));
        darksky.setImage(BitmapFactory.decodeResource(getResources(), R.mipmap.darksky_logo));
        darksky.setTag(counter);
        items.add(new Item(darksky, darksky.getType()));

        counter++;

        ListItemOrganization trellis = new ListItemOrganization();
        trellis.setFirstText(mContext.getString(R.string.Trellis));
        trellis.setSecondText(mContext.getString(R.string.Trellis_website));
        trellis.setWebsite(mContext.getString(R.string.Trellis_website_url));
        trellis.setImage(BitmapFactory.decodeResource(getResources(), R.mipmap.trellis_icon));
        trellis.setTag(counter);
        items.add(new Item(trellis, trellis.getType()));

        counter++;

        ListItemOrganization metos = new ListItemOrganization();
        metos.setFirstText(mContext.getString(R.string.Metos));
        metos.setSecondText(mContext.getString(R.string.Metos_website));
        metos.setWebsite(mContext.getString(R.string.Metos_website_url));
        metos.setImage(BitmapFactory.decodeResource(getResources(), R.mipmap.metos_logo));
        metos.setTag(counter);
        items.add(new Item(metos, metos.getType()));

        counter++;

        ListItemOrganization davis = new ListItemOrganization();
        davis.setFirstText(mContext.getString(R.string.Davis));
        davis.setSecondText(mContext.getString(R.string.Davis_website));
        davis.setWebsite(mContext.getString(R.string.Davis_website_url));
        davis.setImage(BitmapFactory.decodeResource(getResources(), R.mipmap.davis));
        davis.setTag(counter);
        items.add(new Item(davis, davis.getType()));

        counter++;

        ListItemOrganization oklahomaMesonet = new ListItemOrganization();
        oklahomaMesonet.setFirstText(mContext.getString(R.string.OklahomaMesonet));
        oklahomaMesonet.setSecondText(mContext.getString(R.string.OklahomaMesonet_website));
        oklahomaMesonet.setWebsite(mContext.getString(R.string.OklahomaMesonet_website_url));
        oklahomaMesonet.setImage(BitmapFactory.decodeResource(getResources(), R.mipmap.okmesonet));
        oklahomaMesonet.setTag(counter);
        items.add(new Item(oklahomaMesonet, oklahomaMesonet.getType()));

        counter++;

        ListItemOrganization azmet = new ListItemOrganization();
        azmet.setFirstText(mContext.getString(R.string.ArizonaMeteorologicalNetwork));
        azmet.setSecondText(mContext.getString(R.string.ArizonaMeteorologicalNetwork_website));
        azmet.setWebsite(mContext.getString(R.string.ArizonaMeteorologicalNetwork_website_url));
        azmet.setImage(BitmapFactory.decodeResource(getResources(), R.mipmap.azmet));
        azmet.setTag(counter);
        items.add(new Item(azmet, azmet.getType()));

        counter++;

        ListItemSection developmentSection = new ListItemSection();
        developmentSection.setFirstText(mContext.getString(R.string.development).toUpperCase());
        items.add(new Item(developmentSection, developmentSection.getType()));

        ListItemOrganization austn = new ListItemOrganization();
        austn.setFirstText(mContext.getString(R.string.austn));
        austn.setSecondText(mContext.getString(R.string.austn_website));
        austn.setWebsite(mContext.getString(R.string.austn_website_url));
        austn.setImage(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_austn_logo));
        // The counter is not advanced after this last organization. Any organization added after
        // it needs a counter++ first, or it will log the same id as austn.
        austn.setTag(counter);
        items.add(new Item(austn, austn.getType()));

        // Spacer row with no data. getView draws it through its default branch.
        ListItemBlankGrey50 blankGrey50 = new ListItemBlankGrey50();
        items.add(new Item(blankGrey50, blankGrey50.getType()));

        ListItemAboutClickable clickable = new ListItemAboutClickable();
        clickable.setFirstText(mContext.getString(R.string.contact));
        // This tag is checked only for rows of the about_clickable type, so value 1 here is
        // separate from the organization tag 1. onItemClick opens the contact screen when it sees
        // 1.
        clickable.setTag(1);
        items.add(new Item(clickable, clickable.getType()));

        footerLabel.setVisibility(View.VISIBLE);
        // Joins the app-name string and the current year, for example "<name> 2024" when the year
        // format gives four digits. The year is read when setupList runs, not when the footer is
        // drawn.
        footerLabel.setText(mContext.getString(R.string.smart_irrigations_apps) + " " + dateMethods.dateToString(new Date(), appDelegate.getDateFormatYear()));

        versionLabel.setVisibility(View.VISIBLE);
        // The displayed version is this literal string. Changing what users see means editing it
        // here.
        versionLabel.setText("v3.4.3");

        // getView is overridden, so the layout and text view ids passed here only satisfy the
        // ArrayAdapter constructor and are not used to draw rows.
        adapter = new ArrayAdapter(mContext, R.layout.list_item_about, R.id.text1, items){

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
                View myView = convertView;
                Item item;

                // The footer is not an adapter item, since ListView wraps footers separately.
                // Positions seen here are therefore always valid indexes into items.
                item = items.get(position);

                // Type codes are the resource ids of R.integer entries, used as switch constants.
                // The integer values those resources hold play no part here.
                switch (item.getType()){
                    case R.integer.list_item_about:
                        ListItemAbout about = (ListItemAbout)item.getItem();
                        myView = inflater.inflate(R.layout.list_item_about, null);
                        TextView firstText = (TextView)myView.findViewById(R.id.text1);
                        TextView secondText = (TextView)myView.findViewById(R.id.text2);
                        TextView thirdText = (TextView)myView.findViewById(R.id.text3);
                        TextView fourthText = (TextView)myView.findViewById(R.id.text4);
                        firstText.setText(about.getFirstText());
                        secondText.setText(about.getSecondText());
                        thirdText.setText(about.getThirdText());
                        fourthText.setText(about.getFourthText());

                        break;
                    case R.integer.list_item_section:
                        ListItemSection section = (ListItemSection)item.getItem();
                        myView = inflater.inflate(R.layout.list_item_section, null);
                        TextView textView = (TextView)myView.findViewById(R.id.text1);
                        textView.setText(section.getFirstText());
                        // When getHideTapEffect is true, the row view handles touches itself. The
                        // list then shows no press highlight and does not call onItemClick for
                        // that row.
                        myView.setClickable(section.getHideTapEffect());

                        break;

                    case R.integer.list_item_organization:
                        ListItemOrganization organization = (ListItemOrganization)item.getItem();
                        myView = inflater.inflate(R.layout.list_item_organization, null);
                        TextView organizationName = (TextView)myView.findViewById(R.id.text1);
                        TextView organizationWebsite = (TextView)myView.findViewById(R.id.text2);
                        ImageView organizationLogo = (ImageView)myView.findViewById(R.id.image);

                        organizationName.setText(organization.getFirstText());
                        organizationWebsite.setText(organization.getSecondText());
                        organizationLogo.setImageBitmap(organization.getImage());

                        break;

                    case R.integer.list_item_organization_centered:
                        ListItemOrganizationCentered organizationCentered = (ListItemOrganizationCentered)item.getItem();
                        myView = inflater.inflate(R.layout.list_item_organization_centered, null);
                        TextView centeredOrganizationName = (TextView)myView.findViewById(R.id.text1);
                        ImageView organizationImage = (ImageView)myView.findViewById(R.id.image);
                        centeredOrganizationName.setText(organizationCentered.getFirstText());
                        organizationImage.setImageBitmap(organizationCentered.getImage());

                        break;

                    case R.integer.list_item_about_clickable:
                        ListItemAboutClickable aboutClickable = (ListItemAboutClickable)item.getItem();
                        myView = inflater.inflate(R.layout.list_item_about_clickable, null);
                        TextView mainText = (TextView)myView.findViewById(R.id.main_text);
                        mainText.setText(aboutClickable.getFirstText());
                        // Same rule as for sections: the contact row only reaches onItemClick, and
                        // so ContactViewController, if getHideTapEffect returns false.
                        myView.setClickable(aboutClickable.getHideTapEffect());

                        break;

                    // Handles the grey spacer and any unknown type. Making the row clickable
                    // swallows taps, so it never shows a highlight or reaches onItemClick.
                    default:
                        myView = inflater.inflate(R.layout.list_item_blank_grey50, null);
                        myView.setClickable(true);
                        break;
                }
                return myView;
            }
        };

        listView.setAdapter(adapter);
        // Each branch below handles one row type, and a row has a single type, so one tap triggers
        // at most one action. Rows of other types are ignored.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // There are no header views, so position indexes items directly, matching the
                // order in which setupList added the rows.
                Item selectedItem = items.get(position);

                if (selectedItem.getType() == R.integer.list_item_about){
                    String url = "http://" + ((ListItemAbout)selectedItem.getItem()).getWebsite();
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse(url));
                    startActivity(i);
                }

                if (selectedItem.getType() == R.integer.list_item_organization){
                    ListItemOrganization organization = (ListItemOrganization)selectedItem.getItem();
                    String url = organization.getWebsite();
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse(url));
                    startActivity(i);

                    // Logs the tap after the browser intent is sent. The organization's tag is the
                    // content id, from 1 for valtebex upward.
                    prepareLog("A_d", organization.getTag());
                }

                if (selectedItem.getType() == R.integer.list_item_about_clickable){
                    ListItemAboutClickable aboutClickable = (ListItemAboutClickable)selectedItem.getItem();
                    Integer tag = aboutClickable.getTag();

                    // The tag is unboxed for this comparison. Any tag other than 1 does nothing.
                    if (tag == 1){
                        // mContext is this activity, so the contact screen starts on top of it in
                        // the same task.
                        Intent intent = new Intent(mContext, ContactViewController.class);
                        mContext.startActivity(intent);
                    }
                }
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_about, menu);
        // Keeps the inflated menu in mainMenu after building it.
        mainMenu = menu;
        return true;
    }

    /**
     * The up arrow closes the screen and clears the static instance. Any other menu id goes to the
     * default handling.
     */
    public boolean onOptionsItemSelected(MenuItem item){
        switch (item.getItemId()){
            case android.R.id.home:
                finish();
                setActivityInstance(null);
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Runs the default back handling first, which finishes the activity, and then clears the
        // static instance as the up arrow does.
        super.onBackPressed();

        setActivityInstance(null);
    }

    /**
     * Both title helpers write to the support action bar that configureView has already styled.
     */
    public void changeTitle(String title){
        getSupportActionBar().setTitle(title);
    }

    public void changeSubtitle(String subtitle){
        getSupportActionBar().setSubtitle(subtitle);
    }

    /**
     * Builds one log entry from the given type and content id plus device, language, OS and user
     * data read from appDelegate, then hands it to SetLog. A current user must exist, because its
     * id is read without a check.
     */
    public void prepareLog(String type, Integer contentId){
        LogData log = new LogData();
        log.setContentId(contentId);
        log.setDevice(appDelegate.getDevice());
        log.setLanguageUser(appDelegate.getLanguageUser());
        log.setOs(appDelegate.getOsVersion().toString());
        log.setType(type);
        // Every entry from this screen carries the same fixed platform value.
        log.setPlatform(2);
        log.setUser(appDelegate.getCurrentUser().getUserId());

        SetLog setLog = new SetLog();
        setLog.set(log);
    }

    /**
     * Returns the running About activity, or null once it has been cleared by up or back
     * navigation.
     */
    public static AboutViewController getActivityInstance(){
        return activityInstance;
    }

    public static void setActivityInstance(AboutViewController activityInstance){
        AboutViewController.activityInstance = activityInstance;
    }
}
