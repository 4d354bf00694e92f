/*
 * Stores bitmaps and serialized objects as files in a "maframe" subdirectory of the given path.
 * Image files are named "img_" plus the 32-digit hex MD5 of the url, and object files "obj_" plus
 * the given name, so the two kinds never share a file. Reads run on the caller's thread, while
 * writes and getObjectAsync run on one static single-thread executor shared by every instance, so
 * queued tasks run in the order submitted. Errors are swallowed: a failed read gives null, and a
 * failed write is not reported.
 */
package com.talrinor.maframe.cache;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.talrinor.maframe.concurrent.Callbackable;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.Date;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Images and Serializable objects kept as files under one directory. Images are stored under the
 * MD5 of their url; objects under the name given. The async variants work on one background
 * thread.
 */
public class FileCache {

    /**
     * One thread serves all instances, so setObjectAsync followed by getObjectAsync for the same
     * name reads back the new object.
     */
    private static final ExecutorService sExecutor = Executors.newSingleThreadExecutor();

    private final File mDir;

    public FileCache(String path) {
        // Created here, before any read or write.
        mDir = new File(path, "maframe");
        if (!mDir.exists()) {
            mDir.mkdirs();
        }
    }

    public Bitmap getImage(String url) {
        File file = imageFile(url);
        if (file == null || !file.exists()) {
            return null;
        }
        // Decoded on the caller's thread; the result is null if the file cannot be decoded.
        return BitmapFactory.decodeFile(file.getAbsolutePath());
    }

    public void setImageAsync(final String url, final Bitmap bitmap) {
        if (bitmap == null || TextUtils.isEmpty(url)) {
            return;
        }
        sExecutor.execute(new Runnable() {
            @Override
            public void run() {
                FileOutputStream out = null;
                try {
                    out = new FileOutputStream(imageFile(url));
                    // PNG keeps the image lossless, and the quality argument 100 has no effect for
                    // PNG.
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                } catch (Exception e) {
                } finally {
                    close(out);
                }
            }
        });
    }

    /**
     * When the object was written last, or null when there is none.
     */
    public Date getObjectDate(String name) {
        File file = objectFile(name);
        if (file == null || !file.exists()) {
            return null;
        }
        // Uses the file's modification time.
        return new Date(file.lastModified());
    }

    public Object getObject(String name) {
        File file = objectFile(name);
        if (file == null || !file.exists()) {
            return null;
        }
        ObjectInputStream in = null;
        try {
            in = new ObjectInputStream(new FileInputStream(file));
            // Any failure, a class that cannot be found included, yields null.
            return in.readObject();
        } catch (Exception e) {
            return null;
        } finally {
            close(in);
        }
    }

    /**
     * callback gets the stored object, or null when there is none or it cannot be read.
     */
    public void getObjectAsync(final String name, final Callbackable<Object> callback) {
        sExecutor.execute(new Runnable() {
            @Override
            public void run() {
                Object obj = getObject(name);
                if (callback != null) {
                    // Called on the background thread, not on the caller's.
                    callback.callback(obj);
                }
            }
        });
    }

    /**
     * Only Serializable objects are stored; anything else is ignored.
     */
    public void setObjectAsync(final String name, final Object obj) {
        // Only the top-level object is checked; a nested part that cannot be serialized makes
        // writeObject throw, and that is swallowed.
        if (!(obj instanceof Serializable) || TextUtils.isEmpty(name)) {
            return;
        }
        sExecutor.execute(new Runnable() {
            @Override
            public void run() {
                ObjectOutputStream out = null;
                try {
                    out = new ObjectOutputStream(new FileOutputStream(objectFile(name)));
                    out.writeObject(obj);
                } catch (Exception e) {
                } finally {
                    close(out);
                }
            }
        });
    }

    private File imageFile(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        return new File(mDir, "img_" + md5(url));
    }

    private File objectFile(String name) {
        if (TextUtils.isEmpty(name)) {
            return null;
        }
        return new File(mDir, "obj_" + name);
    }

    private static String md5(String text) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            // %032x pads with leading zeros, which BigInteger drops; a digest whose first byte is
            // 0x0a would otherwise give only 31 hex digits.
            return String.format("%032x", new BigInteger(1, digest.digest(text.getBytes("UTF-8"))));
        } catch (Exception e) {
            // Falls back to the decimal hashCode if MD5 or UTF-8 is unavailable.
            return String.valueOf(text.hashCode());
        }
    }

    private static void close(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Exception e) {
            }
        }
    }
}
