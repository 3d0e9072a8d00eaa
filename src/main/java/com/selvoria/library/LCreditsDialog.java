/*
 * Builds a dialog from the name, version and extra flag given to the constructor and does nothing
 * with them until onCreate. There it fills the texts and gives each of the four image buttons a
 * click listener that starts an intent built once at that point. Two of those intents use the
 * package name of the dialog's context, so the same dialog points at whichever app shows it.
 */
package com.selvoria.library;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.selvoria.header.R;

/**
 * The maker's credits: the app's name and version, the author, and links to the maker's web
 * page, an e-mail about the app, the app's store page and the maker's apps in the store. The
 * extra line shows only when extra is set.
 */
public class LCreditsDialog extends Dialog {
    static final String WEB = "http://www.selvoria.com";
    static final String MAIL = "apps@selvoria.com";
    static final String PUBLISHER = "Selvoria";

    private final String mName;
    private final boolean mExtra;
    private final int mVersion;

    public LCreditsDialog( Context context, String name, boolean extra, int version ){
        super( context );
        mName = name;
        mExtra = extra;
        mVersion = version;
    }

    // The content is set here, on show, so that the caller can still request window features.
    @Override
    protected void onCreate( Bundle savedInstanceState ){
        super.onCreate( savedInstanceState );
        Context context = getContext();
        // The layout must hold every id looked up below, because findViewById gives null for a
        // missing one and the next call on it throws; the title then reads, for example,
        // "Datenvolumen (Version 12)" for name "Datenvolumen" and version 12.
        setContentView( R.layout.dialog_credits );
        ( (TextView) findViewById( R.id.credits_credits ) ).setText( mName + " (Version " + mVersion + ")" );
        // GONE rather than INVISIBLE, so the hidden line also gives up its space in the layout.
        findViewById( R.id.credits_extra ).setVisibility( mExtra ? View.VISIBLE : View.GONE );
        ( (TextView) findViewById( R.id.creditsTextViewMail ) ).setText( "Feedback zu " + mName );
        ( (TextView) findViewById( R.id.creditsTextViewRate ) ).setText( mName + " bewerten" );

        link( R.id.creditsImageButtonWeb, new Intent( Intent.ACTION_VIEW, Uri.parse( WEB ) ) );
        Intent mail = new Intent( Intent.ACTION_SENDTO, Uri.parse( "mailto:" + MAIL ) );
        // The subject carries the package name after the app name, for example "Datenvolumen
        // (com.selvoria.tools.telekomdatenvolumen)".
        mail.putExtra( Intent.EXTRA_SUBJECT, mName + " (" + context.getPackageName() + ")" );
        link( R.id.creditsImageButtonMail, mail );
        // Built from the running package name, so this store page is always the app that shows the
        // dialog (CreditsTest checks that URI).
        link( R.id.creditsImageButtonRate, new Intent( Intent.ACTION_VIEW, Uri.parse( "market://details?id=" + context.getPackageName() ) ) );
        link( R.id.creditsImageButtonMore, new Intent( Intent.ACTION_VIEW, Uri.parse( "market://search?q=pub:" + PUBLISHER ) ) );
    }

    /**
     * The intent is final so the anonymous listener can keep it; every click starts that same
     * intent through the dialog's context.
     */
    private void link( int id, final Intent intent ){
        findViewById( id ).setOnClickListener( new View.OnClickListener() {
            public void onClick( View v ){
                getContext().startActivity( intent );
            }
        });
    }
}
