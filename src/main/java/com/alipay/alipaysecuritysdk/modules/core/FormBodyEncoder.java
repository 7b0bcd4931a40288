/*
 * Builds the body for one RPC call as URL-encoded name=value pairs, in this order: optional extra
 * data as JSON, the method name, the call number, and the arguments as JSON.
 * URLEncodedUtils.format joins the pairs and the text is returned as bytes; any failure becomes an
 * ApiException with code 9.
 */
package com.alipay.alipaysecuritysdk.modules.core;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import hienvt.StringDecoder;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;

/**
 * Form request parameter encoder; request parameters are encoded in the HTTP body in the k1=v1&amp;k2=v2 format
 * 
 */
public final class FormBodyEncoder extends AbstractRequestEncoder {

	/**
	 * Sequence number chosen by the caller and sent as a decimal string.
	 */
	private int callId;
	private Object extra;

	public FormBodyEncoder(int callIndex, String methodName, Object args) {
		super(methodName, args);
		this.callId = callIndex;
	}

	@Override
	public final void setExtra(Object data) {
		this.extra = data;
	}

	@Override
	public final byte[] encode() {

        String tag = StringDecoder.a(23092);
        byte[] result = null;

        try {
            List<NameValuePair> data = new ArrayList<NameValuePair>();

            if (extra != null) {
                data.add(new BasicNameValuePair(StringDecoder.a(23093),
                        JsonEncodeUtil.toJson(extra)));
            }

            data.add(new BasicNameValuePair(StringDecoder.a(23094), methodName));
            data.add(new BasicNameValuePair(StringDecoder.a(23095), callId + ""));
            Log.d(tag, StringDecoder.a(23096) + args);
            data.add(new BasicNameValuePair(StringDecoder.a(23097),
                    args == null ? StringDecoder.a(23098) : JsonEncodeUtil.toJson(args)));

            // Percent-encodes each name and value using the given charset name and joins the pairs
            // with '&'.
            String content = URLEncodedUtils.format(data, StringDecoder.a(23099));
            Log.i(tag, StringDecoder.a(23100) + content);
            // After percent-encoding only ASCII remains, so the default charset used by getBytes
            // doesn't change the bytes.
            result = content.getBytes();

        } catch (Exception e) {
            throw new ApiException(9, StringDecoder.a(23101)
                    + args + StringDecoder.a(23102) + (e == null ? StringDecoder.a(23103) : e.getMessage()), e);
        }
        return result;
	}

}
