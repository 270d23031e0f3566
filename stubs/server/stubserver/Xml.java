/*
 * Stand-in server (see StubServer): writes the XML that the app's xml.Xml*Handler classes read:
 * the result code and message that XmlYLResultHandler reads, then the records.
 */
package stubserver;

import com.google.gson.JsonObject;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class Xml {

	public static final String ROOT = "Result";
	public static final String CODE = "ResultCode";
	public static final String MESSAGE = "ResultMessage";

	private final StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");

	private Xml(String code, String message) {
		sb.append('<').append(ROOT).append('>');
		leaf(CODE, code);
		leaf(MESSAGE, message);
	}

	public static Xml ok() {
		return new Xml("0", "成功");
	}

	public static Xml result(String code, String message) {
		return new Xml(code, message);
	}

	/** A failed answer with the server's message. */
	public static Reply fail(String message) {
		return new Xml("1", message).reply();
	}

	public Xml open(String tag) {
		sb.append('<').append(tag).append('>');
		return this;
	}

	public Xml close(String tag) {
		sb.append("</").append(tag).append('>');
		return this;
	}

	public Xml leaf(String tag, Object value) {
		return open(tag).text(value == null ? "" : String.valueOf(value)).close(tag);
	}

	/** One element holding the record's fields, each as a child element of the same name. */
	public Xml record(String tag, JsonObject o, String... fields) {
		open(tag);
		for (String f : fields) {
			leaf(f, Store.str(o, f));
		}
		return close(tag);
	}

	private Xml text(String s) {
		sb.append(s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;"));
		return this;
	}

	/** The text of the first element of that tag inside e (Request.xml), "" when there is none. */
	public static String text(Element e, String tag) {
		NodeList nodes = e == null ? null : e.getElementsByTagName(tag);
		return nodes == null || nodes.getLength() == 0 ? "" : nodes.item(0).getTextContent();
	}

	public Reply reply() {
		return Reply.xml(sb + "</" + ROOT + ">");
	}
}
