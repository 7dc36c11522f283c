package com.qd.smreaderlib.util;

import org.w3c.dom.Element;

public final class XmlHelper {

    private XmlHelper() {
    }

    /**
     * The text of the first element on the slash path, or null.
     */
    public static String getText(Element root, String path) {
        // Same as XmlUtils.getNodeText: a null root, a null path or no match gives null.
        return XmlUtils.getNodeText(root, path);
    }
}
