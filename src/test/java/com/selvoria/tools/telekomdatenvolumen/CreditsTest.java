/*
 * Opens the credits from the app's options menu and checks the dialog's title, its hidden extra
 * line, and the intent started by its rate button.
 */
package com.selvoria.tools.telekomdatenvolumen;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.selvoria.header.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class CreditsTest {

    @Test
    public void theCreditsItemShowsTheDialogWhoseRateButtonOpensTheStorePage(){
        Activity activity = Robolectric.buildActivity( TeleDatActivity.class ).setup().get();
        // The menu id comes from the app's own R, while the dialog's view ids come from the
        // imported com.selvoria.header.R.
        shadowOf( activity ).clickMenuItem( com.selvoria.tools.telekomdatenvolumen.R.id.action_credits );
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue( dialog.isShowing() );
        // Only the start is checked, since the version number follows the name.
        assertTrue( ((TextView) dialog.findViewById( R.id.credits_credits )).getText().toString().startsWith( "Datenvolumen" ) );
        // The app opens the dialog with extra set to false, so the line must be GONE.
        assertEquals( View.GONE, dialog.findViewById( R.id.credits_extra ).getVisibility() );

        // performClick runs the listener at once; the intent started through the dialog's context
        // is the one shadowOf(activity) reports next.
        dialog.findViewById( R.id.creditsImageButtonRate ).performClick();
        Intent intent = shadowOf( activity ).getNextStartedActivity();
        assertEquals( Intent.ACTION_VIEW, intent.getAction() );
        // The id part is the app's package name, which the dialog reads from its context.
        assertEquals( "market://details?id=com.selvoria.tools.telekomdatenvolumen", intent.getDataString() );
    }
}
