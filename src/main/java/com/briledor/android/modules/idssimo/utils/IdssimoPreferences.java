/*
 * Keeps module settings as one JSON object in the file .Idssimo/preferences on external storage.
 * Nothing is held in memory: each save reads the whole file, puts one key and rewrites it, and
 * each getter parses the file again. A failed read yields an empty object, so getters return their
 * defaults. Booleans live apart in private SharedPreferences.
 */
package com.briledor.android.modules.idssimo.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStreamWriter;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class IdssimoPreferences {

    private static final String TAG = IdssimoPreferences.class.getName();

    public static final String KEY_NEXT_OPEN_TIME = "nextOpenTime";

    public static final String KEY_DEVICE_ID = "deviceId";
    public static final String KEY_ACCOUNT_ID = "accountId";
    public static final String KEY_ACCOUNT_LINKING_REQUEST = "accountLinkingRequest";
    public static final String KEY_LAST_ACCOUNT_LINKING_REQUEST_SERVER_CHECK = "lastAccountLinkingRequestServerCheck";
    public static final String KEY_PERMISSION_COMPLETELY_REFUSED = "storagePermissionCompletelyRefused";

    /**
     * Joins the file's lines with newlines and parses them; a missing or empty file, an I/O error
     * or malformed JSON all end in a new empty object, so callers never get null.
     */
    private static JSONObject getJsonObject(Context context) {
        File file = new File(Environment.getExternalStorageDirectory() + "/.Idssimo/preferences");
        if (file.exists() && file.length() > 0) {
            StringBuilder stringBuilder = new StringBuilder();
            try (BufferedReader reader = new BufferedReader(new FileReader(file))) {
                String line;
                while ((line = reader.readLine()) != null) {
                    stringBuilder.append(line);
                    stringBuilder.append('\n');
                }

                return new JSONObject(stringBuilder.toString());
            } catch (IOException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return new JSONObject();
    }

    private static void writeJsonObject(JSONObject jsonObject) {
        File file = new File(Environment.getExternalStorageDirectory() + "/.Idssimo/preferences");
        // Creates the .Idssimo folder on first write; without it the FileOutputStream fails and
        // the IOException is only logged, saving nothing.
        if (!file.exists() && !file.getParentFile().exists()){
            file.getParentFile().mkdirs();
        }
        try (OutputStreamWriter writer = new OutputStreamWriter(new FileOutputStream(file))) {
                writer.write(jsonObject.toString(4));
        } catch (IOException e) {
            Timber.e(e, "writeJsonObject: ");
        } catch (JSONException e) {
            Timber.e(TAG, "writeJsonObject: ");
        }
    }

    public static void saveString(Context context, String key, String value) {
        // Loads every entry first so that putting one key and writing back keeps the others; if
        // put throws, the unchanged object is still rewritten.
        JSONObject jsonObject = getJsonObject(context);
        try {
            jsonObject.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        writeJsonObject(jsonObject);
    }

    public static void saveInt(Context context, String key, int value) {
        JSONObject jsonObject = getJsonObject(context);
        try {
            jsonObject.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        writeJsonObject(jsonObject);
    }

    public static void saveLong(Context context, String key, long value) {
        JSONObject jsonObject = getJsonObject(context);
        try {
            jsonObject.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        writeJsonObject(jsonObject);
    }

    public static String getString(Context context, String key, String defaultValue) {
        JSONObject jsonObject = getJsonObject(context);
        // getString throws for an absent key, so the default comes from the catch; a stored number
        // is returned as text, for example 42 gives "42".
        try {
            String result = jsonObject.getString(key);
            if (result != null) {
                return result;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return defaultValue;
    }

    public static long getLong(Context context, String key, long defaultValue) {
        JSONObject jsonObject = getJsonObject(context);
        // getLong also accepts doubles, truncating 3.9 to 3, and numeric strings such as "42"; any
        // other value throws and yields the default.
        try {
            return jsonObject.getLong(key);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return defaultValue;
    }

    /**
     * Reads a boolean from the app's SharedPreferences instead of the external preferences file.
     */
    public static boolean getBooleanInSharedPrefs(Context context, String key, boolean defaultValue) {
        // Uses a private file separate from the JSON store, so clear() does not reset these flags.
        SharedPreferences sharedPreferences = context.getSharedPreferences("com.briledor.launcher.idssimo", Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean(key, defaultValue);
    }

    /**
     * Saves a boolean in the app's SharedPreferences instead of the external preferences file.
     */
    public static void saveBooleanInSharedPrefs(Context context, String key, boolean value) {
        SharedPreferences.Editor editor = context.getSharedPreferences("com.briledor.launcher.idssimo", Context.MODE_PRIVATE).edit();
        if (editor != null) {
            editor.putBoolean(key, value);
            // commit writes synchronously, so the value is on disk when this method returns.
            editor.commit();
        }
    }

    public static void clear(){
        try{
            File file = new File(Environment.getExternalStorageDirectory() + "/.Idssimo/preferences");
            // Deletes the file, then the folder; File.delete on a folder fails unless it is empty,
            // so the folder stays if it holds other files.
            if (file.exists()) {
                file.delete();
                file.getParentFile().delete();
            }
        }catch (Exception e){
            Timber.e("IdssimoPreferences clear: %s", e);
        }
    }

    public static String getDeviceId(Context context) {
        // optString returns the null fallback for an absent key, and an empty string is also
        // turned into null, so callers test only for null.
        String deviceId = IdssimoPreferences.getJsonObject(context).optString(IdssimoPreferences.KEY_DEVICE_ID, null);
        return (deviceId == null || deviceId.isEmpty()) ? null : deviceId;
    }

    public static String getAccountId(Context context) {
        // Same absent-or-empty to null rule as getDeviceId, for the account id.
        String accountId = IdssimoPreferences.getJsonObject(context).optString(IdssimoPreferences.KEY_ACCOUNT_ID, null);
        return (accountId == null || accountId.isEmpty()) ? null : accountId;
    }
}
