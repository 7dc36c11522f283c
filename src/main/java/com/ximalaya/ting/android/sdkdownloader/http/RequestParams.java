/*
 * Collects the headers and parameters for an HTTP request, with UTF-8 as the encoding. putHeader
 * keeps one header per name by removing earlier entries with that name before adding the new one.
 * addParam skips null values and empty keys, and expands lists and arrays into one entry per
 * element under the same key. toString joins the params into key=value pairs separated by '&'.
 */
package com.ximalaya.ting.android.sdkdownloader.http;

import android.text.TextUtils;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public abstract class RequestParams {
    private String encoding;
    private final List<Header> headers;
    private final List<KeyValue> params;

    RequestParams() {
        this.encoding = "UTF-8";
        this.headers = new ArrayList<Header>();
        this.params = new ArrayList<KeyValue>();
    }

    public String getEncoding() {
        return this.encoding;
    }

    public void putHeader(final String name, final String value) {
        final Header newHeader = new Header(name, value);
        final Iterator<Header> iterator = headers.iterator();
        while (iterator.hasNext()) {
            // The comparison calls equals on name, so a null name throws NullPointerException.
            if (name.equals(iterator.next().key)) {
                iterator.remove();
            }
        }
        headers.add(newHeader);
    }

    public void addParam(final String key, final Object value) {
        if (value != null && !TextUtils.isEmpty(key)) {
            if (value instanceof List) {
                for (final Object o : (List) value) {
                    params.add(new ObjectParam(key, o));
                }
            } else if (value.getClass().isArray()) {
                int i = 0;
                for (int length = Array.getLength(value); i < length; ++i) {
                    params.add(new ObjectParam(key, Array.get(value, i)));
                }
            } else {
                params.add(new KeyValue(key, value));
            }
        }
    }

    public List<Header> getHeaders() {
        // Returns a copy, so callers cannot change the stored headers.
        return new ArrayList<Header>(headers);
    }

    public String toString() {
        final StringBuilder stringBuilder = new StringBuilder();
        if (!params.isEmpty()) {
            for (final KeyValue keyValue : params) {
                stringBuilder.append(keyValue.key).append("=").append(keyValue.value).append("&");
            }
            // Drops the trailing '&'; the isEmpty guard prevents deleting from an empty builder.
            // With a=1 and b=2 the result is "a=1&b=2".
            stringBuilder.deleteCharAt(stringBuilder.length() - 1);
        }
        return stringBuilder.toString();
    }

    /**
     * Header's isHeader is always true.
     */
    public static final class Header extends KeyValue {
        public final boolean isHeader;

        public Header(final String key, final String value) {
            super(key, value);
            this.isHeader = true;
        }
    }

    /**
     * Used for each element expanded from a List or array in addParam.
     */
    public static final class ObjectParam extends KeyValue {
        public ObjectParam(final String key, final Object value) {
            super(key, value);
        }
    }
}
