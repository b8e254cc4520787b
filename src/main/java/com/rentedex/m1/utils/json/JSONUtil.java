/*
 * Wraps one shared Jackson 1.x ObjectMapper for reading JSON into objects and writing objects as
 * JSON. Any failure, checked IOException or unchecked exception, is rethrown as an M1Exception
 * with code -2000 and the original as its cause, so callers handle a single exception type.
 */
package com.rentedex.m1.utils.json;

import com.rentedex.m1.base.error.M1Exception;

import java.io.IOException;

import org.codehaus.jackson.map.DeserializationConfig;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.map.SerializationConfig;
import org.codehaus.jackson.type.TypeReference;

/**
 * JSON 与对象的互相转换（Jackson 1.x）. 服务器可能多给属性，未知属性忽略.
 */
public class JSONUtil {

	/** 解析错误的错误码. */
	public static final int C_iErrorCode_JSON = -2000;

	/**
	 * Fully configured inside createMapper before it is assigned, and only read afterwards, which
	 * is the usage Jackson supports across threads.
	 */
	private static final ObjectMapper MAPPER = createMapper();

	private static ObjectMapper createMapper() {
		ObjectMapper mapper = new ObjectMapper();
		mapper.configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);
		// An object with no serializable properties is written as {} instead of raising an error.
		mapper.configure(SerializationConfig.Feature.FAIL_ON_EMPTY_BEANS, false);
		return mapper;
	}

	public static <T> T parseJSONString(String json, Class<T> type) throws M1Exception {
		try {
			return MAPPER.readValue(json, type);
		} catch (IOException e) {
			throw error(e);
		} catch (RuntimeException e) {
			throw error(e);
		}
	}

	/**
	 * A TypeReference keeps generic type arguments, such as List<Foo>, that a Class cannot
	 * express.
	 */
	public static <T> T parseJSONString(String json, TypeReference<T> type) throws M1Exception {
		try {
			return MAPPER.<T> readValue(json, type);
		} catch (IOException e) {
			throw error(e);
		} catch (RuntimeException e) {
			throw error(e);
		}
	}

	public static String writeEntityToJSONString(Object entity) throws M1Exception {
		try {
			return MAPPER.writeValueAsString(entity);
		} catch (IOException e) {
			throw error(e);
		} catch (RuntimeException e) {
			throw error(e);
		}
	}

	/** 交给 CMP 页面的 JSON，与 writeEntityToJSONString 相同. */
	public static String writeEntityToJSONStringCMP(Object entity) throws M1Exception {
		return writeEntityToJSONString(entity);
	}

	/**
	 * Every failure gets the same code and message; only the cause tells them apart.
	 */
	private static M1Exception error(Exception e) {
		return new M1Exception(C_iErrorCode_JSON, "数据解析错误", e);
	}
}
