/*
 * Reads the bundled citys.json asset as UTF-8 text and returns either its "all" or its "hot"
 * array, serialised again as a JSON string. Each call reads and parses the whole file again.
 */
package com.bm.jyg.activity.city;

import android.content.Context;

import com.alibaba.fastjson.JSON;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 城市数据：assets/citys.json 里的全部城市（"all"）和热门城市（"hot"），各为 City 的 JSON 数组
 */
public class TestJson
{
	private static final String FILE = "citys.json";

	/** 全部城市 */
	public static String dielouAll(Context context)
	{
		return JSON.parseObject(read(context)).getJSONArray("all").toJSONString();
	}

	/** 热门城市 */
	public static String dielouReMen(Context context)
	{
		return JSON.parseObject(read(context)).getJSONArray("hot").toJSONString();
	}

	private static String read(Context context)
	{
		try
		{
			InputStream in = context.getAssets().open(FILE);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			// Copies in 4 KB chunks until read returns -1, then decodes all the bytes at once, so
			// no multi-byte character is split.
			while ((n = in.read(buf)) != -1)
			{
				out.write(buf, 0, n);
			}
			in.close();
			return out.toString("UTF-8");
		}
		catch (IOException e)
		{
			// Any read failure becomes an unchecked exception, so callers need no try block.
			throw new RuntimeException("cannot read assets/" + FILE, e);
		}
	}
}
