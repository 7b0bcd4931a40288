/*
 * Mutable request data: URL, redirect flag, content type, header list, raw body and a string
 * parameter map. equals compares the body and url fields and the value of one fixed key in the
 * parameter map, while hashCode mixes the url with that value.
 */
package com.alipay.alipaysecuritysdk.modules.core;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import hienvt.StringDecoder;

import org.apache.http.Header;

/**
 * HTTP request with URL, headers, body and extra parameters.
 */
public final class HttpRequest extends BaseRequest {

	String url;
	boolean followRedirects;
	String contentType;

	ArrayList<Header> headers;

	byte[] body;

	private Map<String, String> params;

	public void addHeader(Header header) {
		headers.add(header);
	}

	/**
	 * headers and params start empty, so addHeader needs no null check; contentType gets a fixed
	 * default.
	 */
	public HttpRequest(String url) {
		this.url = url;
		headers = new ArrayList<Header>();
		params = new HashMap<String, String>();
		contentType = StringDecoder.a(21296);
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (HttpRequest.class != obj.getClass())
			return false;
		HttpRequest other = (HttpRequest) obj;
		if (body == null) {
			if (other.body != null)
				return false;
		} else if (!Arrays.equals(body, other.body))
			return false;
		if (url == null) {
			if (other.url != null)
				return false;
		} else if (!url.equals(other.url))
			return false;
		String value = (params == null ? null : params.get(StringDecoder.a(21297)));
		String otherValue = (other.params == null ? null : other.params.get(StringDecoder.a(21297)));
		if (value == null ? otherValue != null : !value.equals(otherValue))
			return false;
		return true;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;

		// Only the value under one fixed key enters the hash; with that key absent the result is
		// 31 + url.hashCode().
		if (params != null && params.containsKey(StringDecoder.a(21297)))
			result = prime * result + params.get(StringDecoder.a(21297)).hashCode();

		result = prime * result + ((url == null) ? 0 : url.hashCode());
		return result;
	}

	@Override
	public String toString() {
		return String.format(StringDecoder.a(21298), url, headers);
	}

	public void putParam(String key, String value) {
		// The map is recreated if null, so putParam and getParam both accept a null map.
		if (params == null) {
			params = new HashMap<String, String>();
		}
		params.put(key, value);
	}

	public String getParam(String key) {
		return (params == null ? null : params.get(key));
	}

}
