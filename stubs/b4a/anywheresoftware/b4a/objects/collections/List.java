// Stand-in for B4A's List: a java.util.List.
package anywheresoftware.b4a.objects.collections;

/**
 * Declares no Add, Get or Size, unlike B4A's List.
 */
public class List extends anywheresoftware.b4a.AbsObjectWrapper<java.util.List<Object>> {
}
