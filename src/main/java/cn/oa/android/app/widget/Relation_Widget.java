/*
 * Home-screen widget provider that rebuilds each widget's view from R.layout.relation_widget and
 * wires three click targets to launch WidgetEnter, each with a different "goto" extra: contact,
 * tel_meeting or newpms. onUpdate walks the widget ids and hands each one to the static
 * updateAppWidget, which can also be called directly with a single id. Both onEnabled and
 * updateAppWidget overwrite the shared static remoteViews field. The other lifecycle callbacks
 * only defer to the superclass.
 */
package cn.oa.android.app.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.RemoteViews;

import cn.oa.android.app.R;
import cn.oa.android.app.WidgetEnter;

/**
 * Implementation of App Widget functionality.
 */
public class Relation_Widget extends AppWidgetProvider {
	/**
	 * Shared by all instances and calls; each updateAppWidget call replaces it with a fresh
	 * RemoteViews before binding the click targets.
	 */
	private static RemoteViews remoteViews;

	@Override
	public void onDeleted(Context context, int[] appWidgetIds) {
		super.onDeleted(context, appWidgetIds);
	}

	@Override
	public void onDisabled(Context context) {
		super.onDisabled(context);
	}

	@Override
	public void onEnabled(Context context) {
		super.onEnabled(context);
		remoteViews = new RemoteViews(context.getPackageName(), R.layout.relation_widget);

	}

	@Override
	public void onReceive(Context context, Intent intent) {
		super.onReceive(context, intent);
	}

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager,
			int[] appWidgetIds) {
		super.onUpdate(context, appWidgetManager, appWidgetIds);
		final int N = appWidgetIds.length;
		for (int i = 0; i < N; i++) {
			int appWidgetId = appWidgetIds[i];
			updateAppWidget(context, appWidgetManager, appWidgetId);
		}
	}

	public static void updateAppWidget(Context context,
			AppWidgetManager appWidgetManager, int appWidgetId) {

		remoteViews = new RemoteViews(context.getPackageName(),
				R.layout.relation_widget);
		Intent tIntent = new Intent(context, WidgetEnter.class);
		tIntent.putExtra("goto", "contact");
		// Putting the widget id in the data URI makes each widget's intent distinct, because
		// PendingIntent matching ignores extras; without it, every widget would share one
		// PendingIntent per request code.
		tIntent.setData(ContentUris.withAppendedId(Uri.EMPTY, appWidgetId));
		// Request codes 3, 4 and 5 keep the three targets apart, and FLAG_CANCEL_CURRENT drops any
		// earlier matching PendingIntent so the new extras take effect.
		PendingIntent targetPendingIntent = PendingIntent.getActivity(context,
				3, tIntent, PendingIntent.FLAG_CANCEL_CURRENT);
		remoteViews.setOnClickPendingIntent(R.id.relation_widget_contact_area, targetPendingIntent);
		remoteViews.setOnClickPendingIntent(R.id.relation_widget_contact,
				targetPendingIntent);
		// Each push sends the RemoteViews with every binding made so far, so the third push
		// carries all three click handlers.
		appWidgetManager.updateAppWidget(appWidgetId, remoteViews);

		tIntent = new Intent(context, WidgetEnter.class);
		tIntent.putExtra("goto", "tel_meeting");
		tIntent.setData(ContentUris.withAppendedId(Uri.EMPTY, appWidgetId));
		targetPendingIntent = PendingIntent.getActivity(context, 4, tIntent,
				PendingIntent.FLAG_CANCEL_CURRENT);
		remoteViews.setOnClickPendingIntent(R.id.resound_layout, targetPendingIntent);
		remoteViews.setOnClickPendingIntent(R.id.relation_widget_tel,
				targetPendingIntent);
		appWidgetManager.updateAppWidget(appWidgetId, remoteViews);

		tIntent = new Intent(context, WidgetEnter.class);
		tIntent.putExtra("goto", "newpms");
		tIntent.setData(ContentUris.withAppendedId(Uri.EMPTY, appWidgetId));
		targetPendingIntent = PendingIntent.getActivity(context, 5, tIntent,
				PendingIntent.FLAG_CANCEL_CURRENT);
		remoteViews.setOnClickPendingIntent(R.id.relation_widget_pms_area, targetPendingIntent);
		remoteViews.setOnClickPendingIntent(R.id.relation_widget_pms,
				targetPendingIntent);
		appWidgetManager.updateAppWidget(appWidgetId, remoteViews);

	}

}
