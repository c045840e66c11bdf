// Stand-in for the B4A runtime's BA: a module's subs by name, its events, its context.
package anywheresoftware.b4a;

import java.lang.reflect.Method;

public class BA {
	public static android.content.Context applicationContext;
	public final android.content.Context context;
	public android.app.Service service;
	public final java.util.HashMap<String, Method> htSubs = new java.util.HashMap<>();
	public Exception lastException;
	private boolean paused;

	public BA(android.content.Context context, Object layout, BA shared, String packageName, String className) {
		this.context = context;
		applicationContext = context.getApplicationContext();
	}

	public void loadHtSubs(Class<?> module) {
		for (Method m : module.getDeclaredMethods())
			if (m.getName().startsWith("_") && java.lang.reflect.Modifier.isStatic(m.getModifiers()))
				htSubs.put(m.getName().substring(1), m);
	}

	public Object raiseEvent(Object sender, String event, Object... params) {
		return raiseEvent2(sender, false, event, false, params);
	}

	/**
	 * throwErrorIfMissingSub is ignored here, so a missing sub gives null, whereas B4A's BA throws
	 * for it when that flag is set.
	 */
	public Object raiseEvent2(Object sender, boolean allowDuringPause, String event, boolean throwErrorIfMissingSub, Object... params) {
		Method sub = htSubs.get(event.toLowerCase(java.util.Locale.ROOT));
		if (sub == null || (paused && !allowDuringPause))
			return null;
		try {
			return sub.invoke(null, params);
		} catch (java.lang.reflect.InvocationTargetException e) {
			throw new RuntimeException(e.getCause());
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}

	public void setActivityPaused(boolean paused) { this.paused = paused; }

	public void setLastException(Exception e) { lastException = e; }

	// no debugger shell here
	public static boolean isShellModeRuntimeCheck(BA ba) { return false; }

	// no hooks here
	public void runHook(String name, Object target, Object[] args) {}

	public static void LogInfo(String text) { android.util.Log.i("B4A", text); }

	public static String ObjectToString(Object o) { return String.valueOf(o); }

	public static String NumberToString(double d) { return d == Math.rint(d) ? Long.toString((long) d) : Double.toString(d); }

	public static int switchObjectToInt(Object test, Object... values) { return java.util.Arrays.asList(values).indexOf(test); }

	public static double ObjectToNumber(Object o) { return Double.parseDouble(String.valueOf(o).trim()); }
}
