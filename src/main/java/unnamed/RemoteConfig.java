package unnamed;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;
import java.util.prefs.BackingStoreException;

/**
 * The app config the startup call sends (RemoteConfig.update), plus the script values
 * ScriptConfigLoader puts. Values are kept as strings, like java.util.prefs.Preferences, and are
 * saved as one JSON object in a file in the app's files dir, so they survive a restart.
 * init(Context) loads that file; until then the config is empty and every getter returns its
 * default.
 */
public class RemoteConfig {
    public static final RemoteConfig config = new RemoteConfig();

    public final Map<String, String> map = new TreeMap<>();
    public File file;

    public static void init(Context context) {
        config.file = new File(context.getFilesDir(), "app_config.json");
        config.load();
    }

    /**
     * Stores every key of the startup reply's configs (numbers and flags as their text) and
     * saves the file. Keys the reply leaves out keep their old values.
     */
    public static void update(JSONObject configs) {
        Iterator<String> keys = configs.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            config.put(key, configs.optString(key));
        }
        refresh();
    }

    /**
     * Saves the values put so far to the file.
     */
    public static void refresh() {
        config.save();
    }

    /**
     * Deletes the file; the values in memory stay until the app restarts.
     */
    public static boolean deleteFile() {
        return config.file != null && config.file.delete();
    }

    /**
     * Reads the file into memory; a missing or unreadable file leaves the values as they are.
     */
    public synchronized void load() {
        if (file == null || !file.exists()) {
            return;
        }
        try {
            FileInputStream in = new FileInputStream(file);
            byte[] data = new byte[(int) file.length()];
            int read = 0;
            while (read < data.length) {
                int n = in.read(data, read, data.length - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
            in.close();
            JSONObject json = new JSONObject(new String(data, 0, read, "UTF-8"));
            Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                map.put(key, json.optString(key));
            }
        } catch (IOException | JSONException e) {
            e.printStackTrace();
        }
    }

    public synchronized void save() {
        if (file == null) {
            return;
        }
        try {
            FileOutputStream out = new FileOutputStream(file);
            out.write(new JSONObject(map).toString().getBytes("UTF-8"));
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public synchronized String get(String key, String def) {
        String value = map.get(key);
        return value == null ? def : value;
    }

    public synchronized int getInt(String key, int def) {
        String value = map.get(key);
        if (value == null) {
            return def;
        }
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    public synchronized float getFloat(String key, float def) {
        String value = map.get(key);
        if (value == null) {
            return def;
        }
        try {
            return Float.parseFloat(value.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /**
     * "true" or "1" is true, "false" or "0" is false (the server sends flags either way); any
     * other value gives the default.
     */
    public synchronized boolean getBoolean(String key, boolean def) {
        String value = map.get(key);
        if (value == null) {
            return def;
        }
        value = value.trim();
        if (value.equalsIgnoreCase("true") || value.equals("1")) {
            return true;
        }
        if (value.equalsIgnoreCase("false") || value.equals("0")) {
            return false;
        }
        return def;
    }

    /**
     * Keeps the value in memory; refresh() saves it.
     */
    public synchronized void put(String key, String value) {
        map.put(key, value);
    }

    /**
     * The keys in memory. Throws when the config was never loaded from its file.
     */
    public synchronized String[] keys() throws BackingStoreException {
        if (file == null) {
            throw new BackingStoreException("App config is not loaded");
        }
        return map.keySet().toArray(new String[0]);
    }

    /**
     * The config file's path, or "" before init.
     */
    public String absolutePath() {
        return file == null ? "" : file.getAbsolutePath();
    }
}
