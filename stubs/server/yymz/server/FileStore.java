/*
 * Part of the replacement API server: pictures it serves under files/ (the splash picture, and
 * what the app uploads). A picture it has to offer is a plain solid image.
 */
package yymz.server;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.imageio.ImageIO;

public class FileStore {
	private final ApiServer server;
	private final Map<String, byte[]> files = new LinkedHashMap<String, byte[]>();

	FileStore(ApiServer server) {
		this.server = server;
		server.route("GET", "files/(.+)", new ApiServer.Handler() {
			public Reply handle(Call call) {
				byte[] file = get(call.param(0));
				return file == null ? Reply.error(404, "没有该文件") : new Reply(200, "image/png", file);
			}
		});
		put("welcome.png", solid(360, 640, new Color(0xf8bbd0)));
	}

	public synchronized byte[] get(String name) {
		return files.get(name);
	}

	/** Stores a file and returns the address the app loads it from. */
	public synchronized String put(String name, byte[] data) {
		files.put(name, data);
		return server.base() + "files/" + name;
	}

	/** A PNG of one colour. */
	public static byte[] solid(int width, int height, Color color) {
		BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setColor(color);
		g.fillRect(0, 0, width, height);
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			ImageIO.write(image, "png", out);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		return out.toByteArray();
	}
}
