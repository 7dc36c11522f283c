package com.ximalaya.ting.android.opensdk.datatrasfer;

/**
 * Stands in for the Ximalaya open SDK's request callback.
 */
public interface IDataCallBack<T> {
    void onSuccess(T result);

    void onError(int code, String message);
}
