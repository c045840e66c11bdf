// Stand-in for B4A's GPS library: fixes from LocationManager's GPS provider.
package anywheresoftware.b4a.gps;

import android.location.LocationManager;
import anywheresoftware.b4a.BA;

public class GPS {
	private String event;
	private android.location.LocationListener listener;

	public void Initialize(String eventName) { event = eventName + "_locationchanged"; }

	public void Start(BA ba, long minimumTime, float minimumDistance) {
		listener = location -> {
			LocationWrapper fix = new LocationWrapper();
			fix.setObject(location);
			ba.raiseEvent(this, event, fix);
		};
		locationManager().requestLocationUpdates(LocationManager.GPS_PROVIDER, minimumTime, minimumDistance, listener, android.os.Looper.getMainLooper());
	}

	public void Stop() { locationManager().removeUpdates(listener); }

	private static LocationManager locationManager() { return BA.applicationContext.getSystemService(LocationManager.class); }
}
