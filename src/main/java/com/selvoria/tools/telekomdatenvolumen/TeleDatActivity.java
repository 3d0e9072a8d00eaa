/*
 * Shows the account's mobile data usage. A sync button on a data page fetches the configured
 * portal page over the mobile connection, cuts the tariff, used, throttle and remaining-time texts
 * out of its HTML, and stores them in shared preferences. State lives in static fields: the text
 * values, the bound TextViews, the context and activity, and the single ad banner, so the page
 * builders, the worker thread and the widget updater all read the same values. onCreate must set
 * mContext and mActivity before a data page is built, because initDataPage and its click handler
 * use them. After a sync the home-screen widgets are rebuilt from the texts, and with history on,
 * a fully parsed page adds a row to the history database.
 */
package com.selvoria.tools.telekomdatenvolumen;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RemoteViews;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.selvoria.library.LCreditsDialog;
import com.selvoria.tools.telekomdatenvolumen.history.TeleDatDataDBHelper;
import com.selvoria.viewpager.extensions.IndicatorLineView;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;

public class TeleDatActivity extends ActionBarActivity {

    /**
     * Name of the preference file holding the parsed texts, the last sync time and the portal, ads
     * and history settings.
     */
    public static final String PREFS_NAME = "TeleDatPrefs"; 
    /**
     * Set in onCreate and read by the static page, parse and save methods, which take no settings
     * of their own.
     */
    public static SharedPreferences mSettings;
    /**
     * The text fields hold the last parsed or loaded values. getData writes them on its worker
     * thread, and saveData, the posted view updates and updateWidget read them afterwards. "..."
     * is the same placeholder used as the preference default.
     */
    static String mTariffText = "...";
    static String mTariff2Text = "...";
    static String mUsedText = "...";
    static String mUsedTextShort = "...";
    static String mRemainingText = "...";
    static String mRemainingTimeText = "...";
    static Context mContext;
    static Activity mActivity;
    static boolean mHistory = false; 
    /**
     * True while a sync thread runs; a second tap starts nothing until the thread clears it.
     */
    static boolean mLoad = false; 
    /**
     * Loaded from the "ads" preference by loadData and passed to showAd when a data page is built.
     */
    static boolean mAds = false; 
    /**
     * Bound by initDataPage to the views of the most recently built data page; loadData and the
     * sync thread write into whichever page was bound last.
     */
    static TextView mTariff;
    static TextView mTariff2;
    static TextView mUsed;
    static TextView mRemaining;
    static TextView mRemainingTime;
    static TextView mLastTime;
    static ViewFlipper mViewFlipper; 
    /**
     * The one banner shared by all instances; showAd creates it and onDestroy or turning ads off
     * clears it.
     */
    private static AdView mAdView;

    private ViewPager mPager;
    private PagerAdapter mPagerAdapter;
    
    private IndicatorLineView mLine;
    WebView mWebView;

    /**
     * Shown in a section's view when that section of the page could not be parsed.
     */
    private static final String ERROR_MESSAGE = "Error parsing data";

    /**
     * R.layout.activity is inflated first only to test for the sw600 view. In portrait, or when
     * that view is absent, the two-page ViewPager with its indicator line is used. In landscape
     * with that view, both pages are included directly and initialised here.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
        getSupportActionBar().setTitle("Datenvolumen");
        setContentView(R.layout.activity);
        mSettings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        // loadData runs before any data page is built. While the TextViews are still unbound its
        // view writes throw and are swallowed, but it still fills the static texts and the ads and
        // history flags that initDataPage relies on.
        loadData( mSettings );

        // Set before any page is built; initDataPage uses mActivity to find the progress flipper,
        // and the click handler uses both.
        mContext = this;
        mActivity = this;

        View v = findViewById(R.id.sw600);
        if( v != null ){
        	// Portrait replaces the layout, and v is cleared so the pager branch below runs.
        	if( getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT ){
                setContentView(R.layout.activity_org);
                v = null;
        	} else {
        		ScrollView include1 = (ScrollView) findViewById( R.id.include1 );
        		initDataPage(mContext, include1);
        		ScrollView include2 = (ScrollView) findViewById( R.id.include2 );
        		initHintPage(mContext, include2);
        	}
        }

        // Reached for the layout without the sw600 view and for portrait; the pager gets two
        // pages.
        if( v == null ){
    		overridePendingTransition( R.anim.in_animation1, R.anim.out_animation1 );

    		initViewPager( 2 );

    		mLine = (IndicatorLineView) findViewById(R.id.line);
    		mLine.setViewPager(mPager);
        }	
    }

    @Override
    public void onDestroy(){
        // The banner is static, so it is destroyed and cleared together with the activity that
        // created it; the next activity makes its own.
        if( mAdView != null ){ mAdView.destroy(); mAdView = null; }
        super.onDestroy(); 
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main_activity_actions, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Opens settings with request code 1, or the credits dialog. Returns true when one of these
     * was handled and leaves other items to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch(item.getItemId()) {
        case R.id.action_settings:
            Intent i = new Intent(this, SettingsActivity.class);
            startActivityForResult(i, 1);
            break;
        case R.id.action_credits:
            LCreditsDialog dialog = new LCreditsDialog( mContext, "Datenvolumen", false, 1 );
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.show();
            break;
        default:
            return super.onOptionsItemSelected(item);
        }
        return true;
    }

    /**
     * Creates or destroys the banner depending on show; nothing happens when activity is null. A
     * new banner is added to the linearLayoutMain view inside the given page.
     */
    private static void showAd( Activity activity, ScrollView view, boolean show ){
    	Log.d("beewhale", "show: " + show );
    	Log.d("beewhale", "null? " + (mAdView == null) );
    	if( activity != null ){
            if( show ){
                // Only one banner is created while mAdView is set. onDestroy and turning ads off
                // clear it, so a new activity instance, or ads turned on again, get a new one.
                if( mAdView == null ){
                    // Create the adView
                    mAdView = new AdView( activity, AdSize.BANNER, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX" );

                    // Lookup the LinearLayout with the id linearLayoutMain
                    LinearLayout layout = (LinearLayout)view.findViewById(R.id.linearLayoutMain);

                    // Add the adView to it
                    layout.addView(mAdView);

                    // Initiate a generic request to load it with an ad
                    AdRequest adRequest = new AdRequest();
                    mAdView.loadAd(adRequest);
                }
            } else {
            	if( mAdView != null ){
            		mAdView.destroy();
            		mAdView = null;
        		}
            }
    	}
    }

    /**
     * Binds the pager to an adapter that gets this activity and the page count, starting on the
     * first page with a one-pixel margin.
     */
    private void initViewPager( int pageCount ){
    	mPager = (ViewPager) findViewById( R.id.pager );
    	mPagerAdapter = new MyPagerAdapter( TeleDatActivity.this, pageCount );
    	mPager.setAdapter(mPagerAdapter);
    	mPager.setCurrentItem(0);
    	mPager.setPageMargin(1);
    }

    /**
     * Binds the static TextViews to this page, fills them from the preferences and shows or
     * removes the banner. The context must be an Activity, since it is cast both here and in the
     * click handler. Returns the same page it was given.
     */
    static public ScrollView initDataPage( final Context context, ScrollView main ){
        mTariff  = (TextView) main.findViewById( R.id.textViewTariff );
        mTariff2 = (TextView) main.findViewById( R.id.textViewTariff2 );
        mUsed = (TextView) main.findViewById( R.id.textViewUsed );
        mRemaining = (TextView) main.findViewById( R.id.textViewRemaining );
        mRemainingTime = (TextView) main.findViewById( R.id.textViewTime );
        mLastTime = (TextView) main.findViewById( R.id.textViewLastTime );
        
        loadData( mSettings );

        showAd( (Activity)context, main, mAds );

        // mActivity must already be set, which onCreate does before any page is built.
        mViewFlipper = (ViewFlipper) mActivity.findViewById( R.id.viewFlipperProgress );
        ImageButton bt = (ImageButton) main.findViewById( R.id.imageButtonSync );
        bt.setOnClickListener(new View.OnClickListener() { 
        	public void onClick(View v) 
        	{ 
        		// A sync needs mobile data, so while Wi-Fi is connected only a hint is shown.
        		if( isWifi( mContext ) ){
        			Toast.makeText( mContext, "Bitte WiFi-Verbindung trennen. Es ist eine mobile Datenverbindung notwendig.", Toast.LENGTH_LONG ).show();
        		} else {
        			// mLoad is set on the UI thread before the thread starts, so taps made
        			// meanwhile start nothing new.
        			if( !mLoad ){
        				mLoad = true;
        				( (Activity)context ).setProgressBarIndeterminateVisibility( true );
        				new Thread(new Runnable() {
        					public void run() {
        						// widget is false, so saveData also posts the sync time to
        						// mLastTime.
        						String str = getData( mContext, mSettings, false );
        						// getData returns a text containing "|error " only when the
        						// download or a step outside the section parsers failed. A section
        						// that failed alone has already put ERROR_MESSAGE into its text,
        						// which is then shown like a normal value.
        						if( !str.contains("|error ") ){
        							// Each view is updated through its own post, because this code
        							// runs off the UI thread.
        							mTariff.post( new Runnable() {
        								public void run() {
        									mTariff.setText( mTariffText );
        								}    
        							});
        							mTariff2.post( new Runnable() {
        								public void run() {
        									mTariff2.setText( mTariff2Text );
        								}    
        							});
        							mUsed.post( new Runnable() {
        								public void run() {
        									mUsed.setText( mUsedText );
        								}    
        							});
        							mRemaining.post( new Runnable() {
        								public void run() {
        									mRemaining.setText( mRemainingText );
        								}    
        							});
        							mRemainingTime.post( new Runnable() {
        								public void run() {
        									mRemainingTime.setText( mRemainingTimeText );
        								}    
        							});
        						} else {
        							mActivity.runOnUiThread(new Runnable() {
        								public void run() {
        									// Runs on UiThread.
        									Toast.makeText( mActivity, "Fehler beim Laden der Daten. Möglicherweiße gibt es Probleme mit Ihrer Verbindung.", Toast.LENGTH_LONG ).show();
        								}
        							});
        						}
        						// Runs on success and on failure alike, so the progress indicator
        						// is hidden in both cases.
        						mActivity.runOnUiThread(new Runnable() {
        							public void run() {
        								// Runs on UiThread.
        								( (Activity)context ).setProgressBarIndeterminateVisibility( false );
        							}
        						});
        						// Cleared only after the result has been handed to the UI; the
        						// widgets are then rebuilt from the new texts.
        						mLoad = false;
        						updateWidget( mContext );
        					}
        				}).start();
        			}
        		}
    			// Runs on every tap, also with Wi-Fi on or a sync already running, so the widgets
    			// first show the texts held so far. The thread updates them again when it
    			// finishes.
    			updateWidget( mContext );
        	} 
        }); 

    	return main;
    }

    /**
     * Leaves the hint page as laid out and returns it.
     */
    static public ScrollView initHintPage( Context context, ScrollView main ){
    	return main;
    }

    /**
     * Writes the six texts to the preferences and returns a debug text with the used and throttle
     * values between pipes. With withDate, the current time formatted as day.month.year
     * hours:minutes is stored as the last sync time. The mLastTime view is only touched when
     * widget is false.
     */
    @SuppressLint("SimpleDateFormat")
	public static String saveData( SharedPreferences settings, boolean widget, boolean withDate ){
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("mTariff", mTariffText );
        editor.putString("mTariff2", mTariff2Text );
        editor.putString("mUsed", mUsedText );
        editor.putString("mUsedShort", mUsedTextShort );
        editor.putString("mRemaining", mRemainingText );
        editor.putString("mRemainingTime", mRemainingTimeText );
        // The texts are committed first, so they are stored even when the date step below is
        // skipped.
        editor.commit();
		String errorText = "";
		if( withDate ){
			Date localDate = new Date();
			final String date = new SimpleDateFormat("dd.MM.yyyy HH:mm").format(localDate);
			Log.d("beewhale", "Date: " + date );
			// The same editor is reused after the first commit; this second commit stores the
			// date.
			editor.putString("mLastTime", date );        
			editor.commit();
            if( !widget ){
                mLastTime.post( new Runnable() {
                    public void run() {
                        mLastTime.setText( date );
                    }    
                });
            }
		}
        errorText += "|saveData: mUsedText: " + mUsedText + "|\n";
        errorText += "|saveData: mRemainingText: " + mRemainingText + "|\n";
		return errorText;
    }

    /**
     * Writes the stored texts into the bound views, falling back to "..." for missing keys. It
     * then refreshes the static used, short used and throttle texts and the ads and history flags.
     * The tariff and remaining-time texts are not reloaded into the static fields.
     */
    public static void loadData( SharedPreferences settings ){
        // Any failure of the view writes, such as a view not yet bound, is swallowed so that the
        // static fields below are still loaded.
        try {
            mTariff.setText( settings.getString("mTariff", "...") );
            mTariff2.setText( settings.getString("mTariff2", "...") );
            mUsed.setText( settings.getString("mUsed", "...") );
            mRemaining.setText( settings.getString("mRemaining", "...") );
            mRemainingTime.setText( settings.getString("mRemainingTime", "...") );
            mLastTime.setText( settings.getString("mLastTime", "...") );
        } catch (Exception e){    	

        }
        mUsedText = settings.getString("mUsed", "...");
        mUsedTextShort = settings.getString("mUsedShort", "...");
        mRemainingText = settings.getString("mRemaining", "...");
        mAds = settings.getBoolean("ads", false );
        mHistory = settings.getBoolean("history", false );
    }

    @SuppressLint("SimpleDateFormat")
	static String getData( Context context, SharedPreferences settings, boolean widget ){
    	String errorText = "";
    	try{
    		Log.d("beewhale", "getData()");
            // The portal address comes from the "portal" preference, with a built-in default.
            String html = getHtml(settings.getString("portal", "http://pass.telekom.de/portal/home"));
            boolean error = false; 
            try{
            	// Each value is the text between the first '>' after a marker and the next '<'. A
            	// missing marker throws, and so can substring when a later search fails. The catch
            	// then stores ERROR_MESSAGE for that section only.
            	int indexTariff = html.indexOf("ssdAfter emphasized");
            	if( indexTariff < 0 ) throw new Exception( "marker not found" );
            	int start = html.indexOf(">", indexTariff);
            	int end = html.indexOf("<", start);
            	String str = html.substring(start + 1, end);
            	Log.d("beewhale", str);
            	mTariffText = str;
            	indexTariff = html.indexOf("infoValue totalVolume");
            	if( indexTariff < 0 ) throw new Exception( "marker not found" );
            	start = html.indexOf(">", indexTariff);
            	end = html.indexOf("<", start);
            	str = html.substring(start + 1, end);
            	str = "Datenvolumen: " + str ;
            	Log.d("beewhale", str);
            	mTariff2Text = str;
            } catch (Exception e ){
            	mTariffText = ERROR_MESSAGE;
            	mTariff2Text = ERROR_MESSAGE;
                error = true; 
            }
            // end is shared with the next section, so the throttle text is searched from the end
            // of the used value. If the used marker is missing, end stays 1 and the search starts
            // near the top of the page.
            int end = 1;
            try{
            	// For the page text class="colored">1,2 GB<, start lands on the '>' and end on the
            	// following '<', so the text is "1,2 GB". mUsedText becomes "Verbraucht: 1,2 GB",
            	// and mUsedTextShort becomes " 1,2 GB", everything after the first colon including
            	// the space.
            	int indexUsed = html.indexOf("class=\"colored\"");
            	if( indexUsed < 0 ) throw new Exception( "marker not found" );
            	int start = html.indexOf(">", indexUsed);
            	end = html.indexOf("<", start);
            	Log.d("beewhale", "index: " + indexUsed + ": " + start + " - " + end);
            	String str = html.substring(start + 1, end);
            	str = "Verbraucht: " + str ;
            	Log.d("beewhale", str);
            	mUsedText = str;
                errorText += "|getData: mUsedText: " + mUsedText + "|\n";
            	int start2 = mUsedText.indexOf(":") + 1;
            	mUsedTextShort = mUsedText.substring(start2,mUsedText.length());
            } catch (Exception e ){
            	mUsedText = ERROR_MESSAGE;
            	// The short value falls back to the placeholder rather than the error text, since
            	// the widget shows it.
            	mUsedTextShort = "...";
                error = true; 
            }
            try{
            	int indexUsed2 = html.indexOf("span", end);
            	if( indexUsed2 < 0 ) throw new Exception( "marker not found" );
            	int start = html.indexOf(">", indexUsed2);
            	end = html.indexOf("<", start);
            	String str = html.substring(start + 1, end);
            	// The two German phrases are cut out and a label is put in front; for example "X
            	// mit voller Geschwindigkeit verbraucht" becomes "Drosselung: X".
            	str = str.replace( " von ", "" );
            	str = str.replace( " mit voller Geschwindigkeit verbraucht", "" );
            	str = "Drosselung: " + str;
            	Log.d("beewhale", str);
            	mRemainingText = str;
                errorText += "|getData: mRemainingText: " + mRemainingText + "|\n";
            } catch (Exception e ){
            	mRemainingText = ERROR_MESSAGE;
                error = true; 
            }
            try{
            	// The marker ends inside the opening span tag, so the first '>' found is the one
            	// that closes that tag.
            	int indexTime = html.indexOf("\"infoValue remainingTime\"><span class=");
            	if( indexTime < 0 ) throw new Exception( "marker not found" );
            	int start = html.indexOf(">", indexTime );
            	end = html.indexOf("<", start);
            	String str = html.substring(start + 1, end);

	            String days = "";
	            String hours = "";
	            // Each pass moves from the last '<' to the next '>' and takes the text up to the
	            // following '<'. The text of the next five tag gaps is appended without
	            // separators, and two adjacent tags add an empty string.
	            for( int i = 1; i <= 5; i++ ){
	                start = html.indexOf(">", end );
	                end = html.indexOf("<", start);
	                String span = html.substring(start + 1, end);
	                str += span;
	            }
	            Log.d("beewhale", str);
	            Log.d("beewhale", "time: " + days + " " + hours );
	            mRemainingTimeText = str;
            } catch (Exception e ){
            	mRemainingTimeText = ERROR_MESSAGE;
                error = true; 
                Log.d("beewhale", e.toString());
            }

            // A history row is written only when every section parsed and the "history" preference
            // is on; it stores the current time and the short used value.
            if( !error ){
                mHistory = settings.getBoolean("history", false );
                if( mHistory ){
                    Log.d("beewhale", "### new data" );
                	Date localDate = new Date();
                	String date = new SimpleDateFormat("dd.MM.yyyy HH:mm").format(localDate);
                	TeleDatDataDBHelper dbHelper = new TeleDatDataDBHelper( context );
                    dbHelper.open();
                    dbHelper.createTeleDatData( date, mUsedTextShort );
                    dbHelper.close();
                }
            }
            
            // This sentence on the page means the full-speed volume is used up, so the parsed
            // texts are replaced by a fixed notice. This happens after the history row, and
            // mUsedTextShort keeps its parsed value.
            String s = "Inklusivvolumen mit voller Geschwindigkeit verbraucht";
            if( html.contains( s ) ){
            	mTariffText = "Sie surfen mit einer reduzierten Bandbreite,\nda Sie die Volumengrenze erreicht haben.";
            	mTariff2Text = "";
            	mUsedText = "Datenvolumen mit\nvoller Bandbreite verbraucht.";
            	mRemainingText = "";
            }

            // saveData also stamps the sync time; its debug text is appended to this method's.
            errorText += "\n" + saveData( settings, widget, true );
    	}
    	catch ( ClientProtocolException e)
    	{
    		e.printStackTrace();
    		Log.d("beewhale", "error");
    		// These assignments replace the debug text collected so far rather than append to it.
    		errorText = "|error ClientProtocolException|" + e.toString() + "|" + e.getMessage() + "|" + "\n" ;
    	}
    	catch(IOException e)
    	{
    		e.printStackTrace();
    		Log.d("beewhale", "error");
    		errorText = "|error IOException|" + e.toString() + "|" +  e.getMessage() + "|" + "\n";
    	}
    	catch(Exception e)
    	{
    		e.printStackTrace();
    		Log.d("beewhale", "error");
    		errorText = "|error Exception|" + e.toString()  + "|" +  e.getMessage() + "|" + "\n";
    	}																	
    	return errorText;
    }


    /**
     * Returns true only when the system reports a Wi-Fi network that is connected; a missing
     * service or missing network info counts as no Wi-Fi.
     */
    public static boolean isWifi( Context context ) {
        ConnectivityManager connManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifi = null;
        if( connManager != null ){
            wifi = connManager.getNetworkInfo( ConnectivityManager.TYPE_WIFI );
        }
        if( wifi == null ){ // no WiFi Connection.
            return false;
        }	
        return wifi.isConnected(); //Make sure it's connected.
    }

    /**
     * Fetches the page with a plain GET and a mobile browser user agent, and returns its body as
     * lines, each ended by a newline. Connecting may take up to 5 seconds and each read may wait
     * up to 7 seconds. Timeouts and protocol errors are thrown to the caller.
     */
    public static String getHtml(String url) throws ClientProtocolException, IOException
    {
    	String userAgent = "Mozilla/5.0 (Linux; U; Android 2.2.1; en-us; ADR6400L 4G Build/FRG83D) AppleWebKit/533.1 (KHTML, like Gecko) Version/4.0 Mobile Safari/533.1";

        HttpParams httpParameters = new BasicHttpParams();
        int timeoutConnection = 5000;
        HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
        int timeoutSocket = 7000;
        HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
        HttpClient htclient = new DefaultHttpClient(httpParameters);

        HttpContext localContext = new BasicHttpContext();

        HttpGet httpGet = new HttpGet(url);
        httpGet.addHeader("User-Agent", userAgent);

        // The body is read whatever the response status.
        HttpResponse response = htclient.execute(httpGet, localContext);
        BufferedReader in = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
        String l = "";
        String result = "";
        try {
		while ((l =in.readLine()) != null){
    		result += l + "\n";
		}
        } finally {
            // The reader and the client's connection are released also when reading fails.
            in.close();
            htclient.getConnectionManager().shutdown();
        }
        return result;
    }

	/**
	 * Rebuilds every home-screen widget of TeleDatWidgetProvider from the static used and throttle
	 * texts. Each text is split after its first colon into a label line and a value line.
	 */
	public static void updateWidget( Context context ){
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance( context );
        ComponentName thisWidget = new ComponentName( context, TeleDatWidgetProvider.class );
        int[] ids = appWidgetManager.getAppWidgetIds( thisWidget );

        for (int widgetId : ids){

            // Get the layout for the App Widget and attach an on-click listener to the button.
            RemoteViews remoteViews = new RemoteViews( context.getPackageName(), R.layout.widget );

            // Shown when the split below throws; the text asks the user to query the data in the
            // app and then add the widget again.
            String str = "Daten über App abfragen. Anschließend Widget erneut hinzufügen.";
            int start = 0;
            try {
            	// For "Verbraucht: 1,2 GB" the colon is at 10, so start is 11 and the widget shows
            	// "Verbraucht:" above " 1,2 GB". A text without a colon gives start 0, an empty
            	// label and just a line break before the short value.
            	start = mUsedText.indexOf(":") + 1;
            	str = mUsedText.substring(0,start) + "\n" + mUsedTextShort ;
            } catch (Exception e) { }
	        remoteViews.setTextViewText( R.id.widgetTextViewUsed, str );

	        str = "";
            try {
            	// Same split on the full throttle text. With no colon the whole text ends up on
            	// the second line, and an empty text gives just a line break.
            	start = mRemainingText.indexOf(":") + 1;
            	str = mRemainingText.substring(0,start) + "\n" + mRemainingText.substring(start,mRemainingText.length()) ;
            } catch (Exception e) { }
	        remoteViews.setTextViewText( R.id.widgetTextViewRemaining, str );

            // Register an onClickListener
            Intent intent = new Intent(context, TeleDatWidgetProvider.class);
            // Tapping the text sends the widget update broadcast to the provider with the ids of
            // all widgets, under the standard appWidgetIds key.
            intent.setAction("android.appwidget.action.APPWIDGET_UPDATE");
            intent.putExtra("appWidgetIds", ids);
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            remoteViews.setOnClickPendingIntent( R.id.widgetText, pendingIntent );

            Intent intent2 = new Intent(context, TeleDatActivity.class);
            intent2.putExtra( AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId );
            intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Putting the intent's own URI form into its data makes each widget's intent differ.
            // The PendingIntents for different widget ids are then kept apart instead of being
            // merged by FLAG_UPDATE_CURRENT.
            intent2.setData(Uri.parse( intent2.toUri(Intent.URI_INTENT_SCHEME ) ) );
            PendingIntent pendIntent = PendingIntent.getActivity(context, 0, intent2, PendingIntent.FLAG_UPDATE_CURRENT);
            remoteViews.setOnClickPendingIntent( R.id.widgetImage, pendIntent );

            // Each pass updates only its own widget, whose id is in the click intent.
            appWidgetManager.updateAppWidget( widgetId, remoteViews );
        }
    }

        /**
         * Writes sBody to the named file in log/teledat on external storage, creating the folder
         * when needed and overwriting an existing file; failures are only logged.
         */
        public static void generateNoteOnSD( Context context, String sFileName, String sBody ){
            try {
                File root = new File(Environment.getExternalStorageDirectory()+"/log/teledat", "");
                if(!root.exists()) {    
                    root.mkdirs();
                }                   
                File noteFile = new File(root, sFileName );
                FileWriter writer = new FileWriter( noteFile );
                writer.append( sBody );
                writer.flush();
                writer.close();
                Log.d("beewhale", "saved");
            } catch(Exception e) {
                Log.d("beewhale", "not saved");
                Log.d("beewhale", e.getMessage());
            }
          }
}
