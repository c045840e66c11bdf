/*
 * Runs main and the blecd service together under Robolectric on the B4A stubs. It drives them with
 * simulated GPS fixes, a shadow Bluetooth LE light and a local link server, then checks labels,
 * files, notifications, toasts, speech and the bytes the light receives. Before each test,
 * newProcess clears both processBA fields and resets blecd's globals, and start() then launches
 * main and creates the service main asked for. Work posted to the main looper runs only when idle
 * or await advances it, so every step that expects a result idles first.
 */
package taldavik.hfspeed;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.*;
import android.bluetooth.*;
import android.bluetooth.le.ScanResult;
import android.content.*;
import android.location.*;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import java.nio.file.*;
import java.time.Duration;
import java.util.*;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class HfSpeedTest {
	static final String FINE = Manifest.permission.ACCESS_FINE_LOCATION;
	final Application app = RuntimeEnvironment.getApplication();
	final BluetoothAdapter adapter = app.getSystemService(BluetoothManager.class).getAdapter();
	final ShadowNotificationManager notifications = shadowOf(app.getSystemService(NotificationManager.class));
	/**
	 * Holds the lowercase hex of each value written to the light, in arrival order, filled by the
	 * callback that connectLight installs.
	 */
	final List<String> written = new ArrayList<>();
	ActivityController<main> controller;
	main activity;
	BluetoothDevice light;

	@Before
	public void newProcess() throws Exception {
		// Robolectric 4.18.1's shadow of this service needs a class that SDK 34 lacks
		ShadowServiceManager.setServiceAvailability(Context.VIRTUAL_DEVICE_SERVICE, false);
		// With processBA null, CallSubNew3 treats that module as not running until start() creates
		// it again. blecd's globals are reset here directly because main's static once-only flag
		// can stay set between tests.
		blecd.processBA = null;
		main.processBA = null;
		blecd._process_globals();
	}

	// launches main and starts the service that it asked for, as Android would
	void start() {
		// setup() runs create, start and resume, so activity_create writes the files and asks for
		// blecd. Robolectric only records that request, so the next line builds the service from
		// the recorded intent and runs onCreate and onStartCommand with flags 0 and start id 1.
		controller = Robolectric.buildActivity(main.class).setup();
		activity = controller.get();
		Robolectric.buildService(blecd.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
	}

	/**
	 * Moves the main looper's clock on by ms and runs whatever falls due: posted events, timers
	 * and GPS callbacks all land on that looper.
	 */
	void idle(long ms) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms)); }

	String label() { return activity._lblttl.getText().toString(); }

	/**
	 * Speed is in metres per second, and the longitude is fixed at -71.6. 13.4112 m/s is 30 mph,
	 * the " Your speed: 30" the tests expect, and 17 m/s gives 38.03, shown as 38.
	 */
	void fix(double lat, float speed) {
		Location l = new Location(LocationManager.GPS_PROVIDER);
		l.setLatitude(lat);
		l.setLongitude(-71.6);
		l.setSpeed(speed);
		shadowOf(app.getSystemService(LocationManager.class)).simulateLocation(l);
		idle(0);
	}

	// location allowed, Bluetooth on and the light advertising, the app starts and connects; the light keeps what is written to fff2
	BluetoothGatt connectLight() {
		shadowOf(app).grantPermissions(FINE);
		shadowOf(adapter).setState(BluetoothAdapter.STATE_ON);
		light = adapter.getRemoteDevice("00:11:22:33:44:55");
		shadowOf(light).setName("HandsFreeLight 2");
		// The scan result carries no advertising record, so the BLE stub reports an empty data
		// map, with RSSI -60.
		shadowOf(adapter.getBluetoothLeScanner()).addScanResult(new ScanResult(light, null, -60, 0));
		start();
		// start() has made blecd connect, and the stub's Connect opened this first GATT.
		BluetoothGatt gatt = shadowOf(light).getBluetoothGatts().get(0);
		BluetoothGattService service = new BluetoothGattService(UUID.fromString("0000fff0-0000-1000-8000-00805f9b34fb"), 0);
		// Properties 8 and permissions 16 are PROPERTY_WRITE and PERMISSION_WRITE.
		service.addCharacteristic(new BluetoothGattCharacteristic(UUID.fromString("0000fff2-0000-1000-8000-00805f9b34fb"), 8, 16));
		shadowOf(gatt).addDiscoverableService(service);
		BluetoothGattCallback app = shadowOf(gatt).getGattCallback();
		// Forwards connection and discovery to the stub's callback but records writes instead of
		// forwarding them, so each write blecd sends lands in written.
		shadowOf(gatt).setGattCallback(new BluetoothGattCallback() {
			public void onConnectionStateChange(BluetoothGatt g, int status, int state) { app.onConnectionStateChange(g, status, state); }

			public void onServicesDiscovered(BluetoothGatt g, int status) { app.onServicesDiscovered(g, status); }

			public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) { written.add(HexFormat.of().formatHex(c.getValue())); }
		});
		// Reports the link as up; the stub's callback then discovers services, and idle(0) runs
		// the connected event it posts.
		shadowOf(gatt).notifyConnection(light.getAddress());
		idle(0);
		return gatt;
	}

	/**
	 * Returns the last n writes, oldest first; asking for more than were written throws.
	 */
	List<String> lastWritten(int n) { return written.subList(written.size() - n, written.size()); }

	@Test
	public void startWritesDefaultsAndShowsTheForegroundNotification() throws Exception {
		Path files = app.getFilesDir().toPath();
		Files.writeString(files.resolve("s3.txt"), "20");
		start();
		assertEquals("1", Files.readString(files.resolve("s1.txt")));
		assertEquals("15", Files.readString(files.resolve("s4.txt")));
		assertEquals(20, blecd._alert3);
		Notification n = notifications.getNotification(1);
		assertEquals("Speed limit", n.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("click to open", n.extras.getString(Notification.EXTRA_TEXT));
		assertEquals(main.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
	}

	@Test
	public void bootStartsTheServiceWithTheBootIntentInside() {
		// The broadcast starts a service whose intent wraps the boot intent under
		// b4a_internal_intent.
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		idle(0);
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(Intent.ACTION_BOOT_COMPLETED, started.<Intent>getParcelableExtra("b4a_internal_intent").getAction());
	}

	@Test
	public void missingPermissionIsAskedForAndOnlyItsGrantStartsTheGps() throws Exception {
		start();
		assertEquals(FINE, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
		// -1 is PERMISSION_DENIED, so the GPS stays off and the fix leaves the label empty; 0 is
		// PERMISSION_GRANTED, which starts it.
		activity.onRequestPermissionsResult(1, new String[] {FINE}, new int[] {-1});
		fix(35.5, 13.4112f);
		assertEquals("", label());
		shadowOf(app).grantPermissions(FINE);
		activity.onRequestPermissionsResult(1, new String[] {FINE}, new int[] {0});
		fix(35.5, 13.4112f);
		assertEquals(" Your speed: 30", label());
	}

	@Test
	public void fixesReachMainOnlyWhileItIsShown() {
		shadowOf(app).grantPermissions(FINE);
		start();
		fix(35.5, 13.4112f);
		assertEquals(" Your speed: 30", label());
		// Setting blecd's limit directly makes the next fix fill the limit and speed labels.
		blecd._longspeedlimit = 25;
		fix(35.5, 13.4112f);
		assertEquals("25 30", activity._lbllimit.getText() + " " + activity._lblspeed.getText());
		// Pausing sets _boolmainon false, so the 20 m/s fix, about 45 mph, changes neither label.
		controller.pause();
		fix(35.5, 20f);
		assertEquals("30", activity._lblspeed.getText().toString());
		assertEquals(" Your speed: 30", label());
	}

	// the replacement server on a free port; the JVM's proxy setting points blecd's URL at it
	com.sun.net.httpserver.HttpServer server(String links) throws Exception {
		Path file = Files.createTempFile("links", ".csv");
		// A header row, then one row per link: id, latitude, longitude, limit.
		Files.writeString(file, "id,lat,lon,limit\n" + links);
		// Port 0 makes the server take a free port.
		var server = here.LinkServer.start(0, file);
		// HttpURLConnection routes plain http requests through these JVM-wide properties, so
		// blecd's lookups reach this server whatever host they name.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", "" + server.getAddress().getPort());
		return server;
	}

	void await(java.util.function.BooleanSupplier done) throws InterruptedException {
		// Polls at most 250 times at 20 ms, about 5 s, running due main-looper work each round so
		// that a posted JobDone is delivered. On timeout it returns quietly and leaves the failure
		// to the next assertion.
		for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
			Thread.sleep(20);
			idle(0);
		}
	}

	@Test
	public void speedLimitComesBackFromTheServer() throws Exception {
		// Link 7 lies 0.0001 degrees north of the fix with limit 13.41, shown as 30 just as 13.41
		// m/s converts; link 8 has limit 0.
		var server = server("7,35.6001,-71.6,13.41\n8,35.7,-71.6,0\n");
		connectLight();
		fix(35.6, 17f);
		await(() -> blecd._longspeedlimit > 0);
		// The server stops before the second fix, so the 30 shown is the limit already held. Being
		// at 38 against 30 gives the same two writes as _lightwork(5).
		server.stop(0);
		fix(35.6, 17f);
		assertEquals("Speed limit: 30 Your speed: 38", label());
		assertEquals(List.of("030000000000", "000000000100"), lastWritten(2));
	}

	@Test
	public void unknownLimitAndFailedLookups() throws Exception {
		// Limit 0 reads as an unknown limit. With the server stopped, the next lookup fails to
		// connect and toasts the exception. A new server with no links answers 404, toasted as
		// "Error: " plus httputils2service's code-and-message text.
		var server = server("8,35.7,-71.6,0\n");
		connectLight();
		fix(35.7, 17f);
		await(() -> !blecd._strspeedlimit.isEmpty());
		server.stop(0);
		fix(35.7, 17f);
		assertEquals("Unknown speed limit Your speed: 38", label());
		fix(35.6, 17f);
		await(() -> ShadowToast.getLatestToast() != null);
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Error: java.net.ConnectException"));
		server = server("");
		fix(35.5, 17f);
		await(() -> ShadowToast.shownToastCount() == 2);
		server.stop(0);
		assertEquals("Error: 404 Not Found", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void lightConnectsAndIsLookedForAgainWhenItDrops() {
		// On connecting, notification 7 shows and 000000000200 is written once. 3 s later the
		// light gets 000000000100, the speed line reads 0 and the limit is hidden. A drop cancels
		// notification 7 and opens a second GATT to the same light.
		BluetoothGatt gatt = connectLight();
		assertEquals("Connected", notifications.getNotification(7).extras.getString(Notification.EXTRA_TEXT));
		assertEquals(List.of("000000000200"), written);
		idle(3000);
		assertEquals("000000000100", lastWritten(1).get(0));
		assertEquals(" Your speed: 0", label());
		assertEquals(android.view.View.INVISIBLE, activity._lbllimit.getVisibility());
		shadowOf(gatt).notifyDisconnection(light.getAddress());
		idle(0);
		assertNull(notifications.getNotification(7));
		assertEquals(2, shadowOf(light).getBluetoothGatts().size());
	}

	@Test
	public void alertTiersLightAndSpeakOnlyWhenSpeakIsOn() throws Exception {
		connectLight();
		// Reporting SUCCESS through the init listener raises the stub's _ready event for blecd.
		ShadowTextToSpeech tts = shadowOf(blecd._tts1.getObject());
		tts.getOnInitListener().onInit(TextToSpeech.SUCCESS);
		blecd._lightwork(3);
		assertNull(tts.getLastSpokenText());
		// Ticking the box raises chkspeak_checkedchange and sets blecd._boolspkon; before that,
		// _lightwork(3) speaks nothing.
		activity._chkspeak.setChecked(true);
		blecd._lightwork(3);
		assertEquals(List.of("020000000000", "000000000100"), lastWritten(2));
		assertEquals("Over the speed limit", tts.getLastSpokenText());
		// 5 changes only the first write, while 20 swaps both writes and speaks the longer phrase.
		blecd._lightwork(5);
		assertEquals(List.of("030000000000", "000000000100"), lastWritten(2));
		blecd._lightwork(20);
		assertEquals(List.of("000000000300", "010000000000"), lastWritten(2));
		assertEquals("Way!! Over the speed limit", tts.getLastSpokenText());
	}

	@Test
	public void exitStopsTheGpsDisconnectsTheLightAndStopsTheService() {
		BluetoothGatt gatt = connectLight();
		// performClick runs btnexit_click: after StopGPS the later fix leaves the label empty, and
		// after 200 ms the GATT is closed, blecd is stopped and main is finishing.
		activity._btnexit.performClick();
		fix(35.5, 20f);
		assertEquals("", label());
		idle(200);
		assertTrue(shadowOf(gatt).isClosed());
		assertEquals(blecd.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
		assertTrue(activity.isFinishing());
	}
}
