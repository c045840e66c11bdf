// Stand-in for B4A's ServiceHelper: the notification channel and the foreground state of a service.
package anywheresoftware.b4a.objects;

import android.app.NotificationManager;
import anywheresoftware.b4a.BA;

public class ServiceHelper {
	static final String CHANNEL = "service";
	private final android.app.Service service;

	public ServiceHelper(android.app.Service service) { this.service = service; }

	public static void init() {
		BA.applicationContext.getSystemService(NotificationManager.class).createNotificationChannel(
				new android.app.NotificationChannel(CHANNEL, "Service", NotificationManager.IMPORTANCE_LOW));
	}

	public void StartForeground(int id, android.app.Notification notification) { service.startForeground(id, notification); }

	// The starter module's source is not part of this code: services start at once.
	public static class StarterHelper {
		public static Runnable waitForLayout;

		public static boolean startFromServiceCreate(BA ba, boolean wait) { return true; }

		public static boolean onStartCommand(BA ba) { return true; }
	}
}
