package com.briledor.android.modules.launcher.startwidget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.briledor.android.modules.launcher.R;

/**
 * Provider of the start widget.
 */
public class StartWidgetProvider extends AppWidgetProvider
{
	@Override
	public void onUpdate(final Context context, final AppWidgetManager appWidgetManager, final int[] appWidgetIds)
	{
		RemoteViews startWidgetView = new RemoteViews(context.getPackageName(), R.layout.launcher_mod_widget_layout);
		// Updates every instance of this provider by component, not only appWidgetIds, so all
		// placed widgets share one view.
		ComponentName startWidgetComponentName = new ComponentName(context, StartWidgetProvider.class);

		PendingIntent pendingSelfIntent = getPendingSelfIntent(context);
		// Open the start widget activity when the root layout is clicked
		startWidgetView.setOnClickPendingIntent(R.id.rootStartWidgetFrameLayout, pendingSelfIntent);

		// Tell the AppWidgetManager to perform an update on the current app widget
		appWidgetManager.updateAppWidget(startWidgetComponentName, startWidgetView);
	}

	/**
	 * Define action to do.
	 * @param context context
	 * @return a pending intent
	 */
	protected PendingIntent getPendingSelfIntent(final Context context)
	{
		Intent myIntent = new Intent(StartWidgetActivity.ACTION_START);

		// FLAG_IMMUTABLE is required when targeting Android 12 and later. The fixed request code
		// and action make each call return the same PendingIntent.
		return PendingIntent.getActivity(context, 123, myIntent, PendingIntent.FLAG_IMMUTABLE);
	}
}
