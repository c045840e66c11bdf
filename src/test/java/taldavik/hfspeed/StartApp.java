/*
 * Has no assertions. setup() runs activity_create, which asks for blecd; the service is then built
 * from the recorded start intent, since Robolectric does not start services itself. It prints
 * main's three texts and each posted notification.
 */
package taldavik.hfspeed;

import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

// The start under Robolectric: launches main, starts the service that main asked for, prints what they show.
@RunWith(RobolectricTestRunner.class)
public class StartApp {
	@Test
	public void start() {
		// Sends Android log output, including the BA stub's LogInfo lines, to stdout.
		ShadowLog.stream = System.out;
		// Disabled for the same Robolectric shadow issue as in HfSpeedTest.
		ShadowServiceManager.setServiceAvailability(android.content.Context.VIRTUAL_DEVICE_SERVICE, false);
		main activity = Robolectric.buildActivity(main.class).setup().get();
		Robolectric.buildService(blecd.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()).create().startCommand(0, 1);
		System.out.println("main shows: " + activity._lblttl.getText() + " | " + activity._chkspeak.getText() + " | " + activity._btnexit.getText());
		for (Notification n : shadowOf(activity.getSystemService(NotificationManager.class)).getAllNotifications())
			System.out.println("notification: " + n.extras.get(Notification.EXTRA_TITLE) + " / " + n.extras.get(Notification.EXTRA_TEXT));
	}
}
