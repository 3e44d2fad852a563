/*
 * Part of the replacement API server: users, the token login, the logged-in user and the client
 * (version and splash image) record.
 */
package yymz.server;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class AccountApi {
	public static class User {
		public final long id;
		public String email;
		public String password;
		/** Whether the user has filled in the personal details. */
		public boolean flg;
		/** Set only by a test's own call: a billing service is not rebuilt. */
		public boolean paid;
		public final Map<String, Object> details = new LinkedHashMap<String, Object>();

		User(long id, String email, String password) {
			this.id = id;
			this.email = email;
			this.password = password;
		}
	}

	private final ApiServer server;
	private final Map<Long, User> users = new LinkedHashMap<Long, User>();
	private final Map<String, User> tokens = new LinkedHashMap<String, User>();
	/** The newest client version the server offers. */
	public String clientVersion = "1.0";

	AccountApi(final ApiServer server) {
		this.server = server;
		server.route("POST", "token", new ApiServer.Handler() {
			public Reply handle(Call call) throws Exception {
				Map<String, String> form = call.form();
				User user = byEmail(form.get("username"));
				if (!"password".equals(form.get("grant_type")) || user == null
						|| !user.password.equals(form.get("password"))) {
					return Reply.json(401, Reply.map("error", "invalid_grant", "error_description", "用户名或密码不正确"));
				}
				String token = UUID.randomUUID().toString();
				tokens.put(token, user);
				return Reply.ok(Reply.map("access_token", token, "token_type", "bearer", "expires_in", 1209599,
						"userName", user.email));
			}
		});
		server.route("GET", "api/User", new ApiServer.Handler() {
			public Reply handle(Call call) {
				User user = call.user();
				if (user == null) {
					return Reply.error(401, "Authorization has been denied for this request.");
				}
				return Reply.ok(Reply.map("UseId", user.id, "Flg", user.flg));
			}
		});
		server.route("GET", "api/Client/(\\w+)", new ApiServer.Handler() {
			public Reply handle(Call call) {
				return Reply.ok(Reply.map("Version", clientVersion, "MinVersion", clientVersion, "ImageUrl",
						server.base() + "files/welcome.png", "DownloadURI", ""));
			}
		});
	}

	public synchronized User addUser(String email, String password) {
		User user = new User(users.size() + 1, email, password);
		users.put(user.id, user);
		return user;
	}

	public synchronized User byEmail(String email) {
		for (User user : users.values()) {
			if (user.email.equalsIgnoreCase(String.valueOf(email))) {
				return user;
			}
		}
		return null;
	}

	public synchronized User byId(long id) {
		return users.get(id);
	}

	/** The user an "authorization: bearer <token>" header names, or null. */
	public synchronized User byToken(String authorization) {
		if (authorization == null || !authorization.toLowerCase().startsWith("bearer ")) {
			return null;
		}
		return tokens.get(authorization.substring(7).trim());
	}
}
