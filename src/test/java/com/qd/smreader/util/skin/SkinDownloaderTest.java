/*
 * Checks skin downloads through the test class itself as the listener, which records either the
 * reported path or a failure flag. A download from the test server must leave a .skin file whose
 * text contains the skin name, with no .zip left behind. A corrupt archive handed straight to
 * SkinDownloadCallback must report failure and leave no skin.
 */
package com.qd.smreader.util.skin;

import static org.junit.Assert.*;

import com.qd.smreader.TestServer;
import com.qd.smreader.home.ShuChengTest;
import com.qd.smreader.skin.listener.SkinDownloadListener;
import com.qd.smreaderlib.util.storage.StoragePaths;

import java.io.File;
import java.nio.file.Files;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SkinDownloaderTest implements SkinDownloadListener {

    private String skinPath;
    private boolean failed;
    private File dir;

    @Override
    public void downloadSuccess(String path) {
        skinPath = path;
    }

    @Override
    public void downloadFailed() {
        failed = true;
    }

    @Before
    public void setUp() throws Exception {
        TestServer.start();
        // Skins are written to the storage subfolder skin, which both tests inspect.
        dir = new File(StoragePaths.getSubDir("skin"));
    }

    @Test
    public void downloadedArchiveBecomesSkinFile() throws Exception {
        SkinDownloader.download("night", this);
        // Waits for either callback, so a failure ends the wait instead of timing out, and the
        // path assert then shows which callback came.
        ShuChengTest.waitFor(() -> skinPath != null || failed);
        File skin = new File(dir, "night.skin");
        assertEquals(skin.getPath(), skinPath);
        assertTrue(new String(Files.readAllBytes(skin.toPath()), "UTF-8").contains("night"));
        assertFalse(new File(dir, "night.zip").exists());
    }

    @Test
    public void badArchiveFailsWithoutSkin() throws Exception {
        dir.mkdirs();
        File archive = new File(dir, "bad.zip");
        Files.write(archive.toPath(), new byte[]{1, 2, 3});
        // Calls the callback directly with three bytes that are not a zip, so no network request
        // is made.
        new SkinDownloadCallback(archive.getPath(), this).onResponse(archive, 0);
        assertTrue(failed);
        assertNull(skinPath);
        assertFalse(new File(dir, "bad.skin").exists());
    }
}
