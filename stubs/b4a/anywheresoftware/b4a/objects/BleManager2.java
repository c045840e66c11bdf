// Stand-in for B4A's BLE library (BleManager2): Android's BluetoothLeScanner and GATT client.
package anywheresoftware.b4a.objects;

import android.bluetooth.*;
import android.bluetooth.le.*;
import anywheresoftware.b4a.BA;
import java.util.UUID;

public class BleManager2 {
	public static final int STATE_POWERED_ON = BluetoothAdapter.STATE_ON;
	private final android.os.Handler handler = new android.os.Handler(android.os.Looper.getMainLooper());
	private final java.util.HashMap<String, BluetoothDevice> found = new java.util.HashMap<>();
	private BA ba;
	private String event;
	private BluetoothLeScanner scanner;
	private ScanCallback scan;
	private BluetoothGatt gatt;

	public void Initialize(BA ba, String eventName) {
		this.ba = ba;
		event = eventName;
		BA.applicationContext.registerReceiver(new android.content.BroadcastReceiver() {
			@Override
			public void onReceive(android.content.Context context, android.content.Intent intent) {
				ba.raiseEvent(BleManager2.this, event + "_statechanged", intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, 0));
			}
		}, new android.content.IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));
	}

	private static BluetoothAdapter adapter() { return BA.applicationContext.getSystemService(BluetoothManager.class).getAdapter(); }

	public int getState() { return adapter().getState(); }

	// blecd scans with no service filter: serviceUuids is not used
	public void Scan2(anywheresoftware.b4a.objects.collections.List serviceUuids, boolean allowDuplicates) {
		found.clear();
		scan = new ScanCallback() {
			@Override
			public void onScanResult(int callbackType, ScanResult result) {
				BluetoothDevice device = result.getDevice();
				if (found.put(device.getAddress(), device) != null && !allowDuplicates)
					return;
				// the advertising data by AD type
				java.util.HashMap<Object, Object> data = new java.util.HashMap<>();
				byte[] r = result.getScanRecord() == null ? new byte[0] : result.getScanRecord().getBytes();
				for (int i = 0; i + 1 < r.length && r[i] > 0; i += r[i] + 1)
					data.put((int) r[i + 1], java.util.Arrays.copyOfRange(r, i + 2, i + 1 + r[i]));
				anywheresoftware.b4a.objects.collections.Map map = new anywheresoftware.b4a.objects.collections.Map();
				map.setObject(data);
				String name = device.getName();
				ba.raiseEvent(BleManager2.this, event + "_devicefound", name == null ? "" : name, device.getAddress(), map, (double) result.getRssi());
			}
		};
		scanner = adapter().getBluetoothLeScanner();
		scanner.startScan(null, new ScanSettings.Builder().build(), scan);
	}

	public void StopScan() {
		if (scanner != null)
			scanner.stopScan(scan);
	}

	// GATT callbacks come on binder threads: the events go to the main thread
	public void Connect(String address) {
		gatt = found.get(address).connectGatt(BA.applicationContext, false, new BluetoothGattCallback() {
			@Override
			public void onConnectionStateChange(BluetoothGatt g, int status, int state) {
				if (state == BluetoothProfile.STATE_CONNECTED) {
					g.discoverServices();
				} else if (state == BluetoothProfile.STATE_DISCONNECTED) {
					g.close();
					handler.post(() -> ba.raiseEvent(BleManager2.this, event + "_disconnected"));
				}
			}

			@Override
			public void onServicesDiscovered(BluetoothGatt g, int status) {
				anywheresoftware.b4a.objects.collections.List services = new anywheresoftware.b4a.objects.collections.List();
				services.setObject(new java.util.ArrayList<>());
				for (BluetoothGattService s : g.getServices())
					services.getObject().add(s.getUuid().toString());
				handler.post(() -> ba.raiseEvent(BleManager2.this, event + "_connected", services));
			}
		});
	}

	public void Disconnect() { gatt.disconnect(); }

	public void WriteData(String service, String characteristic, byte[] data) throws Exception {
		BluetoothGattService s = gatt.getService(UUID.fromString(service));
		BluetoothGattCharacteristic c = s == null ? null : s.getCharacteristic(UUID.fromString(characteristic));
		if (c == null)
			throw new Exception("No characteristic " + characteristic + " in service " + service);
		c.setValue(data);
		gatt.writeCharacteristic(c);
	}
}
