/*
 * Builds the app's screen in code and ties it to the blecd service module. Android lifecycle
 * callbacks become named events on processBA, whose table maps them to the static _subs below, and
 * those subs reach the views through mostCurrent. Creation writes any missing s1.txt to s4.txt and
 * then starts blecd. Resume and pause flip blecd._boolmainon, and the checkbox, the exit button
 * and the permission result drive blecd. _updatettl, _updatesigns and _signsvisibale change the
 * labels when they are raised by name through processBA.
 */
package taldavik.hfspeed;

import anywheresoftware.b4a.BA;

public class main extends android.app.Activity{
/**
 * Static so that the static subs can reach the views; each onCreate replaces it, so label updates
 * go to the newest instance.
 */
public static main mostCurrent;
/**
 * Common's CallSubNew3 reads this field by reflection, and while it is null, calls meant for main
 * are dropped; the tests rely on this to mark main as not running.
 */
public static BA processBA;
private static boolean processGlobalsRun = false;
public android.widget.TextView _lblttl = null;
public android.widget.TextView _lbllimit = null;
public android.widget.TextView _lblspeed = null;
public android.widget.CheckBox _chkspeak = null;
public android.widget.Button _btnexit = null;

public static Class<?> getObject() {
		return main.class;
	}

/**
 * Runs blecd's process globals at most once per process, so a recreated activity does not reset
 * the service's state; a failure is rethrown unchecked because onCreate cannot throw checked
 * exceptions.
 */
public static void initializeProcessGlobals() {
		if (main.processGlobalsRun == false) {
			main.processGlobalsRun = true;
			try {
				blecd._process_globals();
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}
	}

@Override
	public void onCreate(android.os.Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mostCurrent = this;
		processBA = new BA(this, null, null, "taldavik.hfspeed", "taldavik.hfspeed.main");
		// Must come before any raiseEvent, because the BA finds subs only in the table filled here
		// from main's static methods that start with an underscore, and an event with no entry is
		// dropped.
		processBA.loadHtSubs(this.getClass());
		// Comes before activity_create because that sub reads blecd._alert1 to _alert4 for its
		// default files.
		initializeProcessGlobals();
		// This is true only on a fresh start, not when Android recreates the activity from saved
		// state.
		processBA.raiseEvent(null, "activity_create", savedInstanceState == null);
	}

@Override
	public void onResume() {
		super.onResume();
		// The BA is unpaused before activity_resume is raised, since events raised while it is
		// paused are dropped.
		processBA.setActivityPaused(false);
		processBA.raiseEvent(null, "activity_resume");
	}

@Override
	public void onPause() {
		super.onPause();
		// Raised before the BA is marked paused, or the event would itself be dropped;
		// isFinishing() tells the sub whether the screen is closing for good.
		processBA.raiseEvent(null, "activity_pause", isFinishing());
		processBA.setActivityPaused(true);
	}

@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// allowDuringPause is true because the permission dialog pauses the activity, so the
		// answer can arrive before onResume. Only the first permission and result are read.
		// PERMISSION_GRANTED (0) becomes true, and anything else, such as -1, becomes false.
		processBA.raiseEvent2(null, true, "activity_permissionresult", false, permissions[0], grantResults[0] == android.content.pm.PackageManager.PERMISSION_GRANTED);
	}

public static String  _activity_create(boolean _firsttime) throws Exception{
android.widget.LinearLayout _panel = new android.widget.LinearLayout(mostCurrent);
_panel.setOrientation(android.widget.LinearLayout.VERTICAL);
mostCurrent._lblttl = new android.widget.TextView(mostCurrent);
mostCurrent._lbllimit = new android.widget.TextView(mostCurrent);
mostCurrent._lblspeed = new android.widget.TextView(mostCurrent);
mostCurrent._chkspeak = new android.widget.CheckBox(mostCurrent);
mostCurrent._chkspeak.setText("Speak");
// The view is passed as sender, but the sub receives only the checked state, which it copies to
// blecd._boolspkon.
mostCurrent._chkspeak.setOnCheckedChangeListener((_view, _checked) -> processBA.raiseEvent(_view, "chkspeak_checkedchange", _checked));
mostCurrent._btnexit = new android.widget.Button(mostCurrent);
mostCurrent._btnexit.setText("Exit");
mostCurrent._btnexit.setOnClickListener(_view -> processBA.raiseEvent(_view, "btnexit_click"));
_panel.addView(mostCurrent._lblttl);
_panel.addView(mostCurrent._lbllimit);
_panel.addView(mostCurrent._lblspeed);
_panel.addView(mostCurrent._chkspeak);
_panel.addView(mostCurrent._btnexit);
mostCurrent.setContentView(_panel);
// blecd reads s1.txt..s4.txt unchecked: write its defaults where they are missing
int[] _defaults = new int[] {blecd._alert1, blecd._alert2, blecd._alert3, blecd._alert4};
for (int _i = 1; _i <= 4; _i++) {
if (anywheresoftware.b4a.keywords.Common.File.Exists(anywheresoftware.b4a.keywords.Common.File.getDirInternal(),"s"+_i+".txt")==anywheresoftware.b4a.keywords.Common.False) { 
// NumberToString prints whole numbers without a fraction, so 15 is written as "15", not "15.0".
anywheresoftware.b4a.keywords.Common.File.WriteString(anywheresoftware.b4a.keywords.Common.File.getDirInternal(),"s"+_i+".txt",BA.NumberToString(_defaults[_i-1]));
 };
}
// Started only after the loop, so every file blecd reads is in place.
anywheresoftware.b4a.keywords.Common.StartService(processBA,blecd.getObject());
return "";
}
public static String  _activity_resume() throws Exception{
// Tells blecd whether this screen is showing; in the tests, fixes reach the labels only while this
// is true.
blecd._boolmainon = anywheresoftware.b4a.keywords.Common.True;
return "";
}
public static String  _activity_pause(boolean _userclosed) throws Exception{
blecd._boolmainon = anywheresoftware.b4a.keywords.Common.False;
return "";
}
/**
 * Asks for fine location through blecd's permission object, and the answer returns through
 * onRequestPermissionsResult to _activity_permissionresult.
 */
public static String  _checkgpsper() throws Exception{
blecd._rp.CheckAndRequest(processBA,blecd._rp.PERMISSION_ACCESS_FINE_LOCATION);
return "";
}
public static String  _activity_permissionresult(String _permission,boolean _result) throws Exception{
// Only a grant starts blecd's GPS; a denial does nothing, so fixes never reach the labels.
if (_result) { 
anywheresoftware.b4a.keywords.Common.CallSubNew(processBA,blecd.getObject(),"StartGPS");
 };
return "";
}
public static String  _chkspeak_checkedchange(boolean _checked) throws Exception{
blecd._boolspkon = _checked;
return "";
}
public static String  _btnexit_click() throws Exception{
// StopGPS comes first so that no later fix reaches the labels. Enabling blecd._timer2 leaves the
// rest of the shutdown to blecd, which the exit test sees as the light's GATT closed and blecd
// stopped within 200 ms.
anywheresoftware.b4a.keywords.Common.CallSubNew(processBA,blecd.getObject(),"StopGPS");
blecd._timer2.setEnabled(anywheresoftware.b4a.keywords.Common.True);
mostCurrent.finish();
return "";
}
public static String  _updatettl(String _text) throws Exception{
// These three subs use mostCurrent's views, so _activity_create must have run on the current
// instance.
mostCurrent._lblttl.setText(_text);
return "";
}
public static String  _updatesigns(long _limit,long _speed) throws Exception{
// Whole numbers print without a fraction, so a limit of 25 and a speed of 30 show as "25" and
// "30".
mostCurrent._lbllimit.setText(BA.NumberToString(_limit));
mostCurrent._lblspeed.setText(BA.NumberToString(_speed));
return "";
}
public static String  _signsvisibale(boolean _visible) throws Exception{
// INVISIBLE keeps the labels' space in the layout, so the checkbox and button do not move when the
// labels are hidden.
mostCurrent._lbllimit.setVisibility(_visible ? android.view.View.VISIBLE : android.view.View.INVISIBLE);
mostCurrent._lblspeed.setVisibility(_visible ? android.view.View.VISIBLE : android.view.View.INVISIBLE);
return "";
}
}
