/*
 * Runs as a foreground Android service that ties GPS speed, an online speed-limit lookup and a
 * Bluetooth LE light together. Each GPS fix stores the speed in mph; after the phone moves more
 * than 250 m from the last lookup point, an HTTP request is sent and its XML reply is parsed for
 * the speed limit. How far the speed is over the limit then picks hex commands to write to the
 * light and an optional spoken warning. The BLE manager scans, connects to a device by name and
 * rescans on disconnect, while a 3 s timer repeats the limit check and sends status text to main.
 * All of it shares static state, so service_create must run before service_start, which reads the
 * settings files and starts the scan and GPS.
 */
package taldavik.hfspeed;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.ServiceHelper;

public class blecd extends  android.app.Service{
	/**
	 * Lets a broadcast start this service: the received intent is nested under the
	 * b4a_internal_intent extra, and handleStart unwraps it again.
	 */
	public static class blecd_BR extends android.content.BroadcastReceiver {

		@Override
		public void onReceive(android.content.Context context, android.content.Intent intent) {
			android.content.Intent in = new android.content.Intent(context, blecd.class);
			if (intent != null)
				in.putExtra("b4a_internal_intent", intent);
            context.startService(in);
		}

	}
    /**
     * Set in onCreate and cleared in onDestroy; the event subs reach main through it, so those
     * calls need a live service.
     */
    static blecd mostCurrent;
	public static boolean _boolauto = false;
public static boolean _booldim = false;
public static anywheresoftware.b4a.obejcts.TTS _tts1 = null;
public static boolean _boolleft = false;
public static boolean _gpsstarted = false;
public static anywheresoftware.b4a.gps.GPS _gps1 = null;
public static anywheresoftware.b4a.objects.RuntimePermissions _rp = null;
public static int _ii = 0;
/**
 * Speed from the latest GPS fix, already converted to mph.
 */
public static double _speed = 0;
public static double _lngdistance = 0;
public static anywheresoftware.b4a.objects.BleManager2 _manager = null;
public static anywheresoftware.b4a.objects.Timer _timer1 = null;
public static anywheresoftware.b4a.objects.Timer _timer2 = null;
public static anywheresoftware.b4a.objects.Timer _timer3 = null;
public static anywheresoftware.b4a.objects.NotificationWrapper _n = null;
public static anywheresoftware.b4a.objects.NotificationWrapper _n1 = null;
public static boolean _boolsolid = false;
public static boolean _isconnected = false;
public static boolean _extcedconn = false;
public static boolean _oktowrite = false;
public static boolean _boollaser = false;
public static boolean _boolparking = false;
/**
 * Lower bounds, in mph over the limit, of the four warning bands used by _lightwork; these
 * defaults are overwritten from s1.txt to s4.txt in service_start.
 */
public static int _alert1 = 0;
public static int _alert2 = 0;
public static int _alert3 = 0;
public static int _alert4 = 0;
public static anywheresoftware.b4a.objects.SaxParser _parser = null;
public static double _speedlimit = 0;
/**
 * Rounded limit in mph; 0 means no usable limit, and the timer and sign updates check for that.
 */
public static long _longspeedlimit = 0;
public static String _strlatlong = "";
/**
 * _loc1 is the latest fix and _loc2 is where the last lookup was sent; the distance between them
 * decides when to look up again.
 */
public static anywheresoftware.b4a.gps.LocationWrapper _loc1 = null;
public static anywheresoftware.b4a.gps.LocationWrapper _loc2 = null;
public static float _distance = 0f;
public static String _strspeech = "";
public static boolean _boolspkon = false;
public static boolean _boolspkready = false;
public static String _strappid = "";
public static String _strappcode = "";
public static String _strspeedlimit = "";
public static boolean _boolmainon = false;
public static boolean _boollighton = false;
public main _main = null;
public starter _starter = null;
public httputils2service _httputils2service = null;
public heres _heres = null;
public s2 _s2 = null;
public s3 _s3 = null;

public static Class<?> getObject() {
		return blecd.class;
	}

@Override
	public void onCreate() {
		super.onCreate();
		mostCurrent = this;
        if (processBA == null) {
		    // The BA context is built only once per process, so the globals init and sub table
		    // below also run only once, even when the service is created again.
		    processBA = new BA(this, null, null, "taldavik.hfspeed", "taldavik.hfspeed.blecd");
			if (BA.isShellModeRuntimeCheck(processBA)) {
				processBA.raiseEvent2(null, true, "SHELL", false);
		    }
            try {
                Class<?> c = Class.forName(BA.applicationContext.getPackageName() + ".main");
                // initializeProcessGlobals is called through reflection on main, which fills every
                // static field through _process_globals before any event sub runs.
                c.getMethod("initializeProcessGlobals").invoke(null, null);
            } catch (Exception e) {
				throw new RuntimeException(e);
			}
            // Maps lower-case sub names to methods; handleStart looks up service_start in this
            // table.
            processBA.loadHtSubs(this.getClass());
            ServiceHelper.init();
        }
        _service = new ServiceHelper(this);
        processBA.service = this;
        
        if (BA.isShellModeRuntimeCheck(processBA)) {
			processBA.raiseEvent2(null, true, "CREATE", true, "taldavik.hfspeed.blecd", processBA, _service, anywheresoftware.b4a.keywords.Common.Density);
		}
        // service_create is raised now only if the starter step is finished; otherwise
        // onStartCommand defers it, together with the start, to waitForLayout.
        if (ServiceHelper.StarterHelper.startFromServiceCreate(processBA, false)) {
            processBA.setActivityPaused(false);
            BA.LogInfo("** Service (blecd) Create **");
            processBA.raiseEvent(null, "service_create");
        }
        processBA.runHook("oncreate", this, null);
    }
		@Override
	public void onStart(android.content.Intent intent, int startId) {
		onStartCommand(intent, 0, 0);
    }

    @Override
    public int onStartCommand(final android.content.Intent intent, int flags, int startId) {
    	if (ServiceHelper.StarterHelper.onStartCommand(processBA)) {
			handleStart(intent);
		}
		else {
			ServiceHelper.StarterHelper.waitForLayout = new Runnable() {
				
				@Override
				public void run() {
					processBA.setActivityPaused(false);
					BA.LogInfo("** Service (blecd) Create **");
					processBA.raiseEvent(null, "service_create");
					handleStart(intent);
				}
			};
		}
        processBA.runHook("onstartcommand", this, new Object[] {intent, flags, startId});
		// Not sticky, so Android does not restart the service by itself after killing the process.
		return android.app.Service.START_NOT_STICKY;
    }

    @Override
	public void onTaskRemoved(android.content.Intent rootIntent) {
	    super.onTaskRemoved(rootIntent);
	}

	private void handleStart(android.content.Intent intent) {
		BA.LogInfo("** Service (blecd) Start **");
		java.lang.reflect.Method startEvent = processBA.htSubs.get("service_start");
        if (startEvent == null) {
			return;
		}
        // The intent is passed only when service_start takes a parameter; a broadcast start gives
        // the inner intent instead of the wrapper.
        if (startEvent.getParameterTypes().length > 0) {
        	anywheresoftware.b4a.objects.IntentWrapper iw = new anywheresoftware.b4a.objects.IntentWrapper();
            if (intent != null) {
                if (intent.hasExtra("b4a_internal_intent"))
                    iw.setObject((android.content.Intent) intent.getParcelableExtra("b4a_internal_intent"));
                else
                    iw.setObject(intent);
            }
            processBA.raiseEvent(null, "service_start", iw);
        }
        else {
            processBA.raiseEvent(null, "service_start");
        }
    }
    
	@Override
	public void onDestroy() {
        super.onDestroy();
        BA.LogInfo("** Service (blecd) Destroy **");
		// service_destroy runs before processBA.service and mostCurrent are cleared, so it can
		// still use them.
		processBA.raiseEvent(null, "service_destroy");
        processBA.service = null;
		mostCurrent = null;
		processBA.setActivityPaused(true);
        processBA.runHook("ondestroy", this, null);
	}

@Override
	public android.os.IBinder onBind(android.content.Intent intent) {
		return null;
	}public anywheresoftware.b4a.keywords.Common __c = null;
 private anywheresoftware.b4a.objects.ServiceHelper _service;
public static BA processBA;

public static String  _ask4speedlimit() throws Exception{
// A connected light that is still lit gets reset once rounded speed drops below 5 mph, for example
// 4.4 rounds to 4.
if (_isconnected==anywheresoftware.b4a.keywords.Common.True && anywheresoftware.b4a.keywords.Common.Round(_speed)<5 && _boollighton == anywheresoftware.b4a.keywords.Common.True) { 
_lightwork((long) (0));
 };
// Needs a connection, more than 1 mph and at least one fix; otherwise no request goes out and
// _loc2 stays put, so later fixes keep calling this until one qualifies.
if (_isconnected && _speed>1 && _strlatlong.length()>0) { 
// remember where the last lookup was made
_loc2.setLatitude(_loc1.getLatitude());
_loc2.setLongitude(_loc1.getLongitude());
// The reply comes back by event to _jobdone under the name Job1, which sends it to the XML parser.
httpjob _job1 = new httpjob();
_job1._initialize(processBA,"Job1",blecd.getObject());
_job1._download("http://route.st.nlp.nokia.com/routing/7.2/getlinkinfo.xml?app_id="+_strappid+"&"+"app_code="+_strappcode+"&"+"waypoint="+_strlatlong);
 };
return "";
}
public static String  _doscan() throws Exception{
anywheresoftware.b4a.keywords.Common.Log("2sccanning");
// Scanning is started only while the adapter is powered on; otherwise _manager_statechanged
// rescans once it reports powered on.
if (_manager.getState()==_manager.STATE_POWERED_ON) { 
try { 
// A null list is passed as the service filter, so devices are matched by name in
// _manager_devicefound.
_manager.Scan2((anywheresoftware.b4a.objects.collections.List)(anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.objects.collections.List(), (java.util.List)(anywheresoftware.b4a.keywords.Common.Null))),anywheresoftware.b4a.keywords.Common.False);
 } 
       catch (Exception e7) {
			// A scan failure is logged and kept as the last exception but not rethrown, so the
			// caller carries on.
			processBA.setLastException(e7);
anywheresoftware.b4a.keywords.Common.Log(BA.ObjectToString(anywheresoftware.b4a.keywords.Common.LastException(processBA)));
 };
 }else {
anywheresoftware.b4a.keywords.Common.ToastMessageShow("Please enable bluetooth on your dvice",anywheresoftware.b4a.keywords.Common.True);
anywheresoftware.b4a.keywords.Common.Log("state: "+BA.NumberToString(_manager.getState()));
 };
return "";
}
public static String  _gps_locationchanged(anywheresoftware.b4a.gps.LocationWrapper _location1) throws Exception{
_strlatlong = BA.NumberToString(_location1.getLatitude())+","+BA.NumberToString(_location1.getLongitude());
_speed = _location1.getSpeed();
// m/s to mph
_speed = _speed*2.23694;
_loc1 = _location1;
// DistanceTo gives metres from the last lookup point; before the first lookup, _loc2 still holds
// the fixed coordinates set in service_create.
_distance = (float) (_loc1.DistanceTo((android.location.Location)(_loc2.getObject())));
String _strspeed = BA.NumberToString(anywheresoftware.b4a.keywords.Common.Round(_speed));
// Main is called only while the flag says it is shown; these calls go through mostCurrent._main.
if (_boolmainon==anywheresoftware.b4a.keywords.Common.True) { 
anywheresoftware.b4a.keywords.Common.CallSubNew2(processBA,blecd.mostCurrent._main.getObject(),"UpdateTTL",_strspeedlimit+" Your speed: "+_strspeed);
// Signs are updated only with a known limit and a moving phone; with a 30 mph limit and 22.4 mph,
// it sends 30 and 22.
if (_longspeedlimit>0 && _speed>0) { 
anywheresoftware.b4a.keywords.Common.CallSubNew3(processBA,blecd.mostCurrent._main.getObject(),"UpdateSigns",_longspeedlimit,(Object)(anywheresoftware.b4a.keywords.Common.Round(_speed)));
 };
 };
// look up the speed limit again once far enough from the last lookup
if (_distance>250) { 
_ask4speedlimit();
 };
return "";
}
public static String  _jobdone(httpjob _job) throws Exception{
if (_job._success==anywheresoftware.b4a.keywords.Common.True) { 
// Job1 and Job2 both go to the parser, whose events arrive at _parser_endelement; Job3 and other
// names match no case and are only released.
switch (BA.switchObjectToInt(_job._jobname,"Job1","Job2","Job3")) {
case 0:
 case 1:  {
_parser.Parse((java.io.InputStream)(_job._getinputstream().getObject()),"Parser");
 break; }
}
;
 }else {
anywheresoftware.b4a.keywords.Common.Log("Error: "+_job._errormessage);
anywheresoftware.b4a.keywords.Common.ToastMessageShow("Error: "+_job._errormessage,anywheresoftware.b4a.keywords.Common.True);
 };
// Released in both the success and failure paths.
_job._release();
return "";
}
/**
 * Bands are checked in order from the lowest. With defaults 1, 5, 10 and 15, 0 or a negative value
 * takes the first branch and turns the light off, 3 takes the second, and 7 takes the third.
 * Calling with 0 as a reset reaches the first branch only while _alert1 is above 0.
 */
public static String  _lightwork(long _amountover) throws Exception{
if (_amountover<_alert1) { 
_writedata1("010100000100");
_boollighton = anywheresoftware.b4a.keywords.Common.False;
 }else if(_amountover>=_alert1 && _amountover<_alert2) { 
_writedata1("020000000000");
_writedata1("000000000100");
_sayspeechnow("Over the speed limit");
_boollighton = anywheresoftware.b4a.keywords.Common.True;
 }else if(_amountover>=_alert2 && _amountover<_alert3) { 
_writedata1("030000000000");
_writedata1("000000000100");
// No space is added before "to" here, unlike the next band's text.
_sayspeechnow(anywheresoftware.b4a.keywords.Common.NumberFormat(_alert2,1,0)+"to"+anywheresoftware.b4a.keywords.Common.NumberFormat(_alert3,1,0)+" Over the speed limit");
_boollighton = anywheresoftware.b4a.keywords.Common.True;
 }else if(_amountover>=_alert3 && _amountover<_alert4) { 
_writedata1("000000000200");
_writedata1("010000000000");
_sayspeechnow(anywheresoftware.b4a.keywords.Common.NumberFormat(_alert3,1,0)+" to "+anywheresoftware.b4a.keywords.Common.NumberFormat(_alert4,1,0)+" Over the speed limit");
_boollighton = anywheresoftware.b4a.keywords.Common.True;
 }else if(_amountover>=_alert4) { 
_writedata1("000000000300");
_writedata1("010000000000");
_sayspeechnow("Way!! Over the speed limit");
_boollighton = anywheresoftware.b4a.keywords.Common.True;
 };
return "";
}
/**
 * _isconnected is set before the writes below, since _writedata1 drops every call while it is
 * false.
 */
public static String  _manager_connected(anywheresoftware.b4a.objects.collections.List _services) throws Exception{
anywheresoftware.b4a.keywords.Common.Log("Connected");
// Timer3 starts the repeating 3 s limit check; Timer1 fires once after 3 s and then disables
// itself.
_timer3.setEnabled(anywheresoftware.b4a.keywords.Common.True);
_n1.Notify((int) (7));
_isconnected = anywheresoftware.b4a.keywords.Common.True;
_manager.StopScan();
_timer1.setEnabled(anywheresoftware.b4a.keywords.Common.True);
_writedata1("010100000100");
if (_booldim==anywheresoftware.b4a.keywords.Common.True) { 
_writedata1("000000050200");
anywheresoftware.b4a.keywords.Common.Log("Dimed");
 };
// _boolsolid is set true in service_start, so after a normal start the first command is chosen.
if (_boolsolid==anywheresoftware.b4a.keywords.Common.True) { 
_writedata1("000000000200");
 }else {
_writedata1("000000000300");
 };
return "";
}
/**
 * The first device whose name contains HandsFreeLight stops the scan and gets a connect request;
 * _manager_connected follows when the link is up.
 */
public static String  _manager_devicefound(String _name,String _address,anywheresoftware.b4a.objects.collections.Map _advertisementdata,double _rssi) throws Exception{
anywheresoftware.b4a.keywords.Common.Log("Found: "+_name+", "+_address+", RSSI = "+BA.NumberToString(_rssi)+", "+BA.ObjectToString(_advertisementdata));
if (_name.contains("HandsFreeLight")) { 
_manager.StopScan();
_manager.Connect(_address);
 };
return "";
}
/**
 * Stops the periodic check and the connected notification, then scans again so the light
 * reconnects when it comes back in range.
 */
public static String  _manager_disconnected() throws Exception{
anywheresoftware.b4a.keywords.Common.Log("Disconnected");
_isconnected = anywheresoftware.b4a.keywords.Common.False;
_timer3.setEnabled(anywheresoftware.b4a.keywords.Common.False);
_n1.Cancel((int) (7));
_doscan();
return "";
}
public static String  _manager_rssiavailable(boolean _success,double _rssi) throws Exception{
return "";
}
public static String  _manager_statechanged(int _state) throws Exception{
anywheresoftware.b4a.keywords.Common.Log("StateChanged: "+anywheresoftware.b4a.keywords.Common.SmartStringFormatter("",(Object)(_state)));
// Not rescanning while connected avoids starting a new scan over an open link.
if (_state==_manager.STATE_POWERED_ON && anywheresoftware.b4a.keywords.Common.Not(_isconnected)) { 
_doscan();
 };
return "";
}
public static String  _parser_endelement(String _uri,String _name,anywheresoftware.b4a.keywords.StringBuilderWrapper _text) throws Exception{
anywheresoftware.b4a.keywords.Common.Log(_name+"    "+BA.ObjectToString(_text));
// Every element is logged, but only SpeedLimit changes state; its text is in m/s, as the
// conversion below shows.
if (_name.compareTo("SpeedLimit")==0) { 
_speedlimit = (double)(BA.ObjectToNumber(_text));
// m/s to mph
_speedlimit = _speedlimit*2.23694;
// Example: 13.4 m/s gives 29.98 mph, which rounds to 30.
_longspeedlimit = anywheresoftware.b4a.keywords.Common.Round(_speedlimit);
_strspeedlimit = BA.NumberToString(_longspeedlimit);
if (_longspeedlimit>0) { 
long _amountover = 0L;
// Example: 35 mph against 30 gives 5, which acts on the light at once instead of waiting for
// timer3.
_amountover = anywheresoftware.b4a.keywords.Common.Round(_speed)-_longspeedlimit;
_lightwork(_amountover);
_strspeedlimit = "Speed limit: "+_strspeedlimit;
 }else {
_strspeech = "";
// _timer3_tick compares against this exact text to skip the light logic, so both strings must stay
// the same.
_strspeedlimit = "Unknown speed limit";
 };
 };
return "";
}

public static String  _process_globals() throws Exception{
_boolauto = false;
_booldim = false;
_tts1 = new anywheresoftware.b4a.obejcts.TTS();
_boolleft = false;
_gpsstarted = false;
_gps1 = new anywheresoftware.b4a.gps.GPS();
_rp = new anywheresoftware.b4a.objects.RuntimePermissions();
_ii = 0;
_speed = 0;
_lngdistance = 0;
_manager = new anywheresoftware.b4a.objects.BleManager2();
_timer1 = new anywheresoftware.b4a.objects.Timer();
_timer2 = new anywheresoftware.b4a.objects.Timer();
_timer3 = new anywheresoftware.b4a.objects.Timer();
_n = new anywheresoftware.b4a.objects.NotificationWrapper();
_n1 = new anywheresoftware.b4a.objects.NotificationWrapper();
_boolsolid = false;
_isconnected = false;
_extcedconn = false;
_oktowrite = false;
_boollaser = false;
_boolparking = false;
// Default warning bands, replaced by the file values in service_start.
_alert1 = 1;
_alert2 = 5;
_alert3 = 10;
_alert4 = 15;
_parser = new anywheresoftware.b4a.objects.SaxParser();
_speedlimit = 0;
_longspeedlimit = 0L;
_strlatlong = "";
_loc1 = new anywheresoftware.b4a.gps.LocationWrapper();
_loc2 = new anywheresoftware.b4a.gps.LocationWrapper();
_distance = 0f;
_strspeech = "";
_boolspkon = false;
_boolspkready = false;
_strappid = "";
_strappcode = "";
_strspeedlimit = "";
_boolmainon = false;
_boollighton = false;
return "";
}
public static String  _sayspeechnow(String _str) throws Exception{
// Speaks only once TTS1_Ready has fired and speech is switched on; otherwise the text is dropped
// and not queued.
if (_boolspkready && _boolspkon) { 
// The True argument flushes any speech still playing, so the newest warning replaces it.
_tts1.Speak(_str,anywheresoftware.b4a.keywords.Common.True);
 };
return "";
}
public static String  _service_create() throws Exception{
// The event prefix "manager" routes BLE callbacks to the _manager_* subs; likewise GPS, TTS1 and
// the parser use their own prefixes.
_manager.Initialize(processBA,"manager");
_boolspkon = anywheresoftware.b4a.keywords.Common.False;
_boolspkready = anywheresoftware.b4a.keywords.Common.False;
_isconnected = anywheresoftware.b4a.keywords.Common.False;
_gps1.Initialize("GPS");
_n.Initialize();
_n.setAutoCancel(anywheresoftware.b4a.keywords.Common.True);
_n.setOnGoingEvent(anywheresoftware.b4a.keywords.Common.True);
_n.setSound(anywheresoftware.b4a.keywords.Common.False);
_n.setVibrate(anywheresoftware.b4a.keywords.Common.False);
// The names refer to the icon and icon7 drawables in R.
_n.setIcon("icon");
_n.setNumber((int) (1));
_n.SetInfo(processBA,"Speed limit","click to open",(java.lang.Object)(main.getObject()));
_n1.Initialize();
_n1.setAutoCancel(anywheresoftware.b4a.keywords.Common.False);
_n1.setOnGoingEvent(anywheresoftware.b4a.keywords.Common.False);
_n1.setSound(anywheresoftware.b4a.keywords.Common.False);
_n1.setVibrate(anywheresoftware.b4a.keywords.Common.False);
_n1.setIcon("icon7");
_n1.setNumber((int) (2));
_n1.SetInfo(processBA,"Speed Limit ","Connected",(java.lang.Object)(main.getObject()));
_parser.Initialize(processBA);
// Both points start at fixed coordinates so DistanceTo has a reference before any lookup.
_loc1.Initialize2("+35.54569","-71.62213");
_loc2.Initialize2("+35.53427","-71.61508");
_strspeech = "";
if (_tts1.IsInitialized()==anywheresoftware.b4a.keywords.Common.False) { 
_tts1.Initialize(processBA,"TTS1");
 };
return "";
}
public static String  _service_destroy() throws Exception{
_isconnected = anywheresoftware.b4a.keywords.Common.False;
return "";
}
public static String  _service_start(anywheresoftware.b4a.objects.IntentWrapper _startingintent) throws Exception{
// A dim.txt with a "2" anywhere in it, or no file at all, gives false; any other content gives
// true. auto.txt is handled the same way.
if (anywheresoftware.b4a.keywords.Common.File.Exists(anywheresoftware.b4a.keywords.Common.File.getDirInternal(),"dim.txt")==anywheresoftware.b4a.keywords.Common.True) { 
if (anywheresoftware.b4a.keywords.Common.File.ReadString(anywheresoftware.b4a.keywords.Common.File.getDirInternal(),"dim.txt").contains("2")) { 
_booldim = anywheresoftware.b4a.keywords.Common.False;
 }else {
_booldim = anywheresoftware.b4a.keywords.Common.True;
 };
 }else {
_booldim = anywheresoftware.b4a.keywords.Common.False;
 };
if (anywheresoftware.b4a.keywords.Common.File.Exists(anywheresoftware.b4a.keywords.Common.File.getDirInternal(),"auto.txt")==anywheresoftware.b4a.keywords.Common.True) { 
if (anywheresoftware.b4a.keywords.Common.File.ReadString(anywheresoftware.b4a.keywords.Common.File.getDirInternal(),"auto.txt").contains("2")) { 
_boolauto = anywheresoftware.b4a.keywords.Common.False;
 }else {
_boolauto = anywheresoftware.b4a.keywords.Common.True;
 };
 }else {
_boolauto = anywheresoftware.b4a.keywords.Common.False;
 };
if (anywheresoftware.b4a.keywords.Common.File.Exists(anywheresoftware.b4a.keywords.Common.File.getDirInternal(),"appid.txt")) { 
_strappid = anywheresoftware.b4a.keywords.Common.File.ReadString(anywheresoftware.b4a.keywords.Common.File.getDirInternal(),"appid.txt");
 }else {
// Without appid.txt and appcode.txt, the request is sent with these literal placeholder values.
_strappid = "YOUR_APP_ID";
 };
if (anywheresoftware.b4a.keywords.Common.File.Exists(anywheresoftware.b4a.keywords.Common.File.getDirInternal(),"appcode.txt")) { 
_strappcode = anywheresoftware.b4a.keywords.Common.File.ReadString(anywheresoftware.b4a.keywords.Common.File.getDirInternal(),"appcode.txt");
 }else {
_strappcode = "YOUR_APP_CODE";
 };
_boolsolid = anywheresoftware.b4a.keywords.Common.True;
_isconnected = anywheresoftware.b4a.keywords.Common.False;
// Foreground notification id 1 uses _n, set up in service_create, so service_create must have run
// first.
mostCurrent._service.StartForeground((int) (1),(android.app.Notification)(_n.getObject()));
// Timers are created disabled; the connect event turns on Timer1 and Timer3.
_timer1.Initialize(processBA,"Timer1",(long) (3000));
_timer1.setEnabled(anywheresoftware.b4a.keywords.Common.False);
_timer2.Initialize(processBA,"Timer2",(long) (50));
_timer2.setEnabled(anywheresoftware.b4a.keywords.Common.False);
_timer3.Initialize(processBA,"Timer3",(long) (3000));
_timer3.setEnabled(anywheresoftware.b4a.keywords.Common.False);
_doscan();
// Read with no Exists check, so a missing file throws and the rest of service_start, including the
// GPS start, is skipped. A value such as "7.9" becomes 7.
_alert1 = (int) (Double.parseDouble(anywheresoftware.b4a.keywords.Common.File.ReadString(anywheresoftware.b4a.keywords.Common.File.getDirInternal(),"s1.txt")));
_alert2 = (int) (Double.parseDouble(anywheresoftware.b4a.keywords.Common.File.ReadString(anywheresoftware.b4a.keywords.Common.File.getDirInternal(),"s2.txt")));
_alert3 = (int) (Double.parseDouble(anywheresoftware.b4a.keywords.Common.File.ReadString(anywheresoftware.b4a.keywords.Common.File.getDirInternal(),"s3.txt")));
_alert4 = (int) (Double.parseDouble(anywheresoftware.b4a.keywords.Common.File.ReadString(anywheresoftware.b4a.keywords.Common.File.getDirInternal(),"s4.txt")));
anywheresoftware.b4a.keywords.Common.Log("started");
_startgps();
// Lets main handle the location permission, since _startgps does nothing without it.
anywheresoftware.b4a.keywords.Common.CallSubNew(processBA,blecd.mostCurrent._main.getObject(),"checkGPSPER");
return "";
}
public static String  _startgps() throws Exception{
// Guarded by _gpsstarted so repeated calls do not register twice; it needs the fine location
// permission.
if (_gpsstarted==anywheresoftware.b4a.keywords.Common.False && _rp.Check(_rp.PERMISSION_ACCESS_FINE_LOCATION)) { 
// Minimum time 0 and distance 0 ask for every update the provider gives.
_gps1.Start(processBA,(long) (0),(float) (0));
_gpsstarted = anywheresoftware.b4a.keywords.Common.True;
 };
return "";
}
public static String  _stopgps() throws Exception{
if (_gpsstarted) { 
_gps1.Stop();
_gpsstarted = anywheresoftware.b4a.keywords.Common.False;
 };
return "";
}
/**
 * One-shot: it writes once, then disables itself until the next connect turns it on again.
 */
public static String  _timer1_tick() throws Exception{
_writedata1("000000000100");
_n1.Cancel((int) (3));
_timer1.setEnabled(anywheresoftware.b4a.keywords.Common.False);
return "";
}
public static String  _timer2_tick() throws Exception{
// When connected it only disconnects, which raises _manager_disconnected and a rescan; the service
// stops only on a tick while disconnected.
if (_isconnected==anywheresoftware.b4a.keywords.Common.True) { 
_manager.Disconnect();
_manager.StopScan();
 }else {
_manager.StopScan();
anywheresoftware.b4a.keywords.Common.StopService(processBA,blecd.getObject());
 };
return "";
}
public static String  _timer3_tick() throws Exception{
if (_isconnected==anywheresoftware.b4a.keywords.Common.False) { 
anywheresoftware.b4a.keywords.Common.CallSubNew2(processBA,blecd.mostCurrent._main.getObject(),"UpdateTTL","Light not connected");
 }else {
if (_boolmainon==anywheresoftware.b4a.keywords.Common.True) { 
anywheresoftware.b4a.keywords.Common.CallSubNew2(processBA,blecd.mostCurrent._main.getObject(),"UpdateTTL",_strspeedlimit+" Your speed: "+anywheresoftware.b4a.keywords.Common.NumberFormat(_speed,1,0));
if (_longspeedlimit>0 && _speed>0) { 
anywheresoftware.b4a.keywords.Common.CallSubNew2(processBA,blecd.mostCurrent._main.getObject(),"SignsVisibale",(Object)(anywheresoftware.b4a.keywords.Common.True));
 }else {
anywheresoftware.b4a.keywords.Common.CallSubNew2(processBA,blecd.mostCurrent._main.getObject(),"SignsVisibale",(Object)(anywheresoftware.b4a.keywords.Common.False));
 };
 };
// Recomputed every 3 s from the last known limit, so the light follows speed changes between
// lookups.
long _amountover = 0L;
_amountover = anywheresoftware.b4a.keywords.Common.Round(_speed)-_longspeedlimit;
// An unknown limit or an exact match skips the bands; the light is then reset only if it is on, so
// no repeated write is sent. A negative difference still goes to _lightwork and rewrites the off
// command every tick.
if (_strspeedlimit.compareTo("Unknown speed limit")!=0 && _amountover!=0) { 
_lightwork(_amountover);
anywheresoftware.b4a.keywords.Common.Log("somthing to light "+BA.NumberToString(_amountover));
 }else {
if (_boollighton==anywheresoftware.b4a.keywords.Common.True) { 
_lightwork((long) (0));
 };
 };
 };
return "";
}
public static String  _tts1_ready(boolean _success) throws Exception{
_boolspkready = anywheresoftware.b4a.keywords.Common.True;
return "";
}
public static String  _writedata1(String _data) throws Exception{
anywheresoftware.b4a.agraham.byteconverter.ByteConverter _b = null;
String _s = "";
// Every write is dropped while there is no connection.
if (_isconnected==anywheresoftware.b4a.keywords.Common.False) { 
if (true) return "";};
// the very first write request is only used to arm the flag
if (_oktowrite==anywheresoftware.b4a.keywords.Common.False) { 
_oktowrite = anywheresoftware.b4a.keywords.Common.True;
 }else {
_oktowrite = anywheresoftware.b4a.keywords.Common.False;
_b = new anywheresoftware.b4a.agraham.byteconverter.ByteConverter();
_s = "";
// The hex is turned into bytes, made into a UTF-8 string and turned back into bytes below; the
// bytes sent are what that round trip produces.
_s = _b.StringFromBytes(_b.HexToBytes(_data),"UTF8");
anywheresoftware.b4a.keywords.Common.Log(_s);
try { 
// Writes to characteristic fff2 of service fff0 on the connected device; a failure is logged and
// not rethrown.
_manager.WriteData("0000fff0-0000-1000-8000-00805f9b34fb","0000fff2-0000-1000-8000-00805f9b34fb",_s.getBytes("UTF8"));
 } 
       catch (Exception e22) {
			processBA.setLastException(e22);
anywheresoftware.b4a.keywords.Common.Log(BA.ObjectToString(anywheresoftware.b4a.keywords.Common.LastException(processBA)));
_oktowrite = anywheresoftware.b4a.keywords.Common.True;
 };
_oktowrite = anywheresoftware.b4a.keywords.Common.True;
 };
return "";
}
}
