// Stand-in for B4A's Location: an android.location.Location.
package anywheresoftware.b4a.gps;

public class LocationWrapper extends anywheresoftware.b4a.AbsObjectWrapper<android.location.Location> {
	/**
	 * Takes only decimal degrees here; B4A's Initialize2 also accepts degree-minute and
	 * degree-minute-second strings.
	 */
	public void Initialize2(String latitude, String longitude) {
		setObject(new android.location.Location(""));
		setLatitude(Double.parseDouble(latitude));
		setLongitude(Double.parseDouble(longitude));
	}

	public double getLatitude() { return getObject().getLatitude(); }

	public void setLatitude(double latitude) { getObject().setLatitude(latitude); }

	public double getLongitude() { return getObject().getLongitude(); }

	public void setLongitude(double longitude) { getObject().setLongitude(longitude); }

	public float getSpeed() { return getObject().getSpeed(); }

	public float DistanceTo(android.location.Location other) { return getObject().distanceTo(other); }
}
