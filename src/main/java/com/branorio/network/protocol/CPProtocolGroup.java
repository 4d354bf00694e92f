/*
 * Builds HTTP requests from registered request parameters and turns JSON responses into typed
 * results. A static registry maps each parameter class to its action, which supplies the URL,
 * retry setting and the expected result types; it is shared by every instance. Each registered
 * class must be added with addAction before buildRequest or parseResult is called, or they throw
 * IllegalArgumentException. buildRequest reroutes the action URL through manifest meta-data,
 * serializes the parameter to JSON with Gson and wraps it in a POST. parseResult unpacks the
 * response, then reads the code and decodes the message, control and data fields into the action's
 * types.
 */
package com.branorio.network.protocol;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.JsonSyntaxException;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.branorio.network.http.RequestParams;
import com.talrinor.maframe.TypedResult;
import com.talrinor.maframe.are.RunningEnvironment;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.apache.http.HttpEntity;
import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class CPProtocolGroup {

	private static final String FIELD_RESULT_CODE = "resultCode";
	private static final String FIELD_RESULT_MESSGE = "resultMsg";
	private static final String FIELD_RESULT_DATA = "resultData";
	private static final String FIELD_RESULT_CONTROL = "resultCtrl";

	/**
	 * Keyed by the concrete parameter class; a REST wrapper is looked up by the class of the
	 * parameter it wraps.
	 */
	private static final HashMap<Class<?>, CPProtocolAction> mActions = new HashMap<>(20);

	private static final String HEADER_CONTENT_TYPE = "Content-Type";
	private static final String CONTENT_TYPE_JSON = "application/json; charset=UTF-8";

	/**
	 * <p/>
	 * 是否输出全部日志（不做过滤）
	 */
	public static boolean LOG_FLAG = false;
	/**
	 * <p/>
	 * 是否显示日志信息
	 */
	public static boolean ISDEBUG = false;

	/**
	 * Returns the action previously registered for the class, or null; a later registration for
	 * the same class replaces the earlier one.
	 */
	public static CPProtocolAction addAction(Class<? extends RequestParam> cls, CPProtocolAction action) {
		return mActions.put(cls, action);
	}

	/**
	 * The caller-supplied entity is sent unchanged and no JSON Content-Type header is added,
	 * unlike the generic overloads.
	 */
	private HttpEntityEnclosingRequestBase buildPostRequest(CPProtocolAction action, RequestParam params, RequestParams entity) {
		HttpPost post = new HttpPost(getActionUrl(action, params));
		if (entity != null) {
			post.setEntity(entity.getEntity());
		}

		return post;
	}

	private <T> HttpEntityEnclosingRequestBase buildPostRequest(CPProtocolAction action, RequestParam params, T t) {
		return buildPostRequest(getActionUrl(action, params), t);
	}

	private <T> HttpEntityEnclosingRequestBase buildPostRequest(String url, T t) {
		HttpPost post = new HttpPost(url);
		if (ISDEBUG) {
			if (LOG_FLAG) {
				Log.e(this.getClass().getSimpleName(), "url:" + url);
			} else {
				// In filtered debug mode, URLs containing this text are not logged.
				if (!url.contains("http://gateway.example")) {
					Log.e(this.getClass().getSimpleName(), "url:" + url);
				}
			}
		}
		// A null body yields a POST with no entity and no Content-Type header.
		if (t != null) {
			post.setEntity(getEntity(t));
			post.addHeader(HEADER_CONTENT_TYPE, CONTENT_TYPE_JSON);
		}

		return post;
	}

	public static CPProtocolAction getAction(RequestParam params) {
		Class<?> cls = params.getClass();
		// Looking up by the wrapped class lets one action serve every REST path built on that
		// parameter type.
		if (params instanceof RESTRequestParam) {
			cls = ((RESTRequestParam) params).param.getClass();
		}

		return mActions.get(cls);
	}

	public static CPProtocolAction getAction(Class<? extends RequestParam> cls) {
		return mActions.get(cls);
	}

	private String getActionUrl(CPProtocolAction action, RequestParam params) {
		if (params instanceof RESTRequestParam) {
			return routed(action.url) + ((RESTRequestParam) params).uri;
		}

		return routed(action.url);
	}

	/**
	 * The protocol classes name their server; a manifest meta-data named after its host (such as
	 * "paycode.payment.example") with a scheme and authority as value sends the request there.
	 */
	public static String routed(String url) {
		Context context = RunningEnvironment.sAppContext;
		Uri uri = Uri.parse(url);
		// Without an application context or a parsable host, the URL is used as given.
		if (context == null || uri.getHost() == null) {
			return url;
		}
		try {
			Bundle meta = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA).metaData;
			String server = meta == null ? null : meta.getString(uri.getHost());
			return server == null ? url : server + url.substring(url.indexOf(uri.getHost()) + uri.getHost().length());
		} catch (PackageManager.NameNotFoundException e) {
			return url;
		}
	}

	private <T> HttpEntity getEntity(T t) {
		GsonBuilder gsonBuilder = new GsonBuilder();
		// Without HTML escaping, characters such as < > = & stay literal in the body instead of
		// becoming unicode escapes.
		gsonBuilder.disableHtmlEscaping();

		Gson gson = gsonBuilder.create();

		String body = gson.toJson(t);
		// The logged body is the JSON before pack, so it can differ from what is sent.
		if (ISDEBUG) {
			if (LOG_FLAG) {
				Log.e("请求信息------>", "request params: " + body);
			} else {
				if (!body.contains("eventList")) {
					Log.e("请求信息------>", "request params: " + body);
				}
			}
		}
		// Only RequestParam bodies are passed through pack; other objects go out as plain JSON.
		if (t instanceof RequestParam) {
			body = ((RequestParam) t).pack(body);
		}

		return new StringEntity(body, "UTF-8");
	}

	public static List<Class<?>> getProtocolRequestParams(CPProtocol protocol) {
		if (protocol == null) {
			throw new IllegalArgumentException("protocol must not be null");
		}

		List<Class<?>> params = new ArrayList<Class<?>>(5);
		String protocolName = protocol.getClass().getPackage().getName();
		// Matches the package name exactly, so classes in subpackages are excluded, and the order
		// follows HashMap iteration rather than registration.
		for (Map.Entry<Class<?>, CPProtocolAction> entry : mActions.entrySet()) {
			Class<?> cls = entry.getKey();
			String packageName = cls.getPackage().getName();
			if (protocolName.equals(packageName)) {
				params.add(cls);
			}
		}

		return params;
	}

	protected HttpUriRequest buildGetRequest(String url) {
		return new HttpGet(url);
	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	public Request buildRequest(RequestParam param) {
		// The param's sensitive fields are encrypted once, just before its body is built.
		param.encrypt();
		CPProtocolAction action = getAction(param);
		if (action == null) {
			throw new IllegalArgumentException("action not found: " + String.valueOf(param.getClass()));
		}

		// For a REST wrapper the URL comes from the wrapper and the body from the inner parameter;
		// otherwise both come from the same object.
		RequestParam params = param;
		if (param instanceof RESTRequestParam) {
			params = ((RESTRequestParam) param).param;
		}

		return new Request(buildPostRequest(action, param, params), action.retry);
	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	public Request buildRequest(RequestParam param, RequestParams entity) {
		// This variant does not call encrypt and sends the entity as supplied.
		CPProtocolAction action = getAction(param);
		if (action == null) {
			throw new IllegalArgumentException("action not found: " + String.valueOf(param.getClass()));
		}

		return new Request(buildPostRequest(action, param, entity), action.retry);
	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	public Request buildRequest(RequestParam param, RequestParam body) {
		CPProtocolAction action = getAction(param);
		if (action == null) {
			throw new IllegalArgumentException("action not found: " + String.valueOf(param.getClass()));
		}

		// The action and URL come from param while the body object is serialized, so body is not
		// encrypted here.
		return new Request(buildPostRequest(action, param, body), action.retry);
	}

	@SuppressWarnings("unchecked")
	public <DataType, MessageType, ControlType> TypedResult<DataType, MessageType, ControlType> parseResult(
			RequestParam params, String json) throws JSONException {
		CPProtocolAction action = getAction(params);
		if (action == null) {
			throw new IllegalArgumentException(String.format("action not found: %s", params.getClass()));
		}

		// unpack must run before parsing so the JSON reader sees the same form that pack started
		// from.
		json = params.unpack(json);

		return parseResult(json, action.resultType, action.messageType, action.controlType);
	}

	private <DataType, MessageType, ControlType> TypedResult<DataType, MessageType, ControlType> parseResult(
			String result, Type dataType, Type messageType, Type controlType) throws JSONException {
		// A null response becomes empty text, which makes the JSONObject constructor throw
		// JSONException.
		if (result == null) {
			result = "";
		}

		if (ISDEBUG) {
			if (LOG_FLAG) {
				Log.e("返回信息---->", "response result: " + result);
			} else {
				// This exact success body is skipped in filtered mode; other responses are also
				// logged in 3000-character chunks.
				if (!result.equals("{\"resultCode\":0,\"resultMessage\":\"success\"}")) {
					Log.e("返回信息---->", "response result: " + result);
					showLongLog(result, 3000);
				}
			}
		}
		// 数据放置
		TypedResult<DataType, MessageType, ControlType> out = new TypedResult<>();
		JSONObject reader = new JSONObject(result);
		final Gson gson = new Gson();

		// resultCode is required; a missing or non-integer value throws JSONException.
		out.code = reader.getInt(FIELD_RESULT_CODE);
		if (messageType != null && messageType != Void.class) {
			String message = null;
			if (reader.has(FIELD_RESULT_MESSGE)) {
				message = reader.getString(FIELD_RESULT_MESSGE);
			}
			if (!TextUtils.isEmpty(message)) {
				// Object is treated as String, so an untyped message is kept as text and copied
				// into message.
				if (messageType == Object.class) {
					messageType = String.class;
				}
				out.msg = parseTypeJson(gson, message, messageType);
				if (messageType == String.class) {
					out.message = (String) out.msg;

					if (reader.has("errorCode")) {
						// For example, message "bad request" with errorCode "E12" gives "bad
						// request;E12".
						out.message += ";" + reader.getString("errorCode"); // message;errorCode
					}
				}
			}
		}

		if (controlType != null && controlType != Void.class) {
			String control = null;
			if (reader.has(FIELD_RESULT_CONTROL)) {
				// getString coerces a nested object or array to its JSON text, which Gson then
				// parses into the target type.
				control = reader.getString(FIELD_RESULT_CONTROL);
			}
			if (!TextUtils.isEmpty(control)) {
				out.ctrl = parseTypeJson(gson, control, controlType);
			}
		}

		if (dataType != null && dataType != Void.class) {
			String data = null;
			if (reader.has(FIELD_RESULT_DATA)) {
				data = reader.getString(FIELD_RESULT_DATA);
			}
			if (!TextUtils.isEmpty(data)) {
				out.obj = parseTypeJson(gson, data, dataType);
			}
		}

		return out;
	}

	private <ObjectType> ObjectType parseTypeJson(final Gson gson, final String jsonStr,
                                                  final Type objectType) throws JSONException {
		ObjectType result;
		// A TypeNotPresentException from the current class loader triggers one retry through
		// RunningEnvironment; any failure there becomes JSONException.
		try {
			result = rawParseTypeJson(gson, jsonStr, objectType);
		} catch (TypeNotPresentException typeEx) {
			// 当前类加载器找不到类型时, 交由RunningEnvironment的类加载器重新解析
			try {
				result = RunningEnvironment.callClass(new Callable<ObjectType>() {
					@SuppressWarnings("unchecked")
					@Override
					public ObjectType call() {
						return rawParseTypeJson(gson, jsonStr, objectType);
					}
				});
			} catch (Exception ex) {
				throw new JSONException("Type not found.");
			}
		}

		return result;
	}

	@SuppressWarnings("unchecked")
	private <ObjectType> ObjectType rawParseTypeJson(final Gson gson, String jsonStr,
                                                     final Type objectType) {
		ObjectType result = null;
		try {
			result = (ObjectType) gson.fromJson(jsonStr, objectType);
		} catch (JsonSyntaxException syntaxEx) {
			// Plain text is re-encoded as a JSON string literal and parsed again, so Not found
			// becomes "\"Not found\"" and decodes to the String "Not found"; if both attempts fail
			// the result is null.
			jsonStr = gson.toJson(jsonStr);
			try {
				result = (ObjectType) gson.fromJson(jsonStr, objectType);
			} catch (JsonSyntaxException e) {
				// 两次解析均失败时返回null
			}
		}

		return result;
	}

	public static void removeAllActions() {
		// After clearing, every build or parse throws until actions are registered again.
		mActions.clear();
	}

	public static void showLongLog(String str, int maxLength) {
		// Expects a positive maxLength; for 7000 characters at 3000 it logs 3000, recurses on the
		// remaining 4000, then logs 3000 and the final 1000.
		if (str.length() > maxLength) {
			Log.i("相应信息", "" + str.substring(0, maxLength));
			if (str.length() - maxLength > maxLength) {
				showLongLog(str.substring(maxLength, str.length()), maxLength);
			} else {
				Log.i("相应信息", "" + str.substring(maxLength, str.length()));
			}
		} else {
			Log.i("相应信息", "" + str);
		}
	}
}
