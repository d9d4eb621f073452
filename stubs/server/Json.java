/*
 * Stand-in for the app's backend server (see README, "Stand-in server"): the JSON reader and writer of
 * the stand-in. Plain JDK only, so the server runs outside Android. Output is ASCII only (every other
 * character as a \\uXXXX escape), because the app reads answers as ISO-8859-1.
 */
package server;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Json {
	private final String text;
	private int pos;

	private Json(String text) {
		this.text = text;
	}

	/** Parses JSON text: objects give LinkedHashMap, arrays ArrayList, numbers Long or Double. */
	static Object parse(String text) {
		Json p = new Json(text);
		p.skipSpace();
		Object value = p.readValue();
		p.skipSpace();
		if (p.pos != text.length()) {
			throw new IllegalArgumentException("trailing text at " + p.pos);
		}
		return value;
	}

	private void skipSpace() {
		while (pos < text.length() && Character.isWhitespace(text.charAt(pos))) {
			pos++;
		}
	}

	private char next() {
		if (pos >= text.length()) {
			throw new IllegalArgumentException("unexpected end of JSON");
		}
		return text.charAt(pos++);
	}

	private void expect(String word) {
		if (!text.startsWith(word, pos)) {
			throw new IllegalArgumentException("expected " + word + " at " + pos);
		}
		pos += word.length();
	}

	private Object readValue() {
		skipSpace();
		char c = text.charAt(pos);
		switch (c) {
		case '{': {
			pos++;
			Map<String, Object> map = new LinkedHashMap<String, Object>();
			skipSpace();
			if (text.charAt(pos) == '}') {
				pos++;
				return map;
			}
			while (true) {
				skipSpace();
				if (next() != '"') {
					throw new IllegalArgumentException("expected a key at " + (pos - 1));
				}
				String key = readString();
				skipSpace();
				if (next() != ':') {
					throw new IllegalArgumentException("expected : at " + (pos - 1));
				}
				map.put(key, readValue());
				skipSpace();
				char d = next();
				if (d == '}') {
					return map;
				}
				if (d != ',') {
					throw new IllegalArgumentException("expected , or } at " + (pos - 1));
				}
			}
		}
		case '[': {
			pos++;
			List<Object> list = new ArrayList<Object>();
			skipSpace();
			if (text.charAt(pos) == ']') {
				pos++;
				return list;
			}
			while (true) {
				list.add(readValue());
				skipSpace();
				char d = next();
				if (d == ']') {
					return list;
				}
				if (d != ',') {
					throw new IllegalArgumentException("expected , or ] at " + (pos - 1));
				}
			}
		}
		case '"':
			pos++;
			return readString();
		case 't':
			expect("true");
			return Boolean.TRUE;
		case 'f':
			expect("false");
			return Boolean.FALSE;
		case 'n':
			expect("null");
			return null;
		default:
			return readNumber();
		}
	}

	private String readString() {
		StringBuilder sb = new StringBuilder();
		while (true) {
			char c = next();
			if (c == '"') {
				return sb.toString();
			}
			if (c == '\\') {
				char e = next();
				switch (e) {
				case 'n': sb.append('\n'); break;
				case 'r': sb.append('\r'); break;
				case 't': sb.append('\t'); break;
				case 'b': sb.append('\b'); break;
				case 'f': sb.append('\f'); break;
				case 'u':
					sb.append((char) Integer.parseInt(text.substring(pos, pos + 4), 16));
					pos += 4;
					break;
				default: sb.append(e); break;
				}
			} else {
				sb.append(c);
			}
		}
	}

	private Object readNumber() {
		int start = pos;
		while (pos < text.length() && "+-0123456789.eE".indexOf(text.charAt(pos)) >= 0) {
			pos++;
		}
		String n = text.substring(start, pos);
		if (n.isEmpty()) {
			throw new IllegalArgumentException("unexpected character at " + start);
		}
		if (n.indexOf('.') >= 0 || n.indexOf('e') >= 0 || n.indexOf('E') >= 0) {
			return Double.valueOf(n);
		}
		return Long.valueOf(n);
	}

	/** Writes a value (Map, List, String, Number, Boolean or null) as ASCII-only JSON text. */
	static String write(Object value) {
		StringBuilder sb = new StringBuilder();
		write(sb, value);
		return sb.toString();
	}

	private static void write(StringBuilder sb, Object value) {
		if (value == null) {
			sb.append("null");
		} else if (value instanceof Map) {
			sb.append('{');
			Iterator<? extends Map.Entry<?, ?>> it = ((Map<?, ?>) value).entrySet().iterator();
			while (it.hasNext()) {
				Map.Entry<?, ?> e = it.next();
				writeString(sb, String.valueOf(e.getKey()));
				sb.append(':');
				write(sb, e.getValue());
				if (it.hasNext()) {
					sb.append(',');
				}
			}
			sb.append('}');
		} else if (value instanceof List) {
			sb.append('[');
			List<?> list = (List<?>) value;
			for (int i = 0; i < list.size(); i++) {
				if (i > 0) {
					sb.append(',');
				}
				write(sb, list.get(i));
			}
			sb.append(']');
		} else if (value instanceof Number || value instanceof Boolean) {
			sb.append(value.toString());
		} else {
			writeString(sb, value.toString());
		}
	}

	private static void writeString(StringBuilder sb, String s) {
		sb.append('"');
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c == '"' || c == '\\') {
				sb.append('\\').append(c);
			} else if (c == '\n') {
				sb.append("\\n");
			} else if (c == '\r') {
				sb.append("\\r");
			} else if (c == '\t') {
				sb.append("\\t");
			} else if (c < 0x20 || c > 0x7e) {
				sb.append(String.format("\\u%04x", (int) c));
			} else {
				sb.append(c);
			}
		}
		sb.append('"');
	}
}
