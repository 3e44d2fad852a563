/*
 * Part of the replacement API server: WeChat share and pay. The VIP state of a patient (paid, or a
 * share trial still running), the share content, the record of shared articles and the pay orders.
 * Nothing here is ever paid by itself: only a test's own call to markPaid sets an order and its
 * user paid.
 */
package yymz.server;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class WechatApi {
	public static class Order {
		public final String id;
		public final long userId;
		public final double money;
		public boolean paid;

		Order(String id, long userId, double money) {
			this.id = id;
			this.userId = userId;
			this.money = money;
		}
	}

	private static final long DAY = 24L * 3600 * 1000;
	/** The VIP price and the trial days a first share grants. */
	public double price = 30.0;
	public int trialDays = 7;
	public String shareTitle = "孕育妈咪";
	public String shareSummary = "孕期营养与饮食指导，专业贴心";
	public String shareUrl;
	/** Share-trial end (epoch millis) per user id; a user is in the map once the first share was reported. */
	private final Map<Long, Long> trialEnds = new LinkedHashMap<Long, Long>();
	/** Shared articles, each "userId/newsId/newsType". */
	public final List<String> sharedNews = new ArrayList<String>();
	private final Map<String, Order> orders = new LinkedHashMap<String, Order>();
	private final ApiServer server;
	private final String payKey = UUID.randomUUID().toString().replace("-", "");

	WechatApi(final ApiServer server) {
		this.server = server;
		shareUrl = server.base() + "share";
		server.route("GET", "api/mybase/front/(\\d+)", new ApiServer.Handler() {
			public Reply handle(Call call) {
				AccountApi.User user = server.accounts.byId(Long.parseLong(call.param(0)));
				if (user == null) {
					return Reply.error(404, "用户不存在");
				}
				return Reply.ok(Reply.map("SHAREPAYFLG", shared(user) ? 0 : 1, "PAY_FLG", vip(user), "Money", price,
						"Membership_Day", trialDays));
			}
		});
		server.route("GET", "api/share", new ApiServer.Handler() {
			public Reply handle(Call call) {
				AccountApi.User user = call.user();
				return Reply.ok(Reply.map("Title", shareTitle, "Summary", shareSummary, "Url", shareUrl,
						"SharePayFlg", user != null && shared(user) ? 0 : 1));
			}
		});
		server.route("GET", "api/share/success", new ApiServer.Handler() {
			public Reply handle(Call call) {
				AccountApi.User user = call.user();
				if (user == null) {
					return Reply.error(401, "Authorization has been denied for this request.");
				}
				synchronized (WechatApi.this) {
					if (shared(user)) {
						return Reply.error(403, "分享试用已使用过");
					}
					trialEnds.put(user.id, System.currentTimeMillis() + trialDays * DAY);
				}
				return Reply.ok(Reply.map("PAY_FLG", vip(user), "Membership_Day", trialDays));
			}
		});
		server.route("GET", "api/sharenews/([^/]+)/([^/]+)", new ApiServer.Handler() {
			public Reply handle(Call call) {
				AccountApi.User user = call.user();
				if (user == null) {
					return Reply.error(401, "Authorization has been denied for this request.");
				}
				synchronized (sharedNews) {
					sharedNews.add(user.id + "/" + call.param(0) + "/" + call.param(1));
				}
				return Reply.ok(Reply.map("NewsId", call.param(0), "NewsType", call.param(1)));
			}
		});
		server.route("POST", "api/WXPay/order/(\\d+)", new ApiServer.Handler() {
			public Reply handle(Call call) throws Exception {
				AccountApi.User user = server.accounts.byId(Long.parseLong(call.param(0)));
				if (user == null) {
					return Reply.error(404, "用户不存在");
				}
				Object money = call.json().get("Money");
				double amount;
				try {
					amount = Double.parseDouble(String.valueOf(money));
				} catch (NumberFormatException e) {
					return Reply.error(400, "金额不正确");
				}
				if (amount != price) {
					return Reply.error(400, "金额不正确");
				}
				Order order;
				synchronized (WechatApi.this) {
					order = new Order(String.valueOf(100000 + orders.size() + 1), user.id, amount);
					orders.put(order.id, order);
				}
				Map<String, Object> req = Reply.map("PartnerId", "1900000109", "PrepayId", "wx" + UUID.randomUUID().toString().replace("-", ""),
						"NonceStr", UUID.randomUUID().toString().substring(0, 8),
						"TimeStamp", String.valueOf(System.currentTimeMillis() / 1000), "Package", "Sign=WXPay");
				StringBuilder signed = new StringBuilder();
				for (Map.Entry<String, Object> e : req.entrySet()) {
					signed.append(e.getKey()).append('=').append(e.getValue()).append('&');
				}
				signed.append("key=").append(payKey);
				byte[] md5 = MessageDigest.getInstance("MD5").digest(signed.toString().getBytes("UTF-8"));
				req.put("Sign", String.format("%032X", new BigInteger(1, md5)));
				req.put("OrderId", order.id);
				req.put("Money", String.valueOf(amount));
				return Reply.ok(req);
			}
		});
		server.route("GET", "api/WXPay/WXSearchResult/([^/]+)", new ApiServer.Handler() {
			public Reply handle(Call call) {
				Order order = order(call.param(0));
				if (order == null) {
					return Reply.error(404, "订单不存在");
				}
				return Reply.ok(Reply.map("WXtradeState", order.paid ? "SUCCESS" : "NOTPAY"));
			}
		});
	}

	private synchronized boolean shared(AccountApi.User user) {
		return trialEnds.containsKey(user.id);
	}

	/** Paid, or within the trial a first share granted. */
	private synchronized boolean vip(AccountApi.User user) {
		Long end = trialEnds.get(user.id);
		return user.paid || (end != null && end > System.currentTimeMillis());
	}

	public synchronized Order order(String id) {
		return orders.get(id);
	}

	/** A test's own call standing for WeChat's payment notice: the order and its user are paid. */
	public synchronized void markPaid(String orderId) {
		Order order = orders.get(orderId);
		order.paid = true;
		server.accounts.byId(order.userId).paid = true;
	}
}
