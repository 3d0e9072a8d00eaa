/*
 * Checks two things. First, the settings screen opened from the menu writes its checkboxes into
 * the file that TestSupport.prefs() reads. Second, the main layout gets one ad banner when "ads"
 * is true, none when it is false or unset, and still exactly one after the activity is recreated.
 */
package com.selvoria.tools.telekomdatenvolumen;

import static com.selvoria.tools.telekomdatenvolumen.TestSupport.prefs;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.preference.CheckBoxPreference;
import android.view.ViewGroup;

import com.google.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SettingsAdsTest {

    @SuppressWarnings("deprecation")
    @Test
    public void theSettingsScreenStoresWhereTheAppReads(){
        Activity activity = Robolectric.buildActivity( TeleDatActivity.class ).setup().get();
        shadowOf( activity ).clickMenuItem( R.id.action_settings );
        // Clicking the menu item only records the intent; the test then builds SettingsActivity
        // from that intent itself.
        Intent intent = shadowOf( activity ).getNextStartedActivity();
        assertEquals( SettingsActivity.class.getName(), intent.getComponent().getClassName() );
        SettingsActivity settings = Robolectric.buildActivity( SettingsActivity.class, intent ).setup().get();
        ((CheckBoxPreference) settings.findPreference( "history" )).setChecked( true );
        ((CheckBoxPreference) settings.findPreference( "ads" )).setChecked( true );
        // setChecked persists through the preference manager, so true here shows that
        // SettingsActivity wrote to the named file.
        assertTrue( prefs().getBoolean( "history", false ) );
        assertTrue( prefs().getBoolean( "ads", false ) );
    }

    /**
     * Counts only direct children of linearLayoutMain that are AdView instances; a banner nested
     * deeper would not be counted.
     */
    private static int banners( Activity activity ){
        ViewGroup main = activity.findViewById( R.id.linearLayoutMain );
        int count = 0;
        for( int i = 0; i < main.getChildCount(); i++ ) if( main.getChildAt( i ) instanceof AdView ) count++;
        return count;
    }

    @Test
    public void theBannerShowsWithAdsOnAlsoAfterARecreation(){
        ActivityController<TeleDatActivity> off = Robolectric.buildActivity( TeleDatActivity.class ).setup();
        assertEquals( 0, banners( off.get() ) );
        // Destroyed before the preference changes, so the first activity's state is gone before
        // the second is built.
        off.destroy();

        // Committed before the next activity is built, because the banner choice is made during
        // its creation.
        prefs().edit().putBoolean( "ads", true ).commit();
        ActivityController<TeleDatActivity> on = Robolectric.buildActivity( TeleDatActivity.class ).setup();
        assertEquals( 1, banners( on.get() ) );
        // recreate() runs a full destroy and create; a count of 1 afterwards shows no second
        // banner was added next to the first.
        on.recreate();
        assertEquals( 1, banners( on.get() ) );
        on.destroy();
    }
}
