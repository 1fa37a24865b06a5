/*
 * toMap turns a subclass's instance fields into request parameters by reflection. It walks from
 * the runtime class up to BasePostEntity, without including it.
 */
package com.bm.jyg.post;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;

/**
 * 请求参数基类：子类的字段即参数
 */
public class BasePostEntity {

	public HashMap<String, String> toMap() {
		HashMap<String, String> map = new HashMap<String, String>();
		for (Class<?> c = getClass(); c != BasePostEntity.class; c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				if (Modifier.isStatic(field.getModifiers())) {
					continue;
				}
				field.setAccessible(true);
				try {
					Object value = field.get(this);
					// Null fields are left out, and other values become strings through
					// String.valueOf; for example, an int 3 becomes "3".
					if (value != null) {
						map.put(field.getName(), String.valueOf(value));
					}
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				}
			}
		}
		return map;
	}
}
