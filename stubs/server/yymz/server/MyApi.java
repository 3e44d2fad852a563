/*
 * Part of the replacement API server: the "My" tab. The header (nickname, e-mail, avatar), the
 * suggestions with their replies, and the personal status pictures.
 *
 * Routes:
 *   GET  api/mybase/{patientId}           {NICKNAME, EMAIL, HEAD_OBJs} from the account and its profile
 *   GET  api/mybase/advice/{patientId}    [{ADVICE_CONTENT, PostDate, Reply, ModDate}], oldest first
 *   POST api/mybase/advice/{patientId}    {ADVICE_CONTENT}: stores a suggestion (400 when empty)
 *   GET  api/ExcelToPic/{patientId}       {Pics: [blood glucose picture, weight picture]}
 *   GET  api/mybase/publish/{patientId}/{startNo}/{itemCnt}     the user's own posts, newest first,
 *                                         as ForumApi's list rows (MyPublishInfoVO)
 *   GET  api/mybase/discussNew/{patientId}/{startNo}/{itemCnt}  the user's replies, newest first:
 *        {BBS_ID, PATIENT_ID (the post's author), BBS_CONTENT, BBS_URL, PostDate (the post's),
 *         ModDate (the reply's), Stick, RETURN_CONTENT (the reply)}
 * The profile itself (read and save) is AccountApi's api/mybase/information/{patientId}.
 */
package yymz.server;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MyApi {
	/** A suggestion; reply and replyDate stay unset until someone answers (a test's own call). */
	public static class Advice {
		public final String content;
		public final long postDate;
		public String reply;
		public long replyDate;

		Advice(String content, long postDate) {
			this.content = content;
			this.postDate = postDate;
		}
	}

	/** Suggestions by patient id, oldest first. */
	public final Map<Long, List<Advice>> advice = new LinkedHashMap<Long, List<Advice>>();

	MyApi(final ApiServer server) {
		server.route("GET", "api/mybase/(\\d+)", new ApiServer.Handler() {
			public Reply handle(Call call) {
				AccountApi.User user = server.accounts.byId(Long.parseLong(call.param(0)));
				if (user == null) {
					return Reply.error(404, "没有该用户");
				}
				return Reply.ok(Reply.map("NICKNAME", user.details.get("NICKNAME"), "EMAIL", user.email, "HEAD_OBJs",
						ForumApi.avatar(user)));
			}
		});
		server.route("GET", "api/mybase/advice/(\\d+)", new ApiServer.Handler() {
			public Reply handle(Call call) {
				List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
				synchronized (MyApi.this) {
					for (Advice a : advice(Long.parseLong(call.param(0)))) {
						list.add(Reply.map("ADVICE_CONTENT", a.content, "PostDate", a.postDate, "Reply", a.reply,
								"ModDate", a.reply == null ? null : a.replyDate));
					}
				}
				return Reply.ok(list);
			}
		});
		server.route("POST", "api/mybase/advice/(\\d+)", new ApiServer.Handler() {
			public Reply handle(Call call) throws Exception {
				Object content = call.json().get("ADVICE_CONTENT");
				if (content == null || content.toString().trim().isEmpty()) {
					return Reply.error(400, "建议内容不能为空");
				}
				synchronized (MyApi.this) {
					advice(Long.parseLong(call.param(0))).add(new Advice(content.toString(), System.currentTimeMillis()));
				}
				return Reply.ok(true);
			}
		});
		server.route("GET", "api/mybase/publish/(\\d+)/(\\d+)/(\\d+)", new ApiServer.Handler() {
			public Reply handle(Call call) {
				long id = Long.parseLong(call.param(0));
				List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
				synchronized (server.forum) {
					for (int i = server.forum.posts.size() - 1; i >= 0; i--) {
						ForumApi.Post post = server.forum.posts.get(i);
						if (post.userId == id) {
							rows.add(server.forum.publishInfo(post));
						}
					}
				}
				return Reply.ok(page(rows, call.intParam(1), call.intParam(2)));
			}
		});
		server.route("GET", "api/mybase/discussNew/(\\d+)/(\\d+)/(\\d+)", new ApiServer.Handler() {
			public Reply handle(Call call) {
				long id = Long.parseLong(call.param(0));
				List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
				synchronized (server.forum) {
					for (ForumApi.Post post : server.forum.posts) {
						for (ForumApi.Comment reply : post.replies) {
							if (reply.userId == id) {
								rows.add(Reply.map("BBS_ID", post.id, "PATIENT_ID", post.userId, "BBS_CONTENT", post.content,
										"BBS_URL", server.forum.publishInfo(post).get("ImgGrpUrl"), "PostDate", post.postDate,
										"ModDate", reply.postDate, "Stick", post.stick, "RETURN_CONTENT", reply.content));
							}
						}
					}
				}
				Collections.sort(rows, new Comparator<Map<String, Object>>() {
					public int compare(Map<String, Object> a, Map<String, Object> b) {
						return Long.compare((Long) b.get("ModDate"), (Long) a.get("ModDate"));
					}
				});
				return Reply.ok(page(rows, call.intParam(1), call.intParam(2)));
			}
		});
		server.route("GET", "api/ExcelToPic/(\\d+)", new ApiServer.Handler() {
			public Reply handle(Call call) {
				// The monitoring charts are not drawn: each is a plain stand-in picture.
				String id = call.param(0);
				return Reply.ok(Reply.map("Pics", new String[] {
						server.files.put("status_" + id + "_blood.png", FileStore.solid(320, 200, new Color(0xef9a9a))),
						server.files.put("status_" + id + "_weight.png", FileStore.solid(320, 200, new Color(0x90caf9))) }));
			}
		});
	}

	private static <T> List<T> page(List<T> all, int startNo, int itemCnt) {
		return all.subList(Math.min(startNo, all.size()), Math.min(startNo + itemCnt, all.size()));
	}

	public synchronized List<Advice> advice(long patientId) {
		List<Advice> list = advice.get(patientId);
		if (list == null) {
			list = new ArrayList<Advice>();
			advice.put(patientId, list);
		}
		return list;
	}
}
