package com.alipay.apmobilesecuritysdk.storage;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileWriter;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import app.security.crypto.core.base.impl.codec.CipherUtils;
import app.util.common.SecurityUtils;

public class a_2 {
    public static String a(Context context, String perfileName, String key) {
        String readPref = null;
        if (!(context == null || SecurityUtils.isEmpty(perfileName) || SecurityUtils.isEmpty(key))) {
            try {
                String readPref2 = context.getSharedPreferences(perfileName, 0).getString(key, "");
                if (!SecurityUtils.isEmpty(readPref2)) {
                    return CipherUtils.decrypt(CipherUtils.getKey(), readPref2);
                }
            } catch (Throwable unused) {
            }
        }
        return readPref;
    }

    public static String a(String fileName, String key) {
        String readFile;
        synchronized (a_2.class) {
            readFile = null;

            if (!SecurityUtils.isEmpty(fileName)) {
                if (!SecurityUtils.isEmpty(key)) {
                        try {
                            fileName = SecurityUtils.readFile(fileName);
                            if (SecurityUtils.isEmpty(fileName)) {
                                return null;
                            }
                            key = new JSONObject(fileName).getString(key);
                            if (!SecurityUtils.isEmpty(key)) {
                                return CipherUtils.decrypt(CipherUtils.getKey(), key);
                            }
                        } catch (Throwable unused) {

                        }
                }
            }
        }
        return readFile;
    }

    public static void a(Context context, String perfileName, String key, String b) {
        if (!(SecurityUtils.isEmpty(perfileName) || SecurityUtils.isEmpty(key) || context == null)) {
            try {
                b = CipherUtils.encrypt(CipherUtils.getKey(), b);
                Map<String, String> hashMap = new HashMap<>();
                hashMap.put(key, b);
                SecurityUtils.saveToPrefs(context, perfileName, hashMap);
            } catch (Throwable unused) {
            }
        }
    }

    public static void a(String fileName, String key, String value) {
        synchronized (a_2.class) {
            if (!SecurityUtils.isEmpty(fileName)) {
                if (!SecurityUtils.isEmpty(key)) {
                    JSONObject jSONObject;
                    try {
                        String readFile = SecurityUtils.readFile(fileName);
                        if (SecurityUtils.isNotEmpty(readFile)) {
                            try {
                                jSONObject = new JSONObject(readFile);
                            } catch (Exception unused) {
                                jSONObject = new JSONObject();
                            }
                        } else {
                            jSONObject = new JSONObject();
                        }
                        jSONObject.put(key, CipherUtils.encrypt(CipherUtils.getKey(), value));
                        value = jSONObject.toString();
                        // keep the updated JSON in system properties and on external storage, where the read above finds it
                        try {
                            System.setProperty(fileName, value);
                        } catch (Throwable unused2) {
                        }

                        if (SecurityUtils.isExternalStorageReady()) {
                            if (SecurityUtils.isExternalStorageReady()) {
                                File externalStoragePublicDirectory = new File(Environment.getExternalStorageDirectory(), ".SystemConfig" + File.separator + fileName);
                                externalStoragePublicDirectory.getParentFile().mkdirs();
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
