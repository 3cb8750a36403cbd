/*
 * Fills a data object from a JSON string by reflection. The loop walks from the concrete class up
 * through each superclass, stopping before DCObject, and reads every non-static field from its
 * key. The text value is converted into the field's type.
 */
package com.cn.elvitor.mfl;

import com.cn.elvitor.mfl.tools.Paramter;

import org.json.JSONObject;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * Base of the data objects: the JSON constructor fills each field from the key named by its
 * {@link Paramter} column, or by the field's own name.
 */
public class DCObject {

	public DCObject() {
	}

	public DCObject(String json) {
		try {
			JSONObject object = new JSONObject(json);
			for (Class<?> cls = getClass(); cls != null && cls != DCObject.class; cls = cls.getSuperclass()) {
				for (Field field : cls.getDeclaredFields()) {
					if (Modifier.isStatic(field.getModifiers())) {
						continue;
					}
					Paramter column = field.getAnnotation(Paramter.class);
					// A Paramter annotation with an empty column_name falls back to the field's
					// name.
					String key = column != null && column.column_name().length() > 0 ? column.column_name() : field.getName();
					if (!object.has(key) || object.isNull(key)) {
						continue;
					}
					// optString turns numbers into text, so {"age": 3} gives "3", which
					// Integer.valueOf then reads as 3. Boolean.valueOf treats any text other than
					// "true" (in any case) as false.
					String value = object.optString(key);
					field.setAccessible(true);
					Class<?> type = field.getType();
					if (type == String.class) {
						field.set(this, value);
					} else if (type == int.class || type == Integer.class) {
						field.set(this, Integer.valueOf(value));
					} else if (type == long.class || type == Long.class) {
						field.set(this, Long.valueOf(value));
					} else if (type == float.class || type == Float.class) {
						field.set(this, Float.valueOf(value));
					} else if (type == double.class || type == Double.class) {
						field.set(this, Double.valueOf(value));
					} else if (type == boolean.class || type == Boolean.class) {
						field.set(this, Boolean.valueOf(value));
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
