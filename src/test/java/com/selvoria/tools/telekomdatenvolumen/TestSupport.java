/*
 * Shared helpers for the Robolectric tests: the app's named preference file, a faked Wi-Fi
 * connection, a tap on the sync button followed by a wait for its worker, and text lookups by view
 * id.
 */
package com.selvoria.tools.telekomdatenvolumen;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import java.util.concurrent.Callable;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

final class TestSupport {

    static SharedPreferences prefs(){
        // Mode 0 is MODE_PRIVATE; the file name is the one SettingsActivity also uses.
        return RuntimeEnvironment.getApplication().getSharedPreferences( TeleDatActivity.PREFS_NAME, 0 );
    }

    static void connectWifi(){
        Context app = RuntimeEnvironment.getApplication();
        // Registers a connected TYPE_WIFI NetworkInfo with the shadow ConnectivityManager, so
        // lookups for Wi-Fi report it as connected.
        shadowOf( (ConnectivityManager) app.getSystemService( Context.CONNECTIVITY_SERVICE ) ).setNetworkInfo( ConnectivityManager.TYPE_WIFI,
                ShadowNetworkInfo.newInstance( NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED ) );
    }

    /** Waits up to 10 s for a worker thread's result, then runs what it posted to the main looper. */
    static void await( Callable<Boolean> done ) throws Exception {
        // Polls every 10 ms for at most 1000 rounds, that is 10 s, and stops early once done
        // returns true.
        for( int i = 0; i < 1000 && !done.call(); i++ ) Thread.sleep( 10 );
        // Fails the test if the result has still not arrived after the wait.
        assertTrue( done.call() );
        // Work the worker posted to the main looper waits in the queue until this idle call runs
        // it, so views and preferences are updated only here.
        shadowOf( Looper.getMainLooper() ).idle();
    }

    /** Taps the data page's sync button and waits for its worker. */
    static void sync( Activity activity ) throws Exception {
        activity.findViewById( R.id.imageButtonSync ).performClick();
        // The wait ends once the static TeleDatActivity.mLoad flag is false.
        await( () -> !TeleDatActivity.mLoad );
    }

    static String text( Activity activity, int id ){
        return text( activity.getWindow().getDecorView(), id );
    }

    static String text( View root, int id ){
        // Throws ClassCastException if the view is not a TextView, and NullPointerException if the
        // id is absent.
        return ((TextView) root.findViewById( id )).getText().toString();
    }
}
