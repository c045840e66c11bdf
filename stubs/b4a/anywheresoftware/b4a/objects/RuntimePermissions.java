// Stand-in for B4A's RuntimePermissions: Android's runtime permission check and request.
package anywheresoftware.b4a.objects;

import anywheresoftware.b4a.BA;

public class RuntimePermissions {
	public static final String PERMISSION_ACCESS_FINE_LOCATION = android.Manifest.permission.ACCESS_FINE_LOCATION;

	public boolean Check(String permission) {
		return BA.applicationContext.checkSelfPermission(permission) == android.content.pm.PackageManager.PERMISSION_GRANTED;
	}

	// the activity's answer to the request raises the same event
	public void CheckAndRequest(BA ba, String permission) {
		if (Check(permission))
			ba.raiseEvent(null, "activity_permissionresult", permission, true);
		else
			((android.app.Activity) ba.context).requestPermissions(new String[] {permission}, 1);
	}
}
