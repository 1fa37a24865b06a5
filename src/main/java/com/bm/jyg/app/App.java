/*
 * An application class that stores itself in a static field for global access and starts the image
 * loader with its default configuration. It keeps the logged-in user in memory and in the
 * first_pref preferences, so the user survives a restart. getUser_2 rebuilds the user from
 * preferences when no user is held in memory.
 */
package com.bm.jyg.app;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.bm.jyg.entity.User;
import com.bm.jyg.util.GsonHelper;
import com.bm.jyg.util.ToastUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * 应用入口：保存登录用户、当前城市，并初始化图片加载器
 */
public class App extends Application {
	/**
	 * Set in onCreate, so getInstance returns null before the application has been created.
	 */
	private static App mInstance;
	private User user;
	private DisplayImageOptions listViewDisplayImageOptions;
	/** 当前城市名，房源页按它查找 cityId；房源页初始显示上海 */
	public String cityName = "上海";

	public static App getInstance() {
		return mInstance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		mInstance = this;
		// Must run before any ImageLoader display call, so it happens at application start.
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
		listViewDisplayImageOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
				.build();
	}

	/** 登录用户，同时存入 first_pref，重启后仍可读取 */
	public void setUser(User user) {
		this.user = user;
		// commit writes synchronously, so the stored JSON is on disk when setUser returns.
		getSharedPreferences("first_pref", Context.MODE_PRIVATE).edit()
				.putString("user", GsonHelper.getInstance().getGson().toJson(user)).commit();
	}

	public User getUser_2() {
		// Reads preferences only while no user is cached. An empty or missing entry leaves the
		// result null, and a restored user is cached for later calls.
		if (user == null) {
			String json = getSharedPreferences("first_pref", Context.MODE_PRIVATE).getString("user", "");
			if (!TextUtils.isEmpty(json)) {
				user = GsonHelper.getInstance().getGson().fromJson(json, User.class);
			}
		}
		return user;
	}

	public static void toast(String msg) {
		ToastUtils.show(mInstance, msg);
	}

	public DisplayImageOptions getListViewDisplayImageOptions() {
		return listViewDisplayImageOptions;
	}
}
