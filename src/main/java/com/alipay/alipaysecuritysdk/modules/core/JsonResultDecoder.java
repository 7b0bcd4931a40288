/*
 * Turns raw response bytes into the declared return type. The body is parsed as a JSON object; a
 * status field other than 1000 becomes an ApiException with the server's message; otherwise one
 * result field is returned as a string or passed to JsonDecodeUtil for the target type.
 */
package com.alipay.alipaysecuritysdk.modules.core;

import android.util.Log;

import java.lang.reflect.Type;

import hienvt.StringDecoder;

import org.json.JSONObject;

/**
 * JSON result parser
 * 
 */
public final class JsonResultDecoder extends ResponseDecoder {

	public JsonResultDecoder(Type type, byte[] data) {
		super(type, data);
	}

	/**
	 * Parses the JSON response and converts its result to the return type
	 */
	@Override
	public final Object decode() {

		JSONObject jo = null;
		Type returnType = null;
		Exception error = null;

		try {
			// Bytes are decoded with the platform default charset.
			String response = new String(data);
			Log.v(StringDecoder.a(22963), StringDecoder.a(22964) + Thread.currentThread().getId() + StringDecoder.a(22965)
					+ response);

			jo = new JSONObject(response);
			int code = jo.getInt(StringDecoder.a(22966));

			String message = null;
			// 1000 is the only status treated as success.
			if (code != 1000) {
				message = jo.optString(StringDecoder.a(22968));
				throw new ApiException(code, message);
			}

			returnType = this.type;

			// String results skip JsonDecodeUtil and return the raw field text, which is empty
			// when the field is absent.
			if (returnType == String.class)
				return jo.optString(StringDecoder.a(22967));

			return JsonDecodeUtil.parse(jo.optString(StringDecoder.a(22967)), this.type);

		} catch (ApiException e) {
			// The server's own status and message reach the caller.
			throw e;
		} catch (Exception e) {
			error = e;
		}

		String reason = StringDecoder.a(22969) + new String(data) + StringDecoder.a(22970) + error;
		if (error == null) {
			reason = StringDecoder.a(22971);
		} else if (reason == null) {
			reason = error.getMessage();
		}
		throw new ApiException(10, reason);
	}

}
