/*
 * Converts between JSON text and Java objects through one shared Jackson ObjectMapper. The two
 * readers swallow every exception and return null, so callers test for null instead of catching.
 * The writer lets its exceptions through.
 */
package com.jaldania.litesdk.android.utils;

import org.codehaus.jackson.map.DeserializationConfig;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.type.JavaType;
import org.json.JSONException;

import java.io.IOException;
import java.util.List;

/**
 * JSON 与对象互转
 */
public class JSONUtil {
	/**
	 * Unknown JSON properties are ignored rather than failing, so a server reply with extra fields
	 * still maps onto the smaller VO classes.
	 */
	private static final ObjectMapper MAPPER = new ObjectMapper()
			.configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);

	/**
	 * 解析失败时返回 null
	 */
	public static <T> T JSONToObj(String json, Class<T> clazz) {
		try {
			return MAPPER.readValue(json, clazz);
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Builds a List-of-clazz type so that Jackson creates elements of clazz rather than maps;
	 * malformed input gives null, not an empty list.
	 */
	public static <T> List<T> JSONToList(String json, Class<T> clazz) {
		try {
			JavaType type = MAPPER.getTypeFactory().constructCollectionType(List.class, clazz);
			return MAPPER.readValue(json, type);
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Returns the JSON String typed as Object, so callers call toString() on it.
	 */
	public static Object objectToJson(Object obj) throws JSONException, IOException {
		return MAPPER.writeValueAsString(obj);
	}
}
