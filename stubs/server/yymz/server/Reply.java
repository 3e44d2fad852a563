/*
 * Part of the replacement API server: an answer. Errors carry {"Message": "..."}, as the app
 * reads them.
 */
package yymz.server;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

public class Reply {
	public final int status;
	public final String contentType;
	public final byte[] body;
	public final Map<String, String> headers = new LinkedHashMap<String, String>();

	public Reply(int status, String contentType, byte[] body) {
		this.status = status;
		this.contentType = contentType;
		this.body = body;
	}

	public static Reply json(int status, Object value) {
		try {
			return new Reply(status, "application/json; charset=utf-8", Call.MAPPER.writeValueAsBytes(value));
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	public static Reply ok(Object value) {
		return json(200, value);
	}

	public static Reply error(int status, String message) {
		Map<String, Object> body = new LinkedHashMap<String, Object>();
		body.put("Message", message);
		return json(status, body);
	}

	/** A JSON object built from key, value pairs, keys in the given order. */
	public static Map<String, Object> map(Object... keyValues) {
		Map<String, Object> map = new LinkedHashMap<String, Object>();
		for (int i = 0; i < keyValues.length; i += 2) {
			map.put((String) keyValues[i], keyValues[i + 1]);
		}
		return map;
	}
}
