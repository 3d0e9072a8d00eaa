package com.selvoria.tools.telekomdatenvolumen;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.util.Log;
import android.widget.RemoteViews;

public class TeleDatWidgetProvider extends AppWidgetProvider {
    public static int[] mAppWidgetIds;
    public static AppWidgetManager mAppWidgetManager;
    public static Context mContext;

    /**
     * Stores the arguments in static fields. The worker thread uses this call's own arguments, so
     * a later onUpdate that overwrites the fields does not change what an earlier thread updates.
     */
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        mContext = context;
        mAppWidgetIds = appWidgetIds;
        mAppWidgetManager = appWidgetManager;
        // The work runs on a separate thread so that onUpdate returns at once.
        new Thread(new Runnable() {
            @SuppressWarnings("deprecation")
			public void run() {
                String log = "";
                Log.d("beewhale", "widget touched");
                SharedPreferences prefs = context.getSharedPreferences(TeleDatActivity.PREFS_NAME, Context.MODE_PRIVATE);
                // New data is fetched only when isWifi returns false. Otherwise the widgets show
                // whatever loadData reads from the stored preferences.
                if (!TeleDatActivity.isWifi(context)) {
                    log += "|wifi disabled|\n";
                    log += "\n" + TeleDatActivity.getData(context, prefs, true);
                    log += "|new data: " + TeleDatActivity.mUsedText + "|\n";
                    log += "|new data: " + TeleDatActivity.mRemainingText + "|\n";
                }
                Log.d("beewhale", "data loaded ");
                for (int appWidgetId : appWidgetIds) {
                    log += "|update widget: " + appWidgetId + "|\n";
                    RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.widget);
                    // Reloads mUsedText and mRemainingText from prefs once per widget, so every
                    // widget shows the same values.
                    TeleDatActivity.loadData(prefs);
                    String out = "Fehler. \nBitte Daten über App abfragen.";
                    // put the label up to the colon on its own line
                    try {
                        // With no colon, indexOf gives -1 and end + 1 is 0, so the whole text
                        // follows a leading line break. "Verbraucht: 1 GB" becomes "Verbraucht:\n
                        // 1 GB". A null text throws, and the catch keeps the error message.
                        int end = TeleDatActivity.mUsedText.indexOf(":");
                        out = TeleDatActivity.mUsedText.substring(0, end + 1) + "\n" + TeleDatActivity.mUsedText.substring(end + 1, TeleDatActivity.mUsedText.length());
                    } catch (Exception e) {
                    }
                    remoteViews.setTextViewText(R.id.widgetTextViewUsed, out);
                    log += "|set text ViewUsed: " + out + "|\n";
                    String output = "";
                    try {
                        // This is the same split. On failure the field stays blank.
                        int end = TeleDatActivity.mRemainingText.indexOf(":");
                        output = TeleDatActivity.mRemainingText.substring(0, end + 1) + "\n" + TeleDatActivity.mRemainingText.substring(end + 1, TeleDatActivity.mRemainingText.length());
                    } catch (Exception e2) {
                    }
                    remoteViews.setTextViewText(R.id.widgetTextViewRemaining, output);
                    log += "|set text ViewRemaining: " + output + "|\n";
                    Log.d("beewhale", "widget loaded");
                    Intent intent = new Intent(context, TeleDatWidgetProvider.class);
                    intent.setAction("android.appwidget.action.APPWIDGET_UPDATE");
                    intent.putExtra("appWidgetIds", appWidgetIds);
                    // Every widget uses request code 0 and an equal intent, so they all share one
                    // PendingIntent. Its extras are replaced with the latest id list, and a tap
                    // refreshes all widgets.
                    remoteViews.setOnClickPendingIntent(R.id.widgetText, PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT));
                    Intent activityIntent = new Intent(context, TeleDatActivity.class);
                    activityIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
                    // A new task is required to start an activity from a non-activity context.
                    activityIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // The data URI embeds the extras, so each widget id gets its own
                    // PendingIntent. Without it, intents that differ only in extras would collapse
                    // into one.
                    activityIntent.setData(Uri.parse(activityIntent.toUri(Intent.URI_INTENT_SCHEME)));
                    remoteViews.setOnClickPendingIntent(R.id.widgetImage, PendingIntent.getActivity(context, 0, activityIntent, PendingIntent.FLAG_UPDATE_CURRENT));
                    appWidgetManager.updateAppWidget(appWidgetId, remoteViews);
                }
                Log.d("beewhale", log);
            }
        }).start();
    }
}
