// Stand-in for B4A's Notification: an Android Notification shown through NotificationManager.
package anywheresoftware.b4a.objects;

import android.app.Notification;
import android.app.NotificationManager;
import anywheresoftware.b4a.BA;

public class NotificationWrapper extends anywheresoftware.b4a.AbsObjectWrapper<Notification> {
	private Notification.Builder builder;
	private int defaults;

	public void Initialize() { builder = new Notification.Builder(BA.applicationContext, ServiceHelper.CHANNEL); }

	public void setAutoCancel(boolean autoCancel) { builder.setAutoCancel(autoCancel); }

	public void setOnGoingEvent(boolean ongoing) { builder.setOngoing(ongoing); }

	public void setSound(boolean sound) { setDefault(Notification.DEFAULT_SOUND, sound); }

	public void setVibrate(boolean vibrate) { setDefault(Notification.DEFAULT_VIBRATE, vibrate); }

	private void setDefault(int flag, boolean on) { builder.setDefaults(defaults = on ? defaults | flag : defaults & ~flag); }

	public void setIcon(String drawable) {
		android.content.Context c = BA.applicationContext;
		builder.setSmallIcon(c.getResources().getIdentifier(drawable, "drawable", c.getPackageName()));
	}

	public void setNumber(int number) { builder.setNumber(number); }

	public void SetInfo(BA ba, String title, String body, Object activity) {
		android.content.Context c = BA.applicationContext;
		builder.setContentTitle(title).setContentText(body).setContentIntent(android.app.PendingIntent.getActivity(c, 0,
				new android.content.Intent(c, (Class<?>) activity), android.app.PendingIntent.FLAG_IMMUTABLE));
		setObject(builder.build());
	}

	public void Notify(int id) { BA.applicationContext.getSystemService(NotificationManager.class).notify(id, getObject()); }

	public void Cancel(int id) { BA.applicationContext.getSystemService(NotificationManager.class).cancel(id); }
}
