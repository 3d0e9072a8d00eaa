/*
 * Drives the data page's sync against a local PortalStandIn whose address is written to the
 * "portal" preference. It checks screen texts, stored preferences and the history table for normal
 * lines, Wi-Fi, a stopped server, a page without the expected markup, and a throttled line. Each
 * sync taps the button and waits through TestSupport.sync, so the assertions run after the
 * worker's results have been applied on the main looper. The @After method stops whichever server
 * is left running.
 */
package com.selvoria.tools.telekomdatenvolumen;

import static com.selvoria.tools.telekomdatenvolumen.TestSupport.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.database.Cursor;

import com.selvoria.tools.telekomdatenvolumen.history.TeleDatDataDBHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import portal.PortalStandIn;

@RunWith(RobolectricTestRunner.class)
public class SyncTest {
    private PortalStandIn mPortal;

    /**
     * The portal is set up before the activity is built, so the preference is already there when
     * the activity starts.
     */
    private Activity startWithPortal( String tariff, long includedMb, long usedMb ) throws Exception {
        usePortal( tariff, includedMb, usedMb );
        return Robolectric.buildActivity( TeleDatActivity.class ).setup().get();
    }

    private void usePortal( String tariff, long includedMb, long usedMb ) throws Exception {
        // The old server is stopped first; port 0 picks a new free port, so the URL changes and
        // the preference is rewritten with it.
        if( mPortal != null ) mPortal.stop();
        mPortal = new PortalStandIn( 0, tariff, includedMb, usedMb );
        prefs().edit().putString( "portal", mPortal.url() ).commit();
    }

    @After
    public void stopPortal(){
        if( mPortal != null ) mPortal.stop();
    }

    @Test
    public void syncShowsAndStoresEachLinesValues() throws Exception {
        Activity activity = startWithPortal( "MagentaMobil M", 5120, 1200 );
        sync( activity );
        assertEquals( "MagentaMobil M", text( activity, R.id.textViewTariff ) );
        // PortalStandIn.volume turns 5120 MB into 5120/1024 = 5, formatted "5 GB".
        assertEquals( "Datenvolumen: 5 GB", text( activity, R.id.textViewTariff2 ) );
        // 1200/1024 = 1.171875, which the "0.##" pattern with a German comma gives as "1,17 GB".
        assertEquals( "Verbraucht: 1,17 GB", text( activity, R.id.textViewUsed ) );
        // The throttling line shows the included volume, here 5 GB.
        assertEquals( "Drosselung: 5 GB", text( activity, R.id.textViewRemaining ) );
        // The days and hours come from the current time up to the start of next month, so only
        // their form is checked.
        assertTrue( text( activity, R.id.textViewTime ).matches( "\\d+ Tage und \\d+ Std\\." ) );
        assertTrue( text( activity, R.id.textViewLastTime ).matches( "\\d\\d\\.\\d\\d\\.\\d{4} \\d\\d:\\d\\d" ) );
        assertEquals( "Verbraucht: 1,17 GB", prefs().getString( "mUsed", null ) );
        // The time stored is the same text as the one shown.
        assertEquals( text( activity, R.id.textViewLastTime ), prefs().getString( "mLastTime", null ) );

        // The second portal is set while the activity lives, so the sync must read the "portal"
        // preference anew each time.
        usePortal( "Data S", 1024, 300 );
        sync( activity );
        assertEquals( "Data S", text( activity, R.id.textViewTariff ) );
        assertEquals( "Datenvolumen: 1 GB", text( activity, R.id.textViewTariff2 ) );
        // 300 MB is below 1024, so the value stays in MB.
        assertEquals( "Verbraucht: 300 MB", text( activity, R.id.textViewUsed ) );
        // 1024 MB is exactly "1 GB"; this value is checked in the stored preference rather than on
        // screen.
        assertEquals( "Drosselung: 1 GB", prefs().getString( "mRemaining", null ) );
    }

    @Test
    public void onWifiOnlyTheHintShows() throws Exception {
        Activity activity = startWithPortal( "MagentaMobil M", 5120, 1200 );
        connectWifi();
        sync( activity );
        // Only the start of the toast is checked.
        assertTrue( ShadowToast.getTextOfLatestToast().startsWith( "Bitte WiFi-Verbindung trennen" ) );
        // Nothing is fetched, so the "..." placeholder stays and no time is stored.
        assertEquals( "...", text( activity, R.id.textViewUsed ) );
        assertNull( prefs().getString( "mLastTime", null ) );
    }

    @Test
    public void aFailedFetchShowsTheErrorAndKeepsTheStoredValues() throws Exception {
        // Stored before the activity starts, so they are on screen when the fetch fails.
        prefs().edit().putString( "mUsed", "Verbraucht: 2 GB" ).putString( "mLastTime", "01.12.2026 10:00" ).commit();
        Activity activity = startWithPortal( "MagentaMobil M", 5120, 1200 );
        mPortal.stop();
        // Set to null so the @After method does not stop this server a second time.
        mPortal = null;
        sync( activity );
        assertTrue( ShadowToast.getTextOfLatestToast().startsWith( "Fehler beim Laden der Daten" ) );
        assertEquals( "Verbraucht: 2 GB", text( activity, R.id.textViewUsed ) );
        assertEquals( "Verbraucht: 2 GB", prefs().getString( "mUsed", null ) );
        assertEquals( "01.12.2026 10:00", prefs().getString( "mLastTime", null ) );
    }

    @Test
    public void aPageWithoutTheMarkersShowsTheParseError() throws Exception {
        Activity activity = startWithPortal( "MagentaMobil M", 5120, 1200 );
        // PortalStandIn has a context only for /portal/home, so /login gets the HTTP server's
        // not-found reply; the test expects that to end in the parse-error texts rather than the
        // failed-fetch toast.
        prefs().edit().putString( "portal", mPortal.url().replace( "/portal/home", "/login" ) ).commit();
        sync( activity );
        assertEquals( "Error parsing data", text( activity, R.id.textViewTariff ) );
        assertEquals( "Error parsing data", text( activity, R.id.textViewUsed ) );
        assertEquals( "Error parsing data", text( activity, R.id.textViewRemaining ) );
    }

    @Test
    public void aThrottledLineShowsTheThrottledTexts() throws Exception {
        // Used equals included, so PortalStandIn adds its "verbraucht" notice, since mUsedMb >=
        // mIncludedMb.
        Activity activity = startWithPortal( "MagentaMobil M", 5120, 5120 );
        sync( activity );
        assertEquals( "Sie surfen mit einer reduzierten Bandbreite,\nda Sie die Volumengrenze erreicht haben.", text( activity, R.id.textViewTariff ) );
        assertEquals( "Datenvolumen mit\nvoller Bandbreite verbraucht.", text( activity, R.id.textViewUsed ) );
        // The remaining line is emptied when the line is throttled.
        assertEquals( "", text( activity, R.id.textViewRemaining ) );
        assertEquals( "Datenvolumen mit\nvoller Bandbreite verbraucht.", prefs().getString( "mUsed", null ) );
    }

    @Test
    public void theHistoryGetsARowPerFetchOnlyWhenSwitchedOn() throws Exception {
        // History is on for the first two syncs and off for the third, so exactly 2 rows must
        // exist.
        prefs().edit().putBoolean( "history", true ).commit();
        Activity activity = startWithPortal( "MagentaMobil M", 5120, 1200 );
        sync( activity );
        sync( activity );
        prefs().edit().putBoolean( "history", false ).commit();
        sync( activity );

        // A second helper on the same file sees the rows the app wrote.
        TeleDatDataDBHelper history = new TeleDatDataDBHelper( RuntimeEnvironment.getApplication() );
        Cursor rows = history.getReadableDatabase().query( TeleDatDataDBHelper.TABLE_TELEDATDATA,
                new String[]{ TeleDatDataDBHelper.COLUMN_DATE, TeleDatDataDBHelper.COLUMN_USED }, null, null, null, null, null );
        assertEquals( 2, rows.getCount() );
        rows.moveToFirst();
        // The row's date is written in the same text form as "mLastTime".
        assertEquals( prefs().getString( "mLastTime", null ), rows.getString( 0 ) );
        // The used column holds the value after the label, leading space included, as " 1,17 GB".
        assertEquals( " 1,17 GB", rows.getString( 1 ) );
        rows.close();
        history.close();
    }
}
