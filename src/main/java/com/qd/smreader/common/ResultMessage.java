/*
 * Holds one server result: a code fixed at construction, optional strings and a pay method set
 * afterwards, and a list of detail lines. It crosses between components as a Parcelable. The
 * static show posts the message as a short toast on the activity's UI thread.
 */
package com.qd.smreader.common;

import android.app.Activity;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

/**
 * A server result: its code (0 success, 5 ready with a URL, 6 a message to show, negative
 * failures such as -12 with a sub-code), the message and the data that came with it.
 */
public class ResultMessage implements Parcelable {
    private final int code;
    private String subCode;
    private String message;
    private String bookId;
    private String url;
    private String data;
    private String extra;
    private int payMethod;
    /**
     * The list is final and getDetails returns it directly, so callers add lines to it in place.
     */
    private final ArrayList<String> details = new ArrayList<>();

    public ResultMessage(int code) {
        this.code = code;
    }

    protected ResultMessage(Parcel in) {
        // A Parcel is read back by position, so these reads must follow writeToParcel's order
        // exactly. A new field needs a matching read and write at the same place in both lists.
        code = in.readInt();
        subCode = in.readString();
        message = in.readString();
        bookId = in.readString();
        url = in.readString();
        data = in.readString();
        extra = in.readString();
        payMethod = in.readInt();
        // readStringList fills the existing final list rather than replacing it.
        in.readStringList(details);
    }

    /**
     * Shows the message to the user; nothing without one.
     */
    public static void show(final Activity activity, ResultMessage resultMessage) {
        // A null or empty message shows nothing, so a result that carries only a code stays
        // silent.
        if (activity == null || resultMessage == null || TextUtils.isEmpty(resultMessage.message)) {
            return;
        }
        // The text is read now, so a later setMessage does not change a toast that is already
        // posted.
        final String text = resultMessage.message;
        // runOnUiThread lets show be called from a network thread. On the UI thread the toast is
        // shown immediately.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(activity, text, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public int getCode() {
        return code;
    }

    public String getSubCode() {
        return subCode;
    }

    public void setSubCode(String subCode) {
        this.subCode = subCode;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /** The text a pay step shows; the message. */
    public String getContent() {
        return message;
    }

    public String getBookId() {
        return bookId;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    /** The download URL of a ready result. */
    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /** The raw CMRead pay data. */
    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    /** The payment ticket. */
    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public int getPayMethod() {
        return payMethod;
    }

    public void setPayMethod(int payMethod) {
        this.payMethod = payMethod;
    }

    /** Detail lines (mutable); empty when there are none. */
    public List<String> getDetails() {
        return details;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so the flags are 0.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here is code, subCode, message, bookId, url, data, extra, payMethod, details,
        // matching the Parcel constructor.
        dest.writeInt(code);
        dest.writeString(subCode);
        dest.writeString(message);
        dest.writeString(bookId);
        dest.writeString(url);
        dest.writeString(data);
        dest.writeString(extra);
        dest.writeInt(payMethod);
        dest.writeStringList(details);
    }

    /**
     * Android looks up this CREATOR field by name to rebuild instances. newArray supplies typed
     * arrays for parcelled arrays.
     */
    public static final Creator<ResultMessage> CREATOR = new Creator<ResultMessage>() {
        @Override
        public ResultMessage createFromParcel(Parcel in) {
            return new ResultMessage(in);
        }

        @Override
        public ResultMessage[] newArray(int size) {
            return new ResultMessage[size];
        }
    };
}
