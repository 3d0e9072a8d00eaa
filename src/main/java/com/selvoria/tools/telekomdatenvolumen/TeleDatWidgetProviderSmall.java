/*
 * Refreshes the small home-screen widgets on a background thread. When TeleDatActivity.isWifi
 * reports false, it first calls TeleDatActivity.getData with the stored preferences. Then, for
 * each widget id, it calls loadData and reads TeleDatActivity's static mUsedText to fill the
 * widget's single text view. Each widget is also set so a tap broadcasts a new update for the
 * whole id list.
 */
package com.selvoria.tools.telekomdatenvolumen;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;
import android.widget.RemoteViews;

public class TeleDatWidgetProviderSmall extends AppWidgetProvider {
    /**
     * Overwritten on every onUpdate. The worker thread below never reads these fields.
     */
    public static int[] mAppWidgetIds;
    public static AppWidgetManager mAppWidgetManager;
    public static Context mContext;

    /**
     * As in the larger provider, the worker thread uses this call's own arguments, not the static
     * fields that any later onUpdate overwrites.
     */
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        mContext = context;
        mAppWidgetIds = appWidgetIds;
        mAppWidgetManager = appWidgetManager;
        new Thread(new Runnable() {
            @SuppressWarnings("deprecation")
			public void run() {
                String log = "";
                Log.d("beewhale", "widget touched");
                SharedPreferences prefs = context.getSharedPreferences(TeleDatActivity.PREFS_NAME, Context.MODE_PRIVATE);
                // getData is skipped when isWifi returns true, so the widget then shows only what
                // loadData gives from the stored preferences.
                if (!TeleDatActivity.isWifi(context)) {
                    log += "|wifi disabled|\n";
                    TeleDatActivity.getData(context, prefs, true);
                    log += "|new data: " + TeleDatActivity.mUsedText + "|\n";
                    log += "|new data: " + TeleDatActivity.mRemainingText + "|\n";
                }
                Log.d("beewhale", "data loaded ");
                for (int appWidgetId : appWidgetIds) {
                    log += "|update widget: " + appWidgetId + "|\n";
                    RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.widget_small);
                    // Called again for each widget id, so every widget reads the same preference
                    // values into TeleDatActivity's static text fields.
                    TeleDatActivity.loadData(prefs);
                    // Kept when mUsedText is null, because the NullPointerException is caught and
                    // ignored.
                    String out = "Fehler. \nBitte Daten über App abfragen.";
                    // put the label up to the colon on its own line
                    try {
                        // For "Verbraucht: 1 GB", end is 10 and out becomes "Verbraucht:\n 1 GB".
                        // With no colon, end is -1, so out is "\n" followed by the whole text.
                        int end = TeleDatActivity.mUsedText.indexOf(":");
                        out = TeleDatActivity.mUsedText.substring(0, end + 1) + "\n" + TeleDatActivity.mUsedText.substring(end + 1, TeleDatActivity.mUsedText.length());
                    } catch (Exception e) {
                    }
                    remoteViews.setTextViewText(R.id.widgetTextViewUsed, out);
                    log += "|set text ViewUsed: " + out + "|\n";
                    Log.d("beewhale", "widget loaded");
                    Intent intent = new Intent(context, TeleDatWidgetProviderSmall.class);
                    intent.setAction("android.appwidget.action.APPWIDGET_UPDATE");
                    intent.putExtra("appWidgetIds", appWidgetIds);
                    // With request code 0, all widgets share one PendingIntent holding the newest id
                    // list, so a tap refreshes every widget.
                    remoteViews.setOnClickPendingIntent(R.id.widgetText, PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT));
                    appWidgetManager.updateAppWidget(appWidgetId, remoteViews);
                }
                Log.d("beewhale", log);
            }
        }).start();
    }
}
