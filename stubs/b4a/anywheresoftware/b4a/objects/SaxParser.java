// Stand-in for B4A's SaxParser: the JDK's SAX parser, raising <event>_endelement(uri, name, text).
package anywheresoftware.b4a.objects;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.StringBuilderWrapper;

public class SaxParser {
	private BA ba;

	public void Initialize(BA ba) { this.ba = ba; }

	public void Parse(java.io.InputStream input, String eventName) throws Exception {
		javax.xml.parsers.SAXParserFactory factory = javax.xml.parsers.SAXParserFactory.newInstance();
		factory.setNamespaceAware(true);
		// Only end tags raise an event, unlike B4A's SaxParser, which also raises
		// <event>_startelement for opening tags.
		factory.newSAXParser().parse(input, new org.xml.sax.helpers.DefaultHandler() {
			private StringBuilder text = new StringBuilder();

			@Override
			public void characters(char[] ch, int start, int length) { text.append(ch, start, length); }

			@Override
			public void endElement(String uri, String localName, String qName) {
				StringBuilderWrapper element = new StringBuilderWrapper();
				element.setObject(text);
				text = new StringBuilder();
				ba.raiseEvent(SaxParser.this, eventName + "_endelement", uri, localName, element);
			}
		});
	}
}
