package com.qd.smreader.payment;

import android.text.TextUtils;

import com.qd.cmread.CMReadPayInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the CMRead pay info, a JSON object, out of a payment answer's cmreaddata.
 */
public final class CMReadPayParser {

    private CMReadPayParser() {
    }

    /**
     * Null when there is no pay info.
     */
    public static CMReadPayInfo parse(String data) {
        if (TextUtils.isEmpty(data)) {
            return null;
        }
        try {
            JSONObject json = new JSONObject(data);
            CMReadPayInfo info = new CMReadPayInfo();
            // A missing key stays null rather than becoming an empty string, so callers can tell
            // absent from empty.
            info.contentId = json.optString("contentId", null);
            info.webPayFlag = json.optString("webPayFlag", null);
            info.payUrl = json.optString("payUrl", null);
            // Gives false when the key is missing or not a boolean.
            info.reportContent = json.optBoolean("reportContent");
            return info;
        } catch (JSONException e) {
            // Malformed JSON is treated like empty input: no pay info.
            return null;
        }
    }
}
