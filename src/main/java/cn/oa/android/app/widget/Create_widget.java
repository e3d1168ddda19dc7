/*
 * Home-screen widget provider that, for each widget id being updated, wires three shortcut areas
 * to launch WidgetEnter with a "goto" extra of newtask, newplan or newreport. Each target is bound
 * to two views, and the remote views are pushed to the widget manager after each pair is bound.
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

public class Create_widget extends AppWidgetProvider {

	/**
	 * Shared by every call; onEnabled and each updateAppWidget replace it with fresh RemoteViews
	 * built from card_widget.
	 */
	private static RemoteViews views;
	
	@Override
	public void onDeleted(final Context context, int[] appWidgetIds) {
		super.onDeleted(context, appWidgetIds);
		
	}

	@Override
	public void onDisabled(final Context context) {
		super.onDisabled(context);
		
	}

	@Override
	public void onEnabled(Context context) {
		super.onEnabled(context);
		views = new RemoteViews(context.getPackageName(),R.layout.card_widget); 
		
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		super.onReceive(context, intent);
		
	}

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager,
			int[] appWidgetIds) {
		super.onUpdate(context, appWidgetManager, appWidgetIds);
		for(int widgetId: appWidgetIds){
			updateAppWidget(context,appWidgetManager,widgetId);
		}
	}

	public static void updateAppWidget(final Context context,
			AppWidgetManager appWidgetManager, int id) {
		views = new RemoteViews(context.getPackageName(),R.layout.card_widget);
		
		Intent task = new Intent(context,WidgetEnter.class);
		task.putExtra("goto", "newtask");
		// Extras are ignored when PendingIntents are matched, so putting the widget id into the
		// data URI keeps the intents of different widgets apart.
		task.setData(ContentUris.withAppendedId(Uri.EMPTY, id));
		
		// Request codes 0, 1 and 2 keep the three targets of one widget apart; FLAG_CANCEL_CURRENT
		// cancels any earlier matching PendingIntent and creates a new one.
		PendingIntent pt = PendingIntent.getActivity(context, 0, task, PendingIntent.FLAG_CANCEL_CURRENT);
		views.setOnClickPendingIntent(R.id.card_widget_area1, pt);
		views.setOnClickPendingIntent(R.id.widget_task, pt);
		
		appWidgetManager.updateAppWidget(id, views);
		
		Intent project = new Intent(context,WidgetEnter.class);
		project.putExtra("goto", "newplan");
		project.setData(ContentUris.withAppendedId(Uri.EMPTY, id));
		
		PendingIntent pj = PendingIntent.getActivity(context, 1, project, PendingIntent.FLAG_CANCEL_CURRENT);
		views.setOnClickPendingIntent(R.id.card_widget_area2, pj);
		views.setOnClickPendingIntent(R.id.widget_project, pj);
		
		appWidgetManager.updateAppWidget(id, views);
		
		Intent report = new Intent(context,WidgetEnter.class);
		report.putExtra("goto", "newreport");
		report.setData(ContentUris.withAppendedId(Uri.EMPTY, id));
		
		PendingIntent pr = PendingIntent.getActivity(context, 2, report, PendingIntent.FLAG_CANCEL_CURRENT);
		views.setOnClickPendingIntent(R.id.card_widget_area3, pr);
		views.setOnClickPendingIntent(R.id.widget_report, pr);
		
		// This last push carries all three click bindings.
		appWidgetManager.updateAppWidget(id, views);
		
	}

}
