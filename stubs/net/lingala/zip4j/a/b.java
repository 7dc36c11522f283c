// Stand-in for zip4j 1.3's net.lingala.zip4j.core.ZipFile under its obfuscated short name: a thin
// subtype whose short-named calls hand the work to the real ZipFile.
package net.lingala.zip4j.a;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.exception.ZipException;

import java.io.File;

public class b extends ZipFile {

    public b(File zipFile) throws ZipException {
        super(zipFile);
    }

    /** isEncrypted. */
    public boolean a() throws ZipException {
        return isEncrypted();
    }

    /** setPassword. */
    public void a(char[] password) throws ZipException {
        setPassword(password);
    }

    /** extractFile(fileName, destPath). */
    public void a(String fileName, String destPath) throws ZipException {
        extractFile(fileName, destPath);
    }
}
