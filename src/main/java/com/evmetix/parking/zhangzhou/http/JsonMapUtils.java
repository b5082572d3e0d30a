/*
 * Serialises objects to JSON and reads JSON into a Class, TypeReference or JavaType through one
 * lazily created Jackson ObjectMapper. Each read method first switches on lenient features on that
 * shared mapper. Every method catches its exceptions and returns null instead.
 */
package com.evmetix.parking.zhangzhou.http;

import org.codehaus.jackson.map.DeserializationConfig;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.type.JavaType;
import org.codehaus.jackson.type.TypeReference;

public class JsonMapUtils {
	/**
	 * Shared by all methods, so features set by a read call also stay in effect for later toJSon
	 * calls.
	 */
	private static ObjectMapper objectMapper;

	private JsonMapUtils() {
	}

	public static String toJSon(Object object) {
		if (objectMapper == null) {
			objectMapper = new ObjectMapper();
		}
		String jsonString = null;
		try {
			// Null is returned when serialisation throws.
			jsonString = objectMapper.writeValueAsString(object);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return jsonString;
	}

	public static <T> T readValue(String content, Class<T> valueType) {
		if (objectMapper == null) {
			objectMapper = new ObjectMapper();
		}
		// Lets a single value fill an array or collection target, e.g. {"a":1} read into a List
		// gives a one-element list.
		objectMapper.configure(
				DeserializationConfig.Feature.ACCEPT_SINGLE_VALUE_AS_ARRAY,
				true);

		// JSON fields with no matching property are ignored instead of failing the read.
		objectMapper.configure(
				DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES,
				false);

		T object = null;
		try {
			// Malformed content or a type mismatch gives null, so callers cannot tell a failure
			// from a JSON null.
			object = objectMapper.readValue(content, valueType);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return object;
	}

	public static <T> T readValue(String jsonStr,
			TypeReference<T> typeReference) {
		if (objectMapper == null) {
			objectMapper = new ObjectMapper();
		}
		objectMapper.configure(
				DeserializationConfig.Feature.ACCEPT_SINGLE_VALUE_AS_ARRAY,
				true);
		objectMapper.configure(
				DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES,
				false);
		objectMapper.getDeserializationConfig().without(
				DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES);
		T object = null;
		try {
			object = objectMapper.readValue(jsonStr, typeReference);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return object;
	}

	/**
	 * Same lenient read as the other overloads, for types described as a runtime JavaType.
	 */
	public static <T> T readValue(String jsonStr, JavaType javaType) {
		if (objectMapper == null) {
			objectMapper = new ObjectMapper();
		}
		objectMapper.configure(
				DeserializationConfig.Feature.ACCEPT_SINGLE_VALUE_AS_ARRAY,
				true);
		objectMapper.configure(
				DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES,
				false);
		objectMapper.getDeserializationConfig().without(
				DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES);
		T object = null;
		try {
			object = objectMapper.readValue(jsonStr, javaType);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return object;
	}
}
