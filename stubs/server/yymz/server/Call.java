/*
 * Part of the replacement API server: one request, with its path parameters, body and caller.
 */
package yymz.server;

import org.codehaus.jackson.map.ObjectMapper;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

public class Call {
	static final ObjectMapper MAPPER = new ObjectMapper();
	public final ApiServer server;
	public final String[] params;
	public final String authorization;
	public final byte[] body;

	Call(ApiServer server, String[] params, String authorization, byte[] body) {
		this.server = server;
		this.params = params;
		this.authorization = authorization;
		this.body = body;
	}

	public String param(int i) {
		return params[i];
	}

	public int intParam(int i) {
		return Integer.parseInt(params[i]);
	}

	public String text() {
		try {
			return new String(body, "UTF-8");
		} catch (java.io.UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The JSON body as a map (empty when there is none). */
	@SuppressWarnings("unchecked")
	public Map<String, Object> json() throws java.io.IOException {
		return body.length == 0 ? new HashMap<String, Object>() : MAPPER.readValue(body, Map.class);
	}

	/** The form-encoded body. */
	public Map<String, String> form() throws java.io.IOException {
		Map<String, String> form = new HashMap<String, String>();
		for (String pair : text().split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
		return form;
	}

	/** The user that the bearer token names, or null. */
	public AccountApi.User user() {
		return server.accounts.byToken(authorization);
	}
}
