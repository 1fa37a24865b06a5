/*
 * Sends HTTP requests for the app's API and turns each JSON reply into a BaseResult-derived object
 * before handing it to a ServiceCallback. Each request method builds a parameter map, either from
 * a BasePostEntity through toMap or given directly. It passes that map to HttpHelper with an
 * anonymous handler, which parses the body with a Gson set to DefaultDateFormat. Every handler
 * sorts the reply the same way: unparseable, or failed with no message, goes to error with the
 * generic connection-failed string; failed with a message goes to error with msg; success goes to
 * done with code 0. Only the GET path checks connectivity first and parses into callback.type,
 * while the POST paths parse into plain BaseResult.
 */
package com.bm.jyg.service;

import android.util.SparseArray;

import com.bm.jyg.R;
import com.bm.jyg.app.App;
import com.bm.jyg.helper.Tools;
import com.bm.jyg.http.HttpHelper;
import com.bm.jyg.http.HttpStringResult;
import com.bm.jyg.http.ProgressMultiPartEntity;
import com.bm.jyg.post.BasePostEntity;
import com.bm.jyg.res.BaseResult;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.File;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;

/**
 * 服务基类，负责网络验证
 */
public class BaseService {
    /**
     * Read once at class load from the jyg.api.host system property, falling back to a fixed host.
     * Endpoint paths are appended directly, so the value must end with a slash.
     */
    public static final String API_HOST = System.getProperty("jyg.api.host", "http://203.0.113.10/");
    public static final String API_URL_PRE = API_HOST + "peacelive/app/";

    public static final String API_USER_LOGIN = API_URL_PRE + "member/login.do";

    /**
     * Pattern used by getGson() to read date fields in every reply.
     */
    public static final String DefaultDateFormat = "yyyy/MM/dd HH:mm:ss";

    /**
     * When there is no connection, returns false and reports the localized check-network message
     * through callback.error, so callers can simply return. Otherwise returns true without
     * touching the callback.
     */
    public static boolean isNetworkConnected(ServiceCallback<?> callback) {
        if (!Tools.isConnection(App.getInstance())) {
            callback.error(App.getInstance().getString(R.string.please_check_network));
            return false;
        }

        return true;
    }

    /**
     * A new Gson is built on every call, and JSON date strings must match the given pattern to
     * parse.
     */
    public static Gson getGson(String format) {
        return new GsonBuilder().setDateFormat(format).create();
    }

    public static Gson getGson() {
        return new GsonBuilder().setDateFormat(DefaultDateFormat).create();
    }

    /**
     * Core GET path: returns at once when offline; otherwise it issues an asynchronous request and
     * reports the outcome through exactly one of callback.error or callback.done.
     */
    public static void get(String api, HashMap<String, String> paramList, final ServiceCallback callback,
            final SparseArray<String> errorMsgCodes) {
        if (!isNetworkConnected(callback)) {
            return;
        }

        HttpHelper.asyncGet(api, paramList, new HttpHelper.HttpStringHandler() {
            @Override
            public void handleResponse(HttpStringResult result) {
                BaseResult r = null;

                try {
                    // Parses into the Type held in callback.type. Any parse failure is printed and
                    // leaves r null, which the check below treats as a connection failure.
                    r = getGson().fromJson(result.result, callback.type);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Example: a reply {status:0, msg:null} gives the generic connect-failed text,
                // {status:0, msg:"x"} gives "x", and {status:1} calls done(0, r).
                if (r == null || (r.status != BaseResult.STATUS_SUCCESS && r.msg == null)) {
                    callback.error(App.getInstance().getString(R.string.connect_server_failed));
                } else if (r.status != BaseResult.STATUS_SUCCESS) {
                    callback.error(r.msg);
                } else {
                    callback.done(0, r);
                }
            }
        });
    }

    /**
     * Convenience overloads with no error-code table; the entity form converts its fields through
     * toMap before sending.
     */
    static public void get(String api, BasePostEntity postEntity, ServiceCallback callback) {
        get(api, postEntity.toMap(), callback, null);
    }

    static public void get(String api, HashMap<String, String> paramList, ServiceCallback callback) {
        get(api, paramList, callback, null);
    }

    /**
     * Multipart POST with files keyed by form field name. A null postEntity sends a null parameter
     * map, and no connectivity check is made before sending.
     */
    public static void post(String api, BasePostEntity postEntity, HashMap<String, File> files,
            final ServiceCallback callback) {
        HttpHelper.asyncFormPost(api, postEntity == null ? null : postEntity.toMap(), files,
                new HttpHelper.HttpStringHandler() {
                    @Override
                    public void handleResponse(HttpStringResult result) {
                        BaseResult r = null;

                        try {
                            // Parses into plain BaseResult whatever the callback's type, so done
                            // receives only status and msg.
                            r = getGson().fromJson(result.result, BaseResult.class);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        if (r == null || (r.status != BaseResult.STATUS_SUCCESS && r.msg == null)) {
                            callback.error(App.getInstance().getString(R.string.connect_server_failed));
                        } else if (r.status != BaseResult.STATUS_SUCCESS) {
                            callback.error(r.msg);
                        } else {
                            callback.done(0, r);
                        }
                    }
                });
    }

    /**
     * Variant that sends every file in the list under the single form field fileParam.
     */
    public static void post(String api, BasePostEntity postEntity, String fileParam, List<File> files,
            final ServiceCallback callback) {
        HttpHelper.asyncFormPost(api, postEntity == null ? null : postEntity.toMap(), fileParam, files,
                new HttpHelper.HttpStringHandler() {
                    @Override
                    public void handleResponse(HttpStringResult result) {
                        BaseResult r = null;

                        try {
                            r = getGson().fromJson(result.result, BaseResult.class);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        if (r == null || (r.status != BaseResult.STATUS_SUCCESS && r.msg == null)) {
                            callback.error(App.getInstance().getString(R.string.connect_server_failed));
                        } else if (r.status != BaseResult.STATUS_SUCCESS) {
                            callback.error(r.msg);
                        } else {
                            callback.done(0, r);
                        }
                    }
                });
    }

    /**
     * Same as the map-based upload, but it also forwards progressListener to HttpHelper.
     */
    static public void post(String api, BasePostEntity postEntity, HashMap<String, File> files,
            final ServiceCallback callback, ProgressMultiPartEntity.ProgressListener progressListener) {
        HttpHelper.asyncFormPost(api, postEntity == null ? null : postEntity.toMap(), files,
                new HttpHelper.HttpStringHandler() {
                    @Override
                    public void handleResponse(HttpStringResult result) {
                        BaseResult r = null;

                        try {
                            r = getGson().fromJson(result.result, BaseResult.class);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        if (r == null || (r.status != BaseResult.STATUS_SUCCESS && r.msg == null)) {
                            callback.error(App.getInstance().getString(R.string.connect_server_failed));
                        } else if (r.status != BaseResult.STATUS_SUCCESS) {
                            callback.error(r.msg);
                        } else {
                            callback.done(0, r);
                        }
                    }
                }, progressListener);
    }

    // fileParam表单的名字
    static public void post(String api, BasePostEntity postEntity, String fileParam, List<File> files,
            final ServiceCallback callback, ProgressMultiPartEntity.ProgressListener progressListener) {
        // List-based upload with the same reply handling as above, plus progressListener passed
        // through.
        HttpHelper.asyncFormPost(api, postEntity == null ? null : postEntity.toMap(), fileParam, files,
                new HttpHelper.HttpStringHandler() {
                    @Override
                    public void handleResponse(HttpStringResult result) {
                        BaseResult r = null;

                        try {
                            r = getGson().fromJson(result.result, BaseResult.class);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        if (r == null || (r.status != BaseResult.STATUS_SUCCESS && r.msg == null)) {
                            callback.error(App.getInstance().getString(R.string.connect_server_failed));
                        } else if (r.status != BaseResult.STATUS_SUCCESS) {
                            callback.error(r.msg);
                        } else {
                            callback.done(0, r);
                        }
                    }
                }, progressListener);
    }

    static public void post(String api, BasePostEntity postEntity, final ServiceCallback callback) {
        // Plain form POST without files, delegating to the map-based upload overload with no
        // files.
        post(api, postEntity, (HashMap<String, File>) null, callback);
    }
}
