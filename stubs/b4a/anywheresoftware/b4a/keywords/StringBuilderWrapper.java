// Stand-in for B4A's StringBuilder wrapper: an element's text as the SaxParser gives it.
package anywheresoftware.b4a.keywords;

public class StringBuilderWrapper extends anywheresoftware.b4a.AbsObjectWrapper<StringBuilder> {
}
