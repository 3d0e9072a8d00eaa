// Stand-in for the ad service's AdView (the ad service is not rebuilt here): a banner-sized grey
// placeholder that loads nothing.
package com.google.ads;

import android.app.Activity;
import android.view.Gravity;
import android.widget.TextView;

public class AdView extends TextView {

    /**
     * The ad unit id is ignored in this stub, while the library's AdView uses it to choose which
     * ads to request.
     */
    public AdView( Activity activity, AdSize size, String adUnitId ){
        super( activity );
        float density = activity.getResources().getDisplayMetrics().density;
        setMinimumWidth( (int) ( size.width * density ) );
        setMinimumHeight( (int) ( size.height * density ) );
        setBackgroundColor( 0xFFBDBDBD );
        setTextColor( 0xFF212121 );
        setGravity( Gravity.CENTER );
        setText( "Anzeige" );
    }

    public void loadAd( AdRequest request ){
    }

    /**
     * An empty body here, while the library's destroy releases the banner's resources.
     */
    public void destroy(){
    }
}
