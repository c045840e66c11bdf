// Stand-in for B4A's Map: a java.util.Map.
package anywheresoftware.b4a.objects.collections;

/**
 * Declares no Put or Get, unlike B4A's Map.
 */
public class Map extends anywheresoftware.b4a.AbsObjectWrapper<java.util.Map<Object, Object>> {
}
