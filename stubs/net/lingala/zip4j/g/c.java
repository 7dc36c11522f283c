// Stand-in for zip4j 1.3's net.lingala.zip4j.util.Zip4jUtil under its obfuscated short name.
package net.lingala.zip4j.g;

import net.lingala.zip4j.util.Zip4jUtil;

public final class c {

    /** isStringNotNullAndNotEmpty. */
    public static boolean a(String str) {
        return Zip4jUtil.isStringNotNullAndNotEmpty(str);
    }
}
