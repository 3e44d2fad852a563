/*
 * Part of the replacement API server: users, the token login, the logged-in user and the client
 * (version and splash image) record; the captcha, registration, password recovery and change;
 * the user's profile.
 *
 * Routes:
 *   POST token                               form grant_type=password, username, password
 *   GET  api/User                            {UseId, Flg}; Flg is true once the profile is saved
 *   GET  api/Client/{id}                     version and splash image
 *   GET  api/AuthCode/{n}                    captcha PNG; its answer in Content-Disposition name="..."
 *   POST api/Accounts/CheckMailExist         body "<email>": 200 taken, 404 free, 422 bad format
 *   POST api/Accounts/Register               {Email, Password, ConfirmPassword, Code, Vcode}
 *   POST api/Accounts/ForgotPassword         {Email, Code, Vcode}: a new password (see mailed)
 *   POST api/Accounts/ChangePassword         {OldPassword, NewPassword, ConfirmPassword, Code, Vcode}
 *   GET  api/mybase/information/{patientId}  the profile, keys as in user.vo.MyDetailInformationVO
 *   POST api/mybase/information/{patientId}  saves a profile, keys as in user.vo.SaveVO; sets Flg
 *   GET  api/mybase/ethnic                   [{DIFF_NO, DIFF_NAME}] (EthnicVO)
 *   GET  api/mybase/diff/{blood|job}         [{diffNo, diffName}] (MyVO)
 * Refusals carry {"Message": ...} with 401/409/422, which the app shows (it reads them as Failed).
 */
package yymz.server;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

import javax.imageio.ImageIO;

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
	/** Captcha answers issued and not yet used. */
	private final Set<String> codes = new HashSet<String>();
	private final Random random = new Random();
	/**
	 * Passwords set by ForgotPassword, by e-mail. There is no mail server: no mail is sent, the new
	 * password is kept here (and in the user) where a test can read it.
	 */
	public final Map<String, String> mailed = new LinkedHashMap<String, String>();
	/** Profile choices: ethnic groups {DIFF_NO, DIFF_NAME}; blood types and jobs {diffNo, diffName}. */
	static final String[][] ETHNICS = { { "01", "汉族" }, { "02", "蒙古族" }, { "03", "回族" }, { "04", "藏族" },
			{ "05", "维吾尔族" }, { "06", "苗族" }, { "07", "彝族" }, { "08", "壮族" } };
	static final String[][] BLOODS = { { "1", "A型" }, { "2", "B型" }, { "3", "AB型" }, { "4", "O型" } };
	static final String[][] JOBS = { { "1", "职员" }, { "2", "教师" }, { "3", "医务人员" }, { "4", "自由职业" },
			{ "5", "其他" } };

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
		server.route("GET", "api/AuthCode/(\\d+)", new ApiServer.Handler() {
			public Reply handle(Call call) {
				String code = String.format("%04d", random.nextInt(10000));
				synchronized (AccountApi.this) {
					codes.add(code);
				}
				Reply reply = new Reply(200, "image/png", captcha(code));
				reply.headers.put("Content-Disposition", "attachment; name=\"" + code + "\"");
				return reply;
			}
		});
		server.route("POST", "api/Accounts/CheckMailExist", new ApiServer.Handler() {
			public Reply handle(Call call) {
				String email = call.text().replace("\"", "").trim();
				if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
					return Reply.error(422, "邮件地址格式不正确");
				}
				return byEmail(email) != null ? Reply.ok(true) : Reply.error(404, "该邮箱未注册");
			}
		});
		server.route("POST", "api/Accounts/Register", new ApiServer.Handler() {
			public Reply handle(Call call) throws Exception {
				Map<String, Object> body = call.json();
				String email = (String) body.get("Email");
				String password = (String) body.get("Password");
				if (!checkCode(body)) {
					return Reply.error(422, "验证码不正确");
				}
				if (byEmail(email) != null) {
					return Reply.error(409, "该邮箱已被注册");
				}
				if (password == null || !password.equals(body.get("ConfirmPassword"))) {
					return Reply.error(422, "两次输入的密码不一致");
				}
				useCode(body);
				addUser(email, password);
				return Reply.ok(Reply.map("Email", email));
			}
		});
		server.route("POST", "api/Accounts/ForgotPassword", new ApiServer.Handler() {
			public Reply handle(Call call) throws Exception {
				// The messages are those GetpasswordActivity compares with R.string.reCaptcha,
				// invalid1 and noregister.
				Map<String, Object> body = call.json();
				String email = String.valueOf(body.get("Email"));
				if (!checkCode(body)) {
					return Reply.error(422, "验证码不正确");
				}
				if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
					return Reply.error(422, "邮箱格式不正确");
				}
				User user = byEmail(email);
				if (user == null) {
					return Reply.error(422, "该邮箱未注册");
				}
				useCode(body);
				synchronized (AccountApi.this) {
					user.password = String.format("%08d", random.nextInt(100000000));
					mailed.put(user.email, user.password);
				}
				return Reply.ok(Reply.map("Email", user.email));
			}
		});
		server.route("POST", "api/Accounts/ChangePassword", new ApiServer.Handler() {
			public Reply handle(Call call) throws Exception {
				User user = call.user();
				if (user == null) {
					return Reply.error(401, "Authorization has been denied for this request.");
				}
				Map<String, Object> body = call.json();
				String password = (String) body.get("NewPassword");
				if (!checkCode(body)) {
					return Reply.error(422, "验证码不正确");
				}
				if (!user.password.equals(body.get("OldPassword"))) {
					return Reply.error(422, "原密码不正确");
				}
				if (password == null || !password.equals(body.get("ConfirmPassword"))) {
					return Reply.error(422, "两次输入的密码不一致");
				}
				useCode(body);
				user.password = password;
				return Reply.ok(true);
			}
		});
		server.route("GET", "api/mybase/information/(\\d+)", new ApiServer.Handler() {
			public Reply handle(Call call) {
				User user = call.user();
				if (user == null || user.id != Long.parseLong(call.param(0))) {
					return Reply.error(401, "Authorization has been denied for this request.");
				}
				Map<String, Object> info = Reply.map("HEAD_GRP_ID", 0, "HEAD_Ids", new ArrayList<Object>(),
						"HEAD_OBJs", new ArrayList<Object>());
				info.putAll(user.details);
				return Reply.ok(info);
			}
		});
		server.route("POST", "api/mybase/information/(\\d+)", new ApiServer.Handler() {
			public Reply handle(Call call) throws Exception {
				User user = call.user();
				if (user == null || user.id != Long.parseLong(call.param(0))) {
					return Reply.error(401, "Authorization has been denied for this request.");
				}
				Map<String, Object> save = call.json();
				Map<String, Object> d = user.details;
				d.put("HEAD_GRP_ID", save.get("UserImgGrpID"));
				d.put("NICKNAME", save.get("NICKNAME"));
				d.put("REALNAME", save.get("PATIENT_NAME"));
				d.put("PHONE", save.get("TEL"));
				d.put("ADDRESS", save.get("ADDRESS"));
				d.put("AGE", save.get("AGE"));
				d.put("NUMBEROFPREGNANCY", save.get("BABY_NUM_ID"));
				d.put("PREPREGNANCYWEIGHT", save.get("WEIGHT"));
				d.put("Ethnic_Id", save.get("ETHNIC"));
				d.put("Ethnic_Name", name(ETHNICS, save.get("ETHNIC")));
				d.put("BLOOD_TYPE_ID", save.get("BLOOD_TYPE"));
				d.put("BLOOD_TYPE_NAME", name(BLOODS, save.get("BLOOD_TYPE")));
				d.put("JOB_ID", save.get("JOB"));
				d.put("JOB_NAME", name(JOBS, save.get("JOB")));
				user.flg = true;
				return Reply.ok(d);
			}
		});
		server.route("GET", "api/mybase/ethnic", new ApiServer.Handler() {
			public Reply handle(Call call) {
				return Reply.ok(choices(ETHNICS, "DIFF_NO", "DIFF_NAME"));
			}
		});
		server.route("GET", "api/mybase/diff/(blood|job)", new ApiServer.Handler() {
			public Reply handle(Call call) {
				return Reply.ok(choices(call.param(0).equals("blood") ? BLOODS : JOBS, "diffNo", "diffName"));
			}
		});
		server.route("GET", "api/Client/(\\w+)", new ApiServer.Handler() {
			public Reply handle(Call call) {
				return Reply.ok(Reply.map("Version", clientVersion, "MinVersion", clientVersion, "ImageUrl",
						server.base() + "files/welcome.png", "DownloadURI", ""));
			}
		});
	}

	/** Whether the typed Code answers an issued captcha (the answer the app sends back as Vcode). */
	synchronized boolean checkCode(Map<String, Object> body) {
		Object vcode = body.get("Vcode");
		return vcode != null && codes.contains(vcode) && vcode.toString().equalsIgnoreCase(String.valueOf(body.get("Code")));
	}

	/** A captcha answers one successful request only. */
	synchronized void useCode(Map<String, Object> body) {
		codes.remove(body.get("Vcode"));
	}

	private static List<Map<String, Object>> choices(String[][] table, String noKey, String nameKey) {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (String[] row : table) {
			list.add(Reply.map(noKey, row[0], nameKey, row[1]));
		}
		return list;
	}

	private static String name(String[][] table, Object no) {
		for (String[] row : table) {
			if (row[0].equals(String.valueOf(no))) {
				return row[1];
			}
		}
		return null;
	}

	/** The captcha picture: the code's digits drawn as seven-segment figures (needs no fonts). */
	static byte[] captcha(String code) {
		// segments a b c d e f g of each digit, as bits 0..6
		int[] masks = { 0x3f, 0x06, 0x5b, 0x4f, 0x66, 0x6d, 0x7d, 0x07, 0x7f, 0x6f };
		int[][] segments = { { 0, 0, 1, 0 }, { 1, 0, 1, 1 }, { 1, 1, 1, 2 }, { 0, 2, 1, 2 }, { 0, 1, 0, 2 },
				{ 0, 0, 0, 1 }, { 0, 1, 1, 1 } };
		BufferedImage image = new BufferedImage(120, 48, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setColor(new Color(0xfce4ec));
		g.fillRect(0, 0, 120, 48);
		g.setColor(new Color(0x880e4f));
		g.setStroke(new BasicStroke(3));
		for (int i = 0; i < code.length(); i++) {
			int mask = masks[code.charAt(i) - '0'];
			for (int s = 0; s < 7; s++) {
				if ((mask & (1 << s)) != 0) {
					int[] p = segments[s];
					int x = 12 + i * 28;
					g.drawLine(x + p[0] * 16, 8 + p[1] * 16, x + p[2] * 16, 8 + p[3] * 16);
				}
			}
		}
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			ImageIO.write(image, "png", out);
		} catch (java.io.IOException e) {
			throw new IllegalStateException(e);
		}
		return out.toByteArray();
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
