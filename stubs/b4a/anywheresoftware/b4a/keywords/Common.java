// Stand-in for B4A's Common keywords that the app calls, on Android's own classes.
package anywheresoftware.b4a.keywords;

import anywheresoftware.b4a.BA;
import java.nio.file.Files;
import java.nio.file.Paths;

public class Common {
	public static final boolean True = true, False = false;
	public static final Object Null = null;
	public static final float Density = android.content.res.Resources.getSystem().getDisplayMetrics().density;

	public static void Log(String text) { BA.LogInfo(text); }

	public static long Round(double d) { return Math.round(d); }

	public static boolean Not(boolean b) { return !b; }

	public static String NumberFormat(double number, int minimumIntegers, int maximumFractions) {
		java.text.NumberFormat f = java.text.NumberFormat.getInstance();
		f.setMinimumIntegerDigits(minimumIntegers);
		f.setMaximumFractionDigits(maximumFractions);
		return f.format(number);
	}

	// only the plain format "" that the app uses
	public static String SmartStringFormatter(String format, Object value) {
		return value instanceof Number ? BA.NumberToString(((Number) value).doubleValue()) : String.valueOf(value);
	}

	public static void ToastMessageShow(String message, boolean longDuration) {
		android.widget.Toast.makeText(BA.applicationContext, message, longDuration ? android.widget.Toast.LENGTH_LONG : android.widget.Toast.LENGTH_SHORT).show();
	}

	public static Exception LastException(BA ba) { return ba.lastException; }

	public static void StartService(BA ba, Object module) {
		BA.applicationContext.startService(new android.content.Intent(BA.applicationContext, (Class<?>) module));
	}

	public static void StopService(BA ba, Object module) {
		BA.applicationContext.stopService(new android.content.Intent(BA.applicationContext, (Class<?>) module));
	}

	public static Object CallSubNew(BA ba, Object module, String sub) { return CallSubNew3(ba, module, sub); }

	public static Object CallSubNew2(BA ba, Object module, String sub, Object argument) { return CallSubNew3(ba, module, sub, argument); }

	// raises the sub on the module's own BA; nothing when that module is not running
	public static Object CallSubNew3(BA ba, Object module, String sub, Object... arguments) {
		try {
			BA target = (BA) ((Class<?>) module).getField("processBA").get(null);
			return target == null ? null : target.raiseEvent(module, sub, arguments);
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(e);
		}
	}

	public static class File {
		public static String getDirInternal() { return BA.applicationContext.getFilesDir().toString(); }

		public static boolean Exists(String dir, String name) { return Files.exists(Paths.get(dir, name)); }

		public static String ReadString(String dir, String name) throws java.io.IOException { return Files.readString(Paths.get(dir, name)); }

		public static void WriteString(String dir, String name, String text) throws java.io.IOException { Files.writeString(Paths.get(dir, name), text); }
	}
}
