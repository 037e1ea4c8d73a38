/*
 * Keeps string values by key in one of two places. The first is a private SharedPreferences file.
 * The second is one JSON object per fileName, held in a system property and in a hidden file on
 * external storage. Each value goes through c.a(c.a(), value) before storing and through
 * c.b(c.a(), stored) when read. readFile and writeFile lock on the class so their
 * read-modify-write cycles never interleave. Every failure is swallowed: reads give null and
 * writes do nothing.
 */
package com.alipay.apmobilesecuritysdk.storage;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileWriter;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import com.alipay.sdk.m.y.c;

import app.util.common.CommonUtils;

public class EncryptedStorage {
    public static String readPref(Context context, String prefName, String key) {
        // A null context or an empty prefName or key returns null without touching storage.
        if (!(context == null || CommonUtils.isEmpty(prefName) || CommonUtils.isEmpty(key))) {
            try {
                // A missing key reads as "", which the next check turns into null.
                String stored = context.getSharedPreferences(prefName, Context.MODE_PRIVATE).getString(key, "");
                if (!CommonUtils.isEmpty(stored)) {
                    // Any exception from c.b or c.a ends in the catch, and the method returns
                    // null.
                    return c.b(c.a(), stored);
                }
            } catch (Throwable unused) {
            }
        }
        return null;
    }

    public static String readFile(String fileName, String key) {
        // Same lock as writeFile, so a read never meets a file this process is halfway through
        // writing.
        synchronized (EncryptedStorage.class) {
            if (!CommonUtils.isEmpty(fileName)) {
                if (!CommonUtils.isEmpty(key)) {
                        try {
                            // fileName is reused to hold the file's content, and key below to hold
                            // the stored value.
                            fileName = CommonUtils.readFile(fileName);
                            if (CommonUtils.isEmpty(fileName)) {
                                return null;
                            }
                            // getString throws when the key is absent, which the catch turns into
                            // null.
                            key = new JSONObject(fileName).getString(key);
                            if (!CommonUtils.isEmpty(key)) {
                                return c.b(c.a(), key);
                            }
                        } catch (Throwable unused) {

                        }
                }
            }
        }
        return null;
    }

    public static void writePref(Context context, String prefName, String key, String value) {
        if (!(CommonUtils.isEmpty(prefName) || CommonUtils.isEmpty(key) || context == null)) {
            try {
                // A failure in c.a means nothing is written.
                value = c.a(c.a(), value);
                Map<String, String> hashMap = new HashMap<>();
                hashMap.put(key, value);
                CommonUtils.saveToPrefs(context, prefName, hashMap);
            } catch (Throwable unused) {
            }
        }
    }

    public static void writeFile(String fileName, String key, String value) {
        synchronized (EncryptedStorage.class) {
            if (!CommonUtils.isEmpty(fileName)) {
                if (!CommonUtils.isEmpty(key)) {
                    JSONObject jSONObject;
                    try {
                        // Other keys survive: the current JSON is read, this key is added or
                        // replaced, and the whole object is written back.
                        String readFile = CommonUtils.readFile(fileName);
                        if (CommonUtils.isNotEmpty(readFile)) {
                            try {
                                // Content that doesn't parse is replaced by a fresh object, losing
                                // whatever the file held.
                                jSONObject = new JSONObject(readFile);
                            } catch (Exception unused) {
                                jSONObject = new JSONObject();
                            }
                        } else {
                            jSONObject = new JSONObject();
                        }
                        jSONObject.put(key, c.a(c.a(), value));
                        value = jSONObject.toString();
                        // keep the updated JSON in system properties and on external storage, where the read above finds it
                        try {
                            // A system property lasts only as long as this process.
                            System.setProperty(fileName, value);
                        } catch (Throwable unused2) {
                        }

                        if (CommonUtils.isExternalStorageReady()) {
                            if (CommonUtils.isExternalStorageReady()) {
                                // The path CommonUtils.readFile reads: .SystemConfig/<fileName>
                                // under the external storage root.
                                File externalStoragePublicDirectory = new File(Environment.getExternalStorageDirectory(), ".SystemConfig" + File.separator + fileName);
                                // If the directory still doesn't exist, FileWriter throws and the
                                // catch drops the write.
                                externalStoragePublicDirectory.getParentFile().mkdirs();
                                // FileWriter truncates, so the file always holds exactly the
                                // latest JSON.
                                FileWriter writer = new FileWriter(externalStoragePublicDirectory);
                                writer.write(value);
                                writer.close();
                            }
                        }
                    } catch (Throwable unused3) {
                    }
                }
            }
        }
    }

}
