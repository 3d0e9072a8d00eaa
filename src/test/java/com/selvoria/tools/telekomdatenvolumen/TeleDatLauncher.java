/*
 * Runs the app once under Robolectric, starting it as a device's launcher would. It can first
 * store a portal address given as the portal system property. It then walks the window's view tree
 * to print every visible, non-empty text, and draws the whole window into a PNG. The activity
 * class comes from the package's launch intent, so it follows whichever activity the manifest
 * marks as the launcher entry.
 */
package com.selvoria.tools.telekomdatenvolumen;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app as a phone's launcher does, prints the texts on the screen and writes a
 * screenshot to target/teledat.png. -Dportal=URL stores the portal address the app fetches from.
 * Run: mvn -q test -Dtest=TeleDatLauncher
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class TeleDatLauncher {

    @Test
    public void start() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        String portal = System.getProperty("portal");
        if( portal != null ){
            // Stored before the activity is built, so the first start already uses this address.
            TestSupport.prefs().edit().putString( "portal", portal ).commit();
        }
        // This is null when the manifest declares no launcher activity, and the next line would
        // then throw NullPointerException.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage( app.getPackageName() );
        // asSubclass throws ClassCastException if the launcher class is not an Activity.
        Class<? extends Activity> main = Class.forName( launch.getComponent().getClassName() ).asSubclass( Activity.class );
        Activity activity = Robolectric.buildActivity( main, launch ).setup().get();

        View root = activity.getWindow().getDecorView();
        printTexts( root );
        // At xhdpi one dp is two pixels, so a window filling the 360 by 640 dp screen gives a 720
        // by 1280 bitmap.
        Bitmap bitmap = Bitmap.createBitmap( root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888 );
        root.draw( new Canvas( bitmap ) );
        // The relative path resolves against the working directory, so the target folder must
        // exist there or FileOutputStream throws FileNotFoundException.
        try( FileOutputStream out = new FileOutputStream( "target/teledat.png" ) ){
            // PNG is lossless, so the quality argument of 100 is ignored.
            bitmap.compress( Bitmap.CompressFormat.PNG, 100, out );
        }
        System.out.println( "Screenshot: target/teledat.png" );
    }

    private static void printTexts( View view ){
        // getGlobalVisibleRect is false for a view with no visible part, for example the hint page
        // lying off screen to the right of the pager, so such texts are skipped.
        if( view instanceof TextView && view.getGlobalVisibleRect( new Rect() ) && ((TextView) view).getText().length() > 0 ){
            System.out.println( ((TextView) view).getText() );
        }
        if( view instanceof ViewGroup ){
            // Depth-first, in child order, so texts print roughly from top to bottom of the view
            // tree.
            for( int i = 0; i < ((ViewGroup) view).getChildCount(); i++ ) printTexts( ((ViewGroup) view).getChildAt( i ) );
        }
    }
}
