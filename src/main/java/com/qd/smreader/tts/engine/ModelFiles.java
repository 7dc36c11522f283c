package com.qd.smreader.tts.engine;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/** Copies a voice's offline model files out of the assets, once, and names their paths. */
public final class ModelFiles {

    private static final String TEXT_MODEL = "bd_etts_text.dat";

    private final String textModelFile;
    private final String speechModelFile;

    public ModelFiles(Context context, String modelName) throws IOException {
        File dir = new File(context.getFilesDir(), "tts");
        // mkdirs fails when the path exists as a file or cannot be made; no model can be copied
        // then.
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        // All voices share the text model, and each voice adds its own speech model, e.g. "f7"
        // gives bd_etts_speech_f7.dat.
        textModelFile = copy(context, dir, TEXT_MODEL);
        speechModelFile = copy(context, dir, "bd_etts_speech_" + modelName + ".dat");
    }

    private static String copy(Context context, File dir, String name) throws IOException {
        File out = new File(dir, name);
        // Copies only when the file is absent, so a model already on disk is reused.
        if (!out.isFile()) {
            InputStream in = context.getAssets().open("tts/" + name);
            try {
                OutputStream os = new FileOutputStream(out);
                try {
                    byte[] buf = new byte[8192];
                    int n;
                    // read returns -1 at the end of the stream, which ends the loop.
                    while ((n = in.read(buf)) > 0) {
                        os.write(buf, 0, n);
                    }
                } finally {
                    // Both streams are closed in finally blocks even when the copy throws; the
                    // asset stream is closed last.
                    os.close();
                }
            } finally {
                in.close();
            }
        }
        return out.getAbsolutePath();
    }

    public String getTextModelFile() {
        return textModelFile;
    }

    public String getSpeechModelFile() {
        return speechModelFile;
    }
}
