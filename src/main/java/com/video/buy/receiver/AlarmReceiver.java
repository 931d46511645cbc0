/*
 * Schedules or cancels a per-product alarm and, when it fires, posts a notification that opens the
 * product detail screen. alarm() puts the product id and title in the broadcast under the same
 * keys that onReceive reads back. The id, parsed as an integer, is the request code, so each
 * numeric id gets its own PendingIntent and its own notification.
 */
package com.video.buy.receiver;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v7.app.NotificationCompat;

import com.video.buy.R;
import com.video.buy.ui.GoodsDetailUI;

import java.text.SimpleDateFormat;

public class AlarmReceiver extends BroadcastReceiver {
	private NotificationManager manager;
	public static final String ALARM_RECEIVER = "sytedex.receiver.action.ALARM";

	@Override
	public void onReceive(Context context, Intent intent) {
		manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		String id = intent.getStringExtra("intent:id");
		String notificationTitle = intent.getStringExtra("intent:title");
		Intent detailIntent = new Intent(context, GoodsDetailUI.class);
		detailIntent.putExtra("intent:id", id);
		// A null or non-numeric id keeps the value 1, so all such notifications replace each
		// other.
		int requestCode = 1;
		try {
			requestCode = Integer.parseInt(id);
		} catch (Exception e) {

		}
		PendingIntent pending = PendingIntent.getActivity(context, requestCode, detailIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
		builder.setContentTitle(context.getString(R.string.app_name) + "秒杀提醒")
				.setContentText(notificationTitle + "马上开抢了")
				.setSmallIcon(R.drawable.ic_launcher)
				.setDefaults(Notification.DEFAULT_ALL)
				.setContentIntent(pending)
				.setAutoCancel(true);
		manager.notify(requestCode, builder.build());
	}

	public static void alarm(Context context, final String productId, String title, String sys, String startTime, long timeUsed, boolean alarm) {
		Intent intent = new Intent(context, AlarmReceiver.class);
		intent.setAction(ALARM_RECEIVER);
		intent.putExtra("intent:id", productId);
		intent.putExtra("intent:title", title);
		int requestCode = 0;
		try {
			requestCode = Integer.parseInt(productId);
		} catch (Exception e) {

		}
		// Cancelling only works if the intent and request code match the ones used when the alarm
		// was scheduled.
		PendingIntent sender = PendingIntent.getBroadcast(context, requestCode, intent, 0);
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		if (!alarm) {
			long triggerAtMillis = 0;
			try {
				SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				// Example: a start of 12:00:00 and sys of 11:50:00 give 600000 ms, so after ten
				// minutes are subtracted the trigger equals timeUsed. If parsing fails, the
				// trigger stays 0.
				long timeSys = format.parse(startTime).getTime() - format.parse(sys).getTime();
				// fire ten minutes before the sale starts
				triggerAtMillis = timeSys + timeUsed - 10 * 60 * 1000;
			} catch (Exception e) {

				e.printStackTrace();
			}
			am.set(AlarmManager.RTC_WAKEUP, triggerAtMillis, sender);
		} else {
			am.cancel(sender);
		}
	}
}
