/*
 * Part of the replacement API server: the forum (家园). Posts with their pictures and replies, the
 * mute list, and the pictures a new post uploads (kept in FileStore).
 *
 * Data, public so that other areas and tests can read it: posts (newest last, as stored), each Post
 * holding its replies (oldest first, as stored); muted holds the ids of users who may not post or reply.
 * The JSON shapes: publishInfo(post) is the list row (MyPublishInfoVO), reply rows carry CONTENT,
 * PostDate, PostUser, UserImgUrl.
 */
package yymz.server;

import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ForumApi {
	public static class Post {
		public final long id;
		public final long userId;
		public String content;
		/** Addresses of the pictures, as FileStore serves them. */
		public final List<String> pictures = new ArrayList<String>();
		public long postDate;
		public long modDate;
		/** Pinned (置顶); set only by the server's own call. */
		public boolean stick;
		public final List<Comment> replies = new ArrayList<Comment>();

		Post(long id, long userId, String content, long postDate) {
			this.id = id;
			this.userId = userId;
			this.content = content;
			this.postDate = postDate;
			this.modDate = postDate;
		}
	}

	public static class Comment {
		public final long userId;
		public final String content;
		public final long postDate;

		public Comment(long userId, String content, long postDate) {
			this.userId = userId;
			this.content = content;
			this.postDate = postDate;
		}
	}

	private final ApiServer server;
	public final List<Post> posts = new ArrayList<Post>();
	public final Set<Long> muted = new LinkedHashSet<Long>();
	private long nextId = 1;

	ForumApi(final ApiServer server) {
		this.server = server;
		server.route("GET", "api/discusses/(\\d+)/(\\d+)", new ApiServer.Handler() {
			public Reply handle(Call call) {
				List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
				for (Post post : page(listed(), call.intParam(0), call.intParam(1))) {
					rows.add(publishInfo(post));
				}
				return Reply.ok(rows);
			}
		});
		server.route("GET", "api/Bbs/Gag/(\\d+)", new ApiServer.Handler() {
			public Reply handle(Call call) {
				return Reply.ok(Reply.map("PERMISSION_FLG", isMuted(Long.parseLong(call.param(0))) ? 0 : 1));
			}
		});
		server.route("GET", "api/discuss/(\\d+)/(\\d+)/(\\d+)", new ApiServer.Handler() {
			public Reply handle(Call call) {
				Post post = post(call.intParam(0));
				if (post == null) {
					// 帖子已不存在：没有 PostUser
					return Reply.ok(Reply.map());
				}
				List<Comment> newest = new ArrayList<Comment>(post.replies);
				Collections.reverse(newest);
				List<Map<String, Object>> replies = new ArrayList<Map<String, Object>>();
				for (Comment reply : page(newest, call.intParam(1), call.intParam(2))) {
					AccountApi.User user = server.accounts.byId(reply.userId);
					replies.add(Reply.map("CONTENT", reply.content, "PostDate", reply.postDate, "PostUser",
							userName(user), "UserImgUrl", avatar(user)));
				}
				Map<String, Object> details = publishInfo(post);
				details.put("Return_user", replies);
				return Reply.ok(details);
			}
		});
		server.route("POST", "api/discuss/bbsReturn", new ApiServer.Handler() {
			public Reply handle(Call call) throws Exception {
				AccountApi.User user = call.user();
				if (user == null) {
					return Reply.error(401, "Authorization has been denied for this request.");
				}
				if (isMuted(user.id)) {
					return Reply.error(400, "被禁言");
				}
				Map<String, Object> body = call.json();
				Post post = body.get("BBS_ID") == null ? null : post(((Number) body.get("BBS_ID")).longValue());
				String content = (String) body.get("CONTENT");
				if (post == null) {
					return Reply.error(404, "帖子不存在");
				}
				if (content == null || content.trim().isEmpty()) {
					return Reply.error(400, "回复内容不能为空");
				}
				synchronized (ForumApi.this) {
					post.replies.add(new Comment(user.id, content, System.currentTimeMillis()));
				}
				return Reply.ok(Reply.map("BBS_ID", post.id, "RETURN_Cnt", post.replies.size()));
			}
		});
		server.route("POST", "api/discuss", new ApiServer.Handler() {
			public Reply handle(Call call) throws Exception {
				AccountApi.User user = call.user();
				if (user == null) {
					return Reply.error(401, "Authorization has been denied for this request.");
				}
				if (isMuted(user.id)) {
					return Reply.error(400, "被禁言");
				}
				Map<String, Object> body = call.json();
				String content = (String) body.get("CONTENT");
				@SuppressWarnings("unchecked")
				List<String> pics = body.get("Pics") == null ? new ArrayList<String>() : (List<String>) body.get("Pics");
				if ((content == null || content.trim().isEmpty()) && pics.isEmpty()) {
					return Reply.error(400, "内容不能为空");
				}
				if (pics.size() > 9) {
					return Reply.error(400, "最多九张图片");
				}
				Post post;
				synchronized (ForumApi.this) {
					post = new Post(nextId++, user.id, content == null ? "" : content, System.currentTimeMillis());
					for (int i = 0; i < pics.size(); i++) {
						post.pictures.add(server.files.put("bbs_" + post.id + "_" + i + ".jpg",
								Base64.getDecoder().decode(pics.get(i))));
					}
					posts.add(post);
				}
				return Reply.ok(publishInfo(post));
			}
		});
		server.route("POST", "api/mybase/delete/(\\d+)", new ApiServer.Handler() {
			public Reply handle(Call call) {
				AccountApi.User user = call.user();
				Post post = post(call.intParam(0));
				if (post == null) {
					return Reply.error(404, "帖子不存在");
				}
				if (user == null || user.id != post.userId) {
					return Reply.error(403, "只能删除自己的帖子");
				}
				synchronized (ForumApi.this) {
					posts.remove(post);
				}
				return Reply.ok(Reply.map("BBS_ID", post.id));
			}
		});
	}

	/** Adds a post as the given user would (for seeding by tests and other areas). */
	public synchronized Post addPost(long userId, String content, long postDate, String... pictures) {
		Post post = new Post(nextId++, userId, content, postDate);
		Collections.addAll(post.pictures, pictures);
		posts.add(post);
		return post;
	}

	public synchronized Post post(long id) {
		for (Post post : posts) {
			if (post.id == id) {
				return post;
			}
		}
		return null;
	}

	public synchronized boolean isMuted(long userId) {
		return muted.contains(userId);
	}

	/** Pinned first, then newest first. */
	private synchronized List<Post> listed() {
		List<Post> sorted = new ArrayList<Post>(posts);
		Collections.sort(sorted, new Comparator<Post>() {
			public int compare(Post a, Post b) {
				if (a.stick != b.stick) {
					return a.stick ? -1 : 1;
				}
				return Long.compare(b.postDate, a.postDate);
			}
		});
		return sorted;
	}

	private static <T> List<T> page(List<T> all, int startNo, int itemCnt) {
		return all.subList(Math.min(startNo, all.size()), Math.min(startNo + itemCnt, all.size()));
	}

	/** A post as the list row MyPublishInfoVO reads it. */
	public synchronized Map<String, Object> publishInfo(Post post) {
		List<Map<String, Object>> pictures = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < post.pictures.size(); i++) {
			pictures.add(Reply.map("FileId", i + 1, "ThumbnailPath", post.pictures.get(i)));
		}
		AccountApi.User user = server.accounts.byId(post.userId);
		return Reply.map("BBS_ID", post.id, "CONTENT", post.content, "ImgGrpUrl", pictures, "PostDate",
				post.postDate, "ModDate", post.modDate, "RETURN_Cnt", post.replies.size(), "User_ID", post.userId,
				"PostUser", userName(user), "UserImgUrl", avatar(user), "Stick", post.stick);
	}

	/** The name shown for a user: the profile's "NICKNAME" when set, else the email. */
	public static String userName(AccountApi.User user) {
		if (user == null) {
			return "";
		}
		Object nick = user.details.get("NICKNAME");
		return nick == null || nick.toString().isEmpty() ? user.email : nick.toString();
	}

	/** The avatar list: the profile's "HEAD_OBJs" pictures when set, else empty. */
	public static List<?> avatar(AccountApi.User user) {
		Object heads = user == null ? null : user.details.get("HEAD_OBJs");
		return heads instanceof List ? (List<?>) heads : new ArrayList<Object>();
	}
}
