/*
 * One shared Gson that writes null fields, serializes maps with complex keys as arrays, and reads
 * primitive int fields leniently.
 */
package com.melvetro.news.utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

public class GsonHolder {

	// int字段解析失败时返回0
	public static final Gson GSON = new GsonBuilder().serializeNulls().registerTypeAdapter(
			int.class, new JsonDeserializer() {
				@Override
				public Object deserialize(JsonElement element,
						Type type,
						JsonDeserializationContext ctx) throws JsonParseException {
					return deserializeInt(element, type, ctx);
				}

				public Integer deserializeInt(JsonElement element,
						Type type,
						JsonDeserializationContext ctx) throws JsonParseException {
					Integer retVal;
					try {
						// getAsInt also parses numeric strings, so "12" gives 12; "abc", an object
						// or an array throws and yields 0. Boxed Integer fields do not go through
						// this adapter.
						retVal = element.getAsInt();
					} catch (NumberFormatException e) {
						retVal = 0;
					} catch (Exception e) {
						retVal = 0;
					}
					return retVal;
				}
			}).enableComplexMapKeySerialization().create();

}
