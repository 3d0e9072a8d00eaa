// Stand-in for the operator's portal page (a server that can't be had here). It serves
// /portal/home on this machine, built on each request from the line's state it was started with:
// tariff name, included and used volume in MB, and the time left until the end of the month.
package portal;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.time.Duration;
import java.time.LocalDateTime;
import java.util.Locale;

public class PortalStandIn {
    private final HttpServer mServer;
    private final String mTariff;
    private final long mIncludedMb;
    private final long mUsedMb;

    /** Starts serving on the loopback address; port 0 takes a free port. */
    public PortalStandIn( int port, String tariff, long includedMb, long usedMb ) throws IOException {
        mTariff = tariff;
        mIncludedMb = includedMb;
        mUsedMb = usedMb;
        mServer = HttpServer.create( new InetSocketAddress( InetAddress.getLoopbackAddress(), port ), 0 );
        mServer.createContext( "/portal/home", exchange -> {
            byte[] body = page().getBytes( "UTF-8" );
            exchange.getResponseHeaders().set( "Content-Type", "text/html; charset=utf-8" );
            exchange.sendResponseHeaders( 200, body.length );
            try( OutputStream out = exchange.getResponseBody() ){
                out.write( body );
            }
        });
        mServer.start();
    }

    public String url(){
        return "http://127.0.0.1:" + mServer.getAddress().getPort() + "/portal/home";
    }

    public void stop(){
        mServer.stop( 0 );
    }

    String page(){
        LocalDateTime now = LocalDateTime.now();
        Duration left = Duration.between( now, now.toLocalDate().withDayOfMonth( 1 ).plusMonths( 1 ).atStartOfDay() );
        StringBuilder html = new StringBuilder( "<html><head><title>Datenvolumen</title></head><body>\n" );
        html.append( "<div class=\"tariff\"><h2 class=\"ssdAfter emphasized\">" ).append( mTariff ).append( "</h2></div>\n" );
        html.append( "<div>Inklusivvolumen: <span class=\"infoValue totalVolume\">" ).append( volume( mIncludedMb ) ).append( "</span></div>\n" );
        html.append( "<div><span class=\"colored\">" ).append( volume( mUsedMb ) ).append( "</span> von " )
            .append( volume( mIncludedMb ) ).append( " mit voller Geschwindigkeit verbraucht</div>\n" );
        if( mUsedMb >= mIncludedMb ){
            html.append( "<div class=\"notice\">Inklusivvolumen mit voller Geschwindigkeit verbraucht</div>\n" );
        }
        html.append( "<div>Verbleibende Zeit: <div class=\"infoValue remainingTime\"><span class=\"number\">" ).append( left.toDays() )
            .append( "</span> Tage und <span class=\"number\">" ).append( left.toHours() % 24 ).append( "</span> Std.</div></div>\n" );
        return html.append( "</body></html>\n" ).toString();
    }

    /** As the portal shows a volume: MB below 1 GB, else GB, with a German decimal comma. */
    static String volume( long mb ){
        if( mb < 1024 ) return mb + " MB";
        return new DecimalFormat( "0.##", DecimalFormatSymbols.getInstance( Locale.GERMANY ) ).format( mb / 1024.0 ) + " GB";
    }

    /** Arguments: port, tariff name, included volume (MB), used volume (MB). */
    public static void main( String[] args ) throws IOException {
        PortalStandIn portal = new PortalStandIn( Integer.parseInt( args[0] ), args[1], Long.parseLong( args[2] ), Long.parseLong( args[3] ) );
        System.out.println( "Portal stand-in: " + portal.url() );
    }
}
