/*
 * Part of the replacement API server: the articles of the pregnant-women school (type 1), industry
 * news (2) and help centre (3). The app cannot write articles, so they come from the seed file
 * news.json beside this class; each picture named there by its colour is served as a solid PNG.
 */
package yymz.server;

import java.awt.Color;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class NewsApi {
	public static final File SEED = new File("stubs/server/yymz/server/news.json");

	/** The seed articles, newest first; each paragraph's "Pictures" replaced by its "Url" files. */
	private final List<Map<String, Object>> articles;

	@SuppressWarnings("unchecked")
	NewsApi(ApiServer server) throws IOException {
		articles = Call.MAPPER.readValue(SEED, List.class);
		int fileId = 0;
		for (Map<String, Object> article : articles) {
			for (Map<String, Object> detail : details(article)) {
				List<Object> url = new ArrayList<Object>();
				for (String colour : (List<String>) detail.remove("Pictures")) {
					fileId++;
					url.add(Reply.map("FileId", fileId, "ThumbnailPath", server.files.put("news" + fileId + ".png",
							FileStore.solid(300, 200, new Color(Integer.parseInt(colour, 16))))));
				}
				detail.put("Url", url);
			}
		}
		Collections.sort(articles, new Comparator<Map<String, Object>>() {
			public int compare(Map<String, Object> a, Map<String, Object> b) {
				return ((String) b.get("Date")).compareTo((String) a.get("Date"));
			}
		});

		// 某类文章的一页
		server.route("GET", "api/News/(\\d+)/(\\d+)/(\\d+)", new ApiServer.Handler() {
			public Reply handle(Call call) {
				List<Object> ofType = new ArrayList<Object>();
				for (Map<String, Object> article : articles) {
					if (article.get("NewsType").equals(call.intParam(0))) {
						ofType.add(summary(article));
					}
				}
				int from = Math.min(call.intParam(1), ofType.size());
				return Reply.ok(ofType.subList(from, Math.min(from + call.intParam(2), ofType.size())));
			}
		});
		// 一篇文章
		server.route("GET", "api/News/(\\d+)", new ApiServer.Handler() {
			public Reply handle(Call call) {
				Map<String, Object> article = byId(call.intParam(0));
				return article == null ? Reply.error(404, "没有该文章")
						: Reply.ok(Reply.map("NewsId", article.get("NewsId"), "Title", article.get("Title"),
								"NewsDetails", article.get("NewsDetails")));
			}
		});
		// 首页轮播：有图的文章，最新的在前
		server.route("GET", "api/mainV130", new ApiServer.Handler() {
			public Reply handle(Call call) {
				List<Object> latest = new ArrayList<Object>();
				for (Map<String, Object> article : articles) {
					List<?> url = (List<?>) summary(article).get("Url");
					if (!url.isEmpty()) {
						latest.add(Reply.map("NewsID", article.get("NewsId"), "NewsType", article.get("NewsType"),
								"Title", article.get("Title"), "Url", url));
					}
				}
				return Reply.ok(latest);
			}
		});
	}

	@SuppressWarnings("unchecked")
	private static List<Map<String, Object>> details(Map<String, Object> article) {
		return (List<Map<String, Object>>) article.get("NewsDetails");
	}

	/** A list entry: id, title and all the article's pictures. */
	private static Map<String, Object> summary(Map<String, Object> article) {
		List<Object> url = new ArrayList<Object>();
		for (Map<String, Object> detail : details(article)) {
			url.addAll((List<?>) detail.get("Url"));
		}
		return Reply.map("NewsId", article.get("NewsId"), "Title", article.get("Title"), "Url", url);
	}

	private Map<String, Object> byId(int newsId) {
		for (Map<String, Object> article : articles) {
			if (article.get("NewsId").equals(newsId)) {
				return article;
			}
		}
		return null;
	}
}
