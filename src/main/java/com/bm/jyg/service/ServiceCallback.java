/*
 * The constructor reads T from the subclass's generic superclass. It therefore needs a concrete or
 * anonymous subclass that names T explicitly.
 */
package com.bm.jyg.service;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * 请求回调：type 是子类给出的结果类型，供解析应答
 */
public abstract class ServiceCallback<T> {
	public final Type type;

	public ServiceCallback() {
		type = ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
	}

	public abstract void done(int what, T obj);

	public abstract void error(String msg);
}
