/*
 * Checks the main screen: stored values appear on the data page of a two-page pager, and a wide
 * landscape configuration shows both pages side by side without a pager. It also checks that the
 * indicator line sits under the second half once page 1 is selected. A last test checks that
 * generateNoteOnSD writes its text to a file under external storage. Each test writes any values
 * it needs before building TeleDatActivity, because the activity reads them while it starts.
 */
package com.selvoria.tools.telekomdatenvolumen;

import static com.selvoria.tools.telekomdatenvolumen.TestSupport.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ScrollView;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    private static void storeValues(){
        // These keys and values must match what TeleDatActivity reads when it starts; commit
        // writes them synchronously before the activity is built.
        prefs().edit().putString( "mTariff", "MagentaMobil M" ).putString( "mUsed", "Verbraucht: 1,2 GB" )
                .putString( "mLastTime", "01.12.2026 10:00" ).commit();
    }

    @Test
    public void theDataPageShowsTheStoredValuesInATwoPagePager(){
        storeValues();
        Activity activity = Robolectric.buildActivity( TeleDatActivity.class ).setup().get();
        ViewPager pager = activity.findViewById( R.id.pager );
        assertEquals( 2, pager.getAdapter().getCount() );
        // ViewPager keeps one page on each side of the current one by default, so both pages of a
        // two-page adapter are created and attached at once.
        assertEquals( 2, pager.getChildCount() );
        assertEquals( "MagentaMobil M", text( activity, R.id.textViewTariff ) );
        assertEquals( "Verbraucht: 1,2 GB", text( activity, R.id.textViewUsed ) );
        // "mRemaining" is not stored, so the page keeps its "..." placeholder.
        assertEquals( "...", text( activity, R.id.textViewRemaining ) );
        assertEquals( "01.12.2026 10:00", text( activity, R.id.textViewLastTime ) );
    }

    /**
     * These qualifiers select the layout variant for a wide landscape screen, which includes the
     * two pages as include1 and include2 instead of a ViewPager.
     */
    @Test
    @Config(qualifiers = "sw600dp-w960dp-h600dp-land")
    public void theWideLandscapeLayoutBindsBothPagesSideBySide(){
        storeValues();
        Activity activity = Robolectric.buildActivity( TeleDatActivity.class ).setup().get();
        assertNull( activity.findViewById( R.id.pager ) );
        ScrollView data = activity.findViewById( R.id.include1 );
        View hint = activity.findViewById( R.id.include2 );
        assertEquals( "Verbraucht: 1,2 GB", text( data, R.id.textViewUsed ) );
        // Side by side means the data page ends at or before the point where the hint page begins.
        assertTrue( data.getRight() <= hint.getLeft() );
    }

    /**
     * NATIVE graphics make draw() put real pixels into the bitmap, which the pixel checks below
     * need.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theLineFollowsThePageShown(){
        Activity activity = Robolectric.buildActivity( TeleDatActivity.class ).setup().get();
        View line = activity.findViewById( R.id.line );
        ((ViewPager) activity.findViewById( R.id.pager )).setCurrentItem( 1, false );
        // After setCurrentItem(1, false) the line's position is 1, so with 2 pages it covers the
        // right half.
        Bitmap bitmap = Bitmap.createBitmap( line.getWidth(), line.getHeight(), Bitmap.Config.ARGB_8888 );
        line.draw( new Canvas( bitmap ) );
        // For a 720 px line, x=180 lies outside the rectangle from 360 to 720 and stays
        // transparent (0), while x=540 lies inside it.
        assertEquals( 0, bitmap.getPixel( line.getWidth() / 4, 1 ) );
        assertNotEquals( 0, bitmap.getPixel( line.getWidth() * 3 / 4, 1 ) );
    }

    @Test
    public void generateNoteOnSdWritesTheTextIntoLogTeledat() throws Exception {
        // Called with the application context, so no activity is needed.
        TeleDatActivity.generateNoteOnSD( RuntimeEnvironment.getApplication(), "note.txt", "|getData: mUsedText: Verbraucht: 1,2 GB|" );
        File note = new File( Environment.getExternalStorageDirectory(), "log/teledat/note.txt" );
        // The file must hold exactly the given text, read back as UTF-8, with nothing added such
        // as a trailing newline.
        assertEquals( "|getData: mUsedText: Verbraucht: 1,2 GB|", new String( Files.readAllBytes( note.toPath() ), "UTF-8" ) );
    }
}
