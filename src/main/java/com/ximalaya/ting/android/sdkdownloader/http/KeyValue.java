/*
 * Pairs a string key with any value. equals and hashCode use only the key and the exact runtime
 * class, so pairs with the same key but different values are equal.
 */
package com.ximalaya.ting.android.sdkdownloader.http;

public class KeyValue {
    public final String key;
    public final Object value;

    public KeyValue(final String key, final Object value) {
        this.key = key;
        this.value = value;
    }

    public boolean equals(final Object o) {
        boolean equal = true;
        if (this != o) {
            // The exact class match keeps a Header from ever equalling a plain KeyValue with the
            // same key.
            if (o != null && this.getClass() == o.getClass()) {
                final KeyValue keyValue = (KeyValue) o;
                if (this.key != null) {
                    if (this.key.equals(keyValue.key)) {
                        return equal;
                    }
                } else if (keyValue.key == null) {
                    return equal;
                }
            }
            equal = false;
        }
        return equal;
    }

    public int hashCode() {
        int hashCode;
        if (this.key != null) {
            hashCode = this.key.hashCode();
        } else {
            // A null key hashes to 0, consistent with equals treating two null keys as equal.
            hashCode = 0;
        }
        return hashCode;
    }

    @Override
    public String toString() {
        return "KeyValue{key='" + this.key + '\'' + ", value=" + this.value + '}';
    }
}
