/*
 * Replacement of the app's own HTTP API server, which cannot be had: a plain Java program (JDK
 * HttpServer + Jackson 1) that keeps its data in memory and answers every endpoint the app calls,
 * computing each answer from what was stored or sent. Each area of the app has its own class here
 * that registers its routes. Run: java yymz.server.ApiServer [port].
 */
package yymz.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ApiServer {
	public static final int DEFAULT_PORT = 47831;

	public interface Handler {
		Reply handle(Call call) throws Exception;
	}

	private static final class Route {
		final String method;
		final Pattern path;
		final Handler handler;

		Route(String method, String path, Handler handler) {
			this.method = method;
			this.path = Pattern.compile(path);
			this.handler = handler;
		}
	}

	private final List<Route> routes = new ArrayList<Route>();
	private final HttpServer http;
	public final int port;
	public final AccountApi accounts;
	public final FileStore files;
	public final NewsApi news;
	public final WechatApi wechat;
	public final ClinicApi clinic;
	public final DietApi diet;
	public final ForumApi forum;
	public final MyApi my;

	public ApiServer(int port) throws IOException {
		this.port = port;
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.createContext("/", new com.sun.net.httpserver.HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				serve(exchange);
			}
		});
		accounts = new AccountApi(this);
		files = new FileStore(this);
		news = new NewsApi(this);
		wechat = new WechatApi(this);
		clinic = new ClinicApi(this);
		diet = new DietApi(this);
		forum = new ForumApi(this);
		my = new MyApi(this);
	}

	/** The base of every address this server hands out, as the app reaches it. */
	public String base() {
		return "http://yymz.api.localhost:" + port + "/";
	}

	/**
	 * Registers a handler; path is a regular expression over the path without the leading slash,
	 * its groups are the path parameters.
	 */
	public void route(String method, String path, Handler handler) {
		routes.add(new Route(method, path, handler));
	}

	public ApiServer start() {
		http.start();
		return this;
	}

	public void stop() {
		http.stop(0);
	}

	private void serve(HttpExchange exchange) throws IOException {
		Reply reply;
		try {
			reply = dispatch(exchange);
		} catch (Exception e) {
			e.printStackTrace();
			reply = Reply.error(500, "服务器错误");
		}
		for (Map.Entry<String, String> header : reply.headers.entrySet()) {
			exchange.getResponseHeaders().set(header.getKey(), header.getValue());
		}
		exchange.getResponseHeaders().set("Content-Type", reply.contentType);
		exchange.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(reply.body);
		out.close();
	}

	private Reply dispatch(HttpExchange exchange) throws Exception {
		String path = exchange.getRequestURI().getPath().substring(1);
		String method = exchange.getRequestMethod();
		for (Route route : routes) {
			Matcher m = route.path.matcher(path);
			if (route.method.equals(method) && m.matches()) {
				String[] params = new String[m.groupCount()];
				for (int i = 0; i < params.length; i++) {
					params[i] = m.group(i + 1);
				}
				Call call = new Call(this, params,
						exchange.getRequestHeaders().getFirst("authorization"), readAll(exchange.getRequestBody()));
				return route.handler.handle(call);
			}
		}
		return Reply.error(404, "No HTTP resource was found that matches the request URI.");
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		int n;
		while ((n = in.read(buffer)) > 0) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
		new ApiServer(port).start();
		System.out.println("API server on port " + port);
	}
}
