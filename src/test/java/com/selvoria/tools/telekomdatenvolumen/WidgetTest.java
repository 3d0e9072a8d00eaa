/*
 * Adds home-screen widgets through Robolectric's shadow AppWidgetManager and checks their texts
 * after the provider's worker has filled them. The large widget fetches from a PortalStandIn over
 * mobile data. Its two tap areas send an update broadcast and open the main activity. The small
 * widget, on Wi-Fi, shows the value already stored under "mUsed".
 */
package com.selvoria.tools.telekomdatenvolumen;

import static com.selvoria.tools.telekomdatenvolumen.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Intent;
import android.view.View;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;

import portal.PortalStandIn;

@RunWith(RobolectricTestRunner.class)
public class WidgetTest {

    /** Adds a widget of the provider and waits for its thread's first update. */
    private static View addWidget( Class<? extends AppWidgetProvider> provider, int layout ) throws Exception {
        ShadowAppWidgetManager widgets = shadowOf( AppWidgetManager.getInstance( RuntimeEnvironment.getApplication() ) );
        // createWidget inflates the layout and runs the provider's update for the new id.
        int id = widgets.createWidget( provider, layout );
        // Waits until the used text is non-empty, at most 10 s, then runs what was posted to the
        // main looper; the view is fetched again afterwards.
        await( () -> text( widgets.getViewFor( id ), R.id.widgetTextViewUsed ).length() > 0 );
        return widgets.getViewFor( id );
    }

    @Test
    public void theLargeWidgetFetchesOverMobileDataAndItsTapsWork() throws Exception {
        PortalStandIn portal = new PortalStandIn( 0, "MagentaMobil M", 5120, 1200 );
        prefs().edit().putString( "portal", portal.url() ).commit();
        View widget = addWidget( TeleDatWidgetProvider.class, R.layout.widget );
        // Stopped once the first update is in; the checks below need no further fetch.
        portal.stop();
        // The widget puts the label and the value on separate lines; 1200 MB is shown as "1,17
        // GB".
        assertEquals( "Verbraucht:\n 1,17 GB", text( widget, R.id.widgetTextViewUsed ) );
        assertEquals( "Drosselung:\n 5 GB", text( widget, R.id.widgetTextViewRemaining ) );

        Application app = RuntimeEnvironment.getApplication();
        widget.findViewById( R.id.widgetText ).performClick();
        List<Intent> broadcasts = shadowOf( app ).getBroadcastIntents();
        // The last broadcast is the one the tap just sent.
        Intent update = broadcasts.get( broadcasts.size() - 1 );
        assertEquals( AppWidgetManager.ACTION_APPWIDGET_UPDATE, update.getAction() );
        assertEquals( TeleDatWidgetProvider.class.getName(), update.getComponent().getClassName() );
        widget.findViewById( R.id.widgetImage ).performClick();
        assertEquals( TeleDatActivity.class.getName(), shadowOf( app ).getNextStartedActivity().getComponent().getClassName() );
    }

    @Test
    public void theSmallWidgetShowsTheStoredValueOnWifi() throws Exception {
        // No portal is started here, so the widget can only show the stored value.
        connectWifi();
        prefs().edit().putString( "mUsed", "Verbraucht: 2 GB" ).commit();
        View widget = addWidget( TeleDatWidgetProviderSmall.class, R.layout.widget_small );
        // A line break is inserted after the colon of the stored "Verbraucht: 2 GB", and the space
        // is kept.
        assertEquals( "Verbraucht:\n 2 GB", text( widget, R.id.widgetTextViewUsed ) );
    }
}
