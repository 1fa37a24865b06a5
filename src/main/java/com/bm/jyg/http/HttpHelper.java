/*
 * Runs GET and POST requests on an AsyncTask background thread and gives the outcome to the
 * caller's handler in onPostExecute, on the main thread. Each public method pairs a Request, built
 * from get or post, with a Callback from toHandler or toStringHandler, and passes both to async.
 * get encodes the parameters into the URL; post streams a ProgressMultiPartEntity built by form,
 * with files if given. read fills a Response with the status code and, only for HTTP 200, the
 * UTF-8 body.
 */
package com.bm.jyg.http;

import android.os.AsyncTask;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;

/**
 * 异步网络请求：后台线程发出请求，应答在主线程交给回调；失败时 result 为空。
 * 值为 null 的参数和文件不发送。
 */
public class HttpHelper {
	/**
	 * Connect and read timeouts in milliseconds, applied to every connection by open.
	 */
	private static final int TIMEOUT = 15000;

	public interface HttpHandler {
		void handleResponse(HttpResult result);
	}

	public interface HttpStringHandler {
		void handleResponse(HttpStringResult result);
	}

	/** 一次请求的应答：HTTP 状态码和正文，失败时正文为 null */
	private static class Response {
		/**
		 * Stays -1 when no status code was read, for example when the connection fails before any
		 * response arrives.
		 */
		int code = -1;
		String body;
		/**
		 * Holds the IOException text or "HTTP <code>". It is set in each returned case where body
		 * stays null.
		 */
		String error;
	}

	private interface Request {
		Response execute();
	}

	private interface Callback {
		void deliver(Response response);
	}

	/**
	 * Each call creates and starts a new AsyncTask. Several requests can therefore be under way at
	 * once, and their order depends on the platform's default executor.
	 */
	private static void async(final Request request, final Callback callback) {
		new AsyncTask<Void, Void, Response>() {
			@Override
			protected Response doInBackground(Void... params) {
				return request.execute();
			}

			@Override
			protected void onPostExecute(Response response) {
				callback.deliver(response);
			}
		}.execute();
	}

	/**
	 * GET variant for HttpHandler; toHandler also records the url on the result.
	 */
	public static void asyncGet(final String url, final Map<String, String> params, final HttpHandler handler) {
		async(new Request() {
			public Response execute() {
				return get(url, params);
			}
		}, toHandler(url, handler));
	}

	/**
	 * GET variant for HttpStringHandler; the result carries the status code instead of the url.
	 */
	public static void asyncGet(final String url, final Map<String, String> params, final HttpStringHandler handler) {
		async(new Request() {
			public Response execute() {
				return get(url, params);
			}
		}, toStringHandler(handler));
	}

	/** 参数放在 POST 正文里发送，不进 URL（密码等） */
	public static void asyncPost(final String url, final Map<String, String> params, final HttpHandler handler) {
		// Even without files, form builds a multipart body, so the server receives
		// multipart/form-data rather than a urlencoded form.
		async(new Request() {
			public Response execute() {
				return post(url, form(params, null));
			}
		}, toHandler(url, handler));
	}

	public static void asyncFormPost(String url, Map<String, String> params, Map<String, File> files,
			HttpStringHandler handler) {
		// Same as the listener overload, with no progress reporting.
		asyncFormPost(url, params, files, handler, null);
	}

	public static void asyncFormPost(final String url, final Map<String, String> params, final Map<String, File> files,
			HttpStringHandler handler, final ProgressMultiPartEntity.ProgressListener listener) {
		async(new Request() {
			public Response execute() {
				ProgressMultiPartEntity entity = form(params, listener);
				// Map entries whose File is null are skipped, as form skips null string values.
				if (files != null) {
					for (Map.Entry<String, File> file : files.entrySet()) {
						if (file.getValue() != null) {
							entity.addPart(file.getKey(), file.getValue());
						}
					}
				}
				return post(url, entity);
			}
		}, toStringHandler(handler));
	}

	public static void asyncFormPost(String url, Map<String, String> params, String fileParam, List<File> files,
			HttpStringHandler handler) {
		asyncFormPost(url, params, fileParam, files, handler, null);
	}

	public static void asyncFormPost(final String url, final Map<String, String> params, final String fileParam,
			final List<File> files, HttpStringHandler handler, final ProgressMultiPartEntity.ProgressListener listener) {
		async(new Request() {
			public Response execute() {
				ProgressMultiPartEntity entity = form(params, listener);
				// Every file in the list is sent as its own part under the same part name,
				// fileParam.
				if (files != null) {
					for (File file : files) {
						entity.addPart(fileParam, file);
					}
				}
				return post(url, entity);
			}
		}, toStringHandler(handler));
	}

	private static Callback toHandler(final String url, final HttpHandler handler) {
		return new Callback() {
			public void deliver(Response response) {
				// The HttpResult gets the url, the error text as msg, and the body, which is null
				// whenever the request failed.
				HttpResult result = new HttpResult();
				result.url = url;
				result.msg = response.error;
				result.setResult(response.body);
				handler.handleResponse(result);
			}
		};
	}

	private static Callback toStringHandler(final HttpStringHandler handler) {
		return new Callback() {
			public void deliver(Response response) {
				HttpStringResult result = new HttpStringResult();
				// resCode is copied even on failure. A caller can then tell an HTTP error status
				// from a connection failure, which leaves -1.
				result.resCode = response.code;
				// Only one of result or error message is set, chosen by whether a body was read.
				if (response.body != null) {
					result.setResult(response.body);
				} else {
					result.setErrorMsg(response.error);
				}
				handler.handleResponse(result);
			}
		};
	}

	private static ProgressMultiPartEntity form(Map<String, String> params, ProgressMultiPartEntity.ProgressListener listener) {
		ProgressMultiPartEntity entity = new ProgressMultiPartEntity(listener);
		if (params != null) {
			for (Map.Entry<String, String> param : params.entrySet()) {
				// Parameters with null values are dropped and not sent.
				if (param.getValue() != null) {
					entity.addPart(param.getKey(), param.getValue());
				}
			}
		}
		return entity;
	}

	private static Response get(String url, Map<String, String> params) {
		StringBuilder query = new StringBuilder();
		if (params != null) {
			try {
				for (Map.Entry<String, String> param : params.entrySet()) {
					if (param.getValue() != null) {
						// Pairs are joined with '&', and both key and value are URL-encoded as
						// UTF-8, in the map's iteration order. For example, {q: "a b", n: "1"}
						// yields q=a+b&n=1.
						query.append(query.length() == 0 ? "" : "&").append(URLEncoder.encode(param.getKey(), "UTF-8"))
								.append('=').append(URLEncoder.encode(param.getValue(), "UTF-8"));
					}
				}
			} catch (IOException e) {
				// URLEncoder.encode declares UnsupportedEncodingException, a subclass of
				// IOException, which UTF-8 cannot raise. It is rethrown unchecked.
				throw new IllegalStateException(e);
			}
		}
		Response response = new Response();
		try {
			// The query is joined with '?', or with '&' when the url already contains '?'. For
			// example, "x?a=1" plus "b=2" gives "x?a=1&b=2". An empty query leaves the url as it
			// is.
			String full = query.length() == 0 ? url : url + (url.contains("?") ? "&" : "?") + query;
			read(open(full), response);
		} catch (IOException e) {
			response.error = e.toString();
		}
		return response;
	}

	private static Response post(String url, ProgressMultiPartEntity entity) {
		Response response = new Response();
		try {
			HttpURLConnection conn = open(url);
			// Output must be enabled and the method set before getOutputStream, which starts the
			// request.
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			// The Content-Type carries this entity's boundary, so the header and the written body
			// must come from the same instance.
			conn.setRequestProperty("Content-Type", entity.getContentType());
			OutputStream out = conn.getOutputStream();
			entity.writeTo(out);
			// Closing the stream completes the body before read asks for the response code.
			out.close();
			read(conn, response);
		} catch (IOException e) {
			response.error = e.toString();
		}
		return response;
	}

	private static HttpURLConnection open(String url) throws IOException {
		// open only configures the connection; nothing is sent until a stream or the response code
		// is requested.
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(TIMEOUT);
		conn.setReadTimeout(TIMEOUT);
		return conn;
	}

	private static void read(HttpURLConnection conn, Response response) throws IOException {
		try {
			response.code = conn.getResponseCode();
			// Any status other than 200, including other 2xx codes, is treated as a failure, and
			// its body is not read.
			if (response.code != HttpURLConnection.HTTP_OK) {
				response.error = "HTTP " + response.code;
				return;
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) != -1) {
				body.write(buffer, 0, n);
			}
			in.close();
			// The whole body is buffered in memory and then decoded as UTF-8.
			response.body = body.toString("UTF-8");
		} finally {
			// disconnect runs on every path, including the early return and thrown exceptions,
			// which then reach the caller's catch.
			conn.disconnect();
		}
	}
}
