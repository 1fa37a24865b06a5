/*
 * Supplies one shared Gson that writes Date values as /Date(millis+zone)/ strings and reads them
 * back to the millisecond value. getInstance creates the instance lazily, and both adapters are
 * inner classes bound to it.
 */
package com.bm.jyg.util;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;
import java.text.DateFormat;
import java.util.Date;
import java.util.regex.Pattern;

public class GsonHelper {
	/**
	 * volatile lets the double-checked locking in getInstance publish a fully built instance.
	 */
	private static volatile GsonHelper mGsonHelper = null;
	private Gson gson;

	private GsonHelper() {
		GsonBuilder gb = new GsonBuilder();
		gb.registerTypeAdapter(java.util.Date.class, new UtilDateSerializer());
		gb.registerTypeAdapter(java.util.Date.class, new UtilDateDeserializer());
		gb.setDateFormat(DateFormat.LONG);

		gson = gb.create();
	}

	public static GsonHelper getInstance() {
		if (mGsonHelper == null) {
			synchronized (GsonHelper.class) {
				if (mGsonHelper == null) {
					mGsonHelper = new GsonHelper();
				}
			}
		}

		return mGsonHelper;
	}

	public Gson getGson() {
		return gson;
	}

	class UtilDateDeserializer implements JsonDeserializer<java.util.Date> {
	    @Override
	    public Date deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
	        // Group 2 holds the optional sign and the digits, so /Date(1500000000000+0800)/
	        // becomes 1500000000000. Text that does not match reaches Long.valueOf unchanged and
	        // throws if it is not numeric.
	        final String JSONDateToMilliseconds = "\\/(Date\\((-?.*?)([\\+-].*)?\\))\\/";

	        Pattern pattern = Pattern.compile(JSONDateToMilliseconds);
	        String result = pattern.matcher(json.getAsJsonPrimitive().getAsString()).replaceAll("$2");
	        return new Date(Long.valueOf(result));
	    }
	}

	class UtilDateSerializer implements JsonSerializer<java.util.Date> {
	    @Override
	    public JsonElement serialize(java.util.Date src, Type typeOfSrc, JsonSerializationContext context) {
	        // Appends the zone offset from the Z pattern, for example +0800, which the
	        // deserializer discards.
	        String str = CalendarManager.timeZoneFormat(src);
	        return new JsonPrimitive("/Date(" + src.getTime() + str + ")/");
	    }
	}

}
