package com.qd.smreaderlib.util;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads DOM elements by slash paths of child tag names, e.g. "resultState/code".
 */
public final class XmlUtils {

    private XmlUtils() {
    }

    /**
     * The text of the first element on the path, or null.
     */
    public static String getNodeText(Element root, String path) {
        List<Element> nodes = getNodeList(root, path);
        // A missing element gives null, while an empty one gives "". The text includes all nested
        // text.
        return nodes.isEmpty() ? null : nodes.get(0).getTextContent();
    }

    /**
     * The first direct child element with the tag name, or null.
     */
    public static Element getChildElement(Element parent, String name) {
        if (parent == null) {
            return null;
        }
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            // Only direct children are checked. Tag names match exactly and case-sensitively, so
            // "x:data" does not match "data".
            if (n instanceof Element && name.equals(((Element) n).getTagName())) {
                return (Element) n;
            }
        }
        return null;
    }

    /**
     * Every element on the path, in document order; never null.
     */
    public static List<Element> getNodeList(Element root, String path) {
        List<Element> current = new ArrayList<>();
        // Never null: a null root or path gives an empty list.
        if (root == null || path == null) {
            return current;
        }
        current.add(root);
        // Empty segments are skipped, so "/a//b" is the same as "a/b", and an empty path gives
        // just [root].
        for (String name : path.split("/")) {
            if (name.isEmpty()) {
                continue;
            }
            List<Element> next = new ArrayList<>();
            // Every match at each level is followed. "data/item" collects items under all data
            // children, in document order.
            for (Element element : current) {
                for (Node n = element.getFirstChild(); n != null; n = n.getNextSibling()) {
                    if (n instanceof Element && name.equals(((Element) n).getTagName())) {
                        next.add((Element) n);
                    }
                }
            }
            current = next;
        }
        return current;
    }
}
