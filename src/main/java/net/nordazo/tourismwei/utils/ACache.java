/*
 * Stores strings on disk, one file per key in a single folder under the cache directory, and reads
 * them back. get hands out one shared instance per folder path, and put and getAsString lock on
 * that instance, so calls within one process run one at a time. put writes a temporary file and
 * renames it over the key's file, and getAsString reads the whole file back as UTF-8.
 */
package net.nordazo.tourismwei.utils;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;

/**
 * A small disk cache of strings, one file per key under the app's cache folder ("ACache"), so the
 * last server answers can be shown before the network answers. Files survive restarts and go when
 * the cache folder is cleared.
 */
public class ACache {

    private static final Charset UTF8 = Charset.forName("UTF-8");
    /**
     * Keyed by the folder's absolute path, so every Context of the app maps to the same instance
     * and therefore the same lock.
     */
    private static final Map<String, ACache> INSTANCES = new HashMap<>();
    private final File dir;

    private ACache(File dir) {
        this.dir = dir;
    }

    public static ACache get(Context context) {
        File dir = new File(context.getCacheDir(), "ACache");
        synchronized (INSTANCES) {
            ACache cache = INSTANCES.get(dir.getAbsolutePath());
            if (cache == null) {
                cache = new ACache(dir);
                INSTANCES.put(dir.getAbsolutePath(), cache);
            }
            return cache;
        }
    }

    private File file(String key) {
        // The cleaned key alone could clash, e.g. "a/b" and "a:b" both become "a_b", so the key's
        // hash in hex goes in front.
        return new File(dir, Integer.toHexString(key.hashCode()) + "_" + key.replaceAll("[^A-Za-z0-9_.-]", "_"));
    }

    /** Stores value under key, replacing what was there; a null value removes the key. */
    public synchronized void put(String key, String value) {
        File f = file(key);
        if (value == null) {
            f.delete();
            return;
        }
        // If the folder cannot be made, the value is not stored and the caller gets no error.
        if (!dir.isDirectory() && !dir.mkdirs()) {
            return;
        }
        // Writing to a side file first means a reader never sees a half-written value under the
        // key's name.
        File tmp = new File(dir, f.getName() + ".tmp");
        try (OutputStream out = new FileOutputStream(tmp)) {
            out.write(value.getBytes(UTF8));
        } catch (IOException e) {
            // On a failed write the old value under the key stays as it was.
            tmp.delete();
            return;
        }
        // Renaming over an existing file can fail, so the old file is removed and the rename tried
        // once more.
        if (!tmp.renameTo(f)) {
            f.delete();
            tmp.renameTo(f);
        }
    }

    /** The value stored under key, or null. */
    public synchronized String getAsString(String key) {
        File f = file(key);
        if (!f.isFile()) {
            return null;
        }
        try (InputStream in = new FileInputStream(f)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            return new String(out.toByteArray(), UTF8);
        } catch (IOException e) {
            return null;
        }
    }
}
