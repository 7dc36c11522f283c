package com.qd.smreader.payment;

import com.qd.smreader.common.ResultMessage;
import com.qd.smreaderlib.util.XmlUtils;

import org.w3c.dom.Element;

/**
 * Reads a payment answer: resultState/code, subCode and message, data/url and data/extra, and the
 * raw cmreaddata.
 */
public final class PaymentResultParser {

    private PaymentResultParser() {
    }

    /**
     * Null when there is no answer or its code is not a number.
     */
    public static ResultMessage parse(Element root) {
        String code = root == null ? null : XmlUtils.getNodeText(root, "resultState/code");
        // Only an optional minus followed by digits passes, with surrounding spaces allowed; a
        // code beyond int range still makes parseInt throw.
        if (code == null || !code.trim().matches("-?\\d+")) {
            return null;
        }
        ResultMessage result = new ResultMessage(Integer.parseInt(code.trim()));
        result.setSubCode(XmlUtils.getNodeText(root, "resultState/subCode"));
        result.setMessage(XmlUtils.getNodeText(root, "resultState/message"));
        result.setUrl(XmlUtils.getNodeText(root, "data/url"));
        result.setExtra(XmlUtils.getNodeText(root, "data/extra"));
        // Kept as raw text; CMReadPayParser reads it as JSON.
        result.setData(XmlUtils.getNodeText(root, "cmreaddata"));
        return result;
    }
}
