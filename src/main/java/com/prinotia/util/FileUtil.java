package com.prinotia.util;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Keeps serializable objects in the app's private files, one file per key.
 */
public class FileUtil {

    private static final String tag = FileUtil.class.getSimpleName();

    public static void serializableToFile(Context context, String key, Object object) {
        try (ObjectOutputStream out = new ObjectOutputStream(
                new FileOutputStream(new File(context.getFilesDir(), key)))) {
            out.writeObject(object);
        } catch (Exception e) {
            LogUtil.i(tag, "serializableToFile", key + " failed: " + e);
        }
    }

    /**
     * Returns the stored object, or null when nothing is stored under the key or it can't be read.
     */
    public static Object unSerializableFromFile(Context context, String key) {
        File file = new File(context.getFilesDir(), key);
        if (!file.exists()) {
            return null;
        }
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
            return in.readObject();
        } catch (Exception e) {
            LogUtil.i(tag, "unSerializableFromFile", key + " failed: " + e);
            return null;
        }
    }
}
