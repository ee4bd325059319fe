/*
 * Builds a developer diagnostics screen as plain text: app and device info, the database version,
 * each table's schema and row count, the remote config entries and all shared preferences. Four
 * buttons reach destructive helpers through static accessors: drop all tables, rebuild an empty
 * schema, clear preferences and delete the remote config file. Drop and regenerate both terminate
 * the Sugar ORM context before touching tables.
 */
package com.melroza.repost.activity;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.TextView;

import com.melroza.repost.R;
import com.crashlytics.android.Crashlytics;
import com.orm.SchemaGenerator;
import com.orm.SugarDb;
import com.orm.util.NamingHelper;
import com.orm.util.ReflectionUtil;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.prefs.BackingStoreException;

import unnamed.ApiConfig;
import unnamed.Analytics;
import unnamed.AppPreferences;
import unnamed.AppPrefsHolder;
import unnamed.ClearPreferencesClickListener;
import unnamed.DeleteConfigClickListener;
import unnamed.DeleteDatabaseClickListener;
import unnamed.RegenerateDatabaseClickListener;
import unnamed.RemoteConfig;
import unnamed.SugarContext;

/**
 * Activity used to provide developer information about this app.
 */
public class DeveloperActivity extends AppCompatActivity {

    /**
     * Accessors used by the click listeners.
     */
    public static void accessDeleteDatabase(DeveloperActivity activity) {
        // Static entry points that let the click listener classes run the matching action on this
        // activity.
        activity.deleteDatabase();
    }

    public static void accessRegenerateDatabase(DeveloperActivity activity) {
        activity.regenerateDatabase();
    }

    public static void accessClearPreferences(DeveloperActivity activity) {
        activity.clearPreferences();
    }

    public static void accessDeleteConfigFile(DeveloperActivity activity) {
        activity.deleteConfigFile();
    }

    /**
     * onCreate() is called when the activity is first created.
     *
     * @param savedInstanceState The saved instance state.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Set the theme.
        if (AppPrefsHolder.preferences.sharedPreferences.contains("pref_current_app_theme")) {
            // This class extends AppCompatActivity directly, so it applies the saved theme itself,
            // before setContentView, so the inflated views use that theme.
            int resource = AppPrefsHolder.preferences.sharedPreferences.getInt("pref_current_app_theme", 0);
            setTheme(resource);
        }

        // Set up the action bar.
        setContentView(R.layout.activity_setting_developer);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        ((TextView) findViewById(R.id.txt_app_version)).setText(AppPrefsHolder.deviceInfo.getAppVersion());
        ((TextView) findViewById(R.id.txt_device)).setText(AppPrefsHolder.deviceInfo.getDeviceName());
        ((TextView) findViewById(R.id.txt_api_host)).setText(ApiConfig.getInstance().getAppHost());
        ((TextView) findViewById(R.id.txt_app_build)).setText(AppPrefsHolder.getBuildInfo());
        // Display device ID based on the AppPrefsHolder object. Assign a new device ID to that
        // object if its null or empty and then display the device ID.
        TextView txtDeviceID = findViewById(R.id.txt_device_id);
        if (AppPrefsHolder.deviceId == null || AppPrefsHolder.deviceId.isEmpty()) {
            // The new id is written into the shared static holder, not only shown here.
            AppPrefsHolder.deviceId = AppPrefsHolder.deviceInfo.getUniqueId();
        }
        txtDeviceID.setText(AppPrefsHolder.deviceId);
        ((TextView) findViewById(R.id.txt_analytics_sdk)).setText(Analytics.getSdkInfo());
        // Opened only to read the SQLite user version and closed right after.
        SugarDb versionHelper = new SugarDb(this);
        ((TextView) findViewById(R.id.txt_database_version)).setText(String.valueOf(versionHelper.getReadableDatabase().getVersion()));
        versionHelper.close();

        TextView txtDbTablesView = findViewById(R.id.txt_db_tables);
        SugarDb dbHelper = new SugarDb(this);
        // Fetch and iterate through all tables in the database.
        String dbTables = "";
        // Lists tables by name; each one is then counted and its CREATE statement reformatted.
        Cursor cursor = dbHelper.getReadableDatabase().rawQuery("SELECT name, sql FROM sqlite_master WHERE type='table' ORDER BY name", null);
        if (cursor.moveToFirst()) {
            do {
                String tableName = cursor.getString(cursor.getColumnIndex("name"));
                dbTables = dbTables + tableName;
                // The table name is concatenated unquoted. count(*) always returns one row, so
                // this normally appends text such as " (12 Rows)".
                Cursor countCursor = dbHelper.getReadableDatabase().rawQuery("SELECT count(*) as c FROM " + tableName, null);
                if (countCursor.moveToFirst()) {
                    dbTables = dbTables + " (" + countCursor.getString(countCursor.getColumnIndex("c")) + " Rows)";
                }
                countCursor.close();
                // Puts each column on its own tabbed line: "CREATE TABLE NOTE ( ID INTEGER, TITLE
                // TEXT )" becomes "CREATE TABLE NOTE (\n\tID INTEGER,\n\tTITLE TEXT\n)".
                dbTables = dbTables + "\n" + cursor.getString(cursor.getColumnIndex("sql")).replaceAll("\\s*,\\s*", ",\n\t").replaceAll("\\(\\s*", "(\n\t").replaceAll("\\s*\\)", "\n)") + "\n\n";
            } while (cursor.moveToNext());
        }
        // Both cursors and the helper are closed before display; trim removes the trailing blank
        // lines.
        cursor.close();
        dbHelper.close();
        txtDbTablesView.setText(dbTables.trim());

        ((TextView) findViewById(R.id.txt_package_name)).setText(AppPrefsHolder.deviceInfo.packageName);
        ((TextView) findViewById(R.id.txt_firebase_sender_id)).setText(R.string.default_web_client_id);
        ((TextView) findViewById(R.id.txt_remote_config_file)).setText(RemoteConfig.config.absolutePath());

        String remoteConfig = "";
        try {
            // Sorting gives the listing a stable alphabetical order.
            final String[] keys = RemoteConfig.config.keys();
            Arrays.sort(keys);
            for (String key : keys) {
                // Cached script entries show only their size, the value's byte length in the
                // platform default charset, not their content.
                if (key.contains("app.javascriptCache.") && !key.equals("app.script.updateDate"))
                    remoteConfig = remoteConfig + key + "\n" + RemoteConfig.config.get(key, "").getBytes().length + " bytes\n\n";
                else
                    remoteConfig = remoteConfig + key + "\n" + RemoteConfig.config.get(key, null) + "\n\n";
            }
        } catch (BackingStoreException e) {
            // On failure the whole section shows just the exception message, and the exception is
            // reported to Crashlytics.
            Crashlytics.logException(e);
            remoteConfig = e.getMessage();
        }
        ((TextView) findViewById(R.id.txt_remote_config)).setText(remoteConfig.trim());

        TextView txtPreferencesView = findViewById(R.id.txt_preferences);
        // Fetch and iterate through all preferences.
        Map<String, ?> prefs = AppPrefsHolder.preferences.sharedPreferences.getAll();
        String prefsText = "";
        // The TreeSet sorts preference names; values print through string concatenation, so a
        // boolean shows as "true" and a null as "null".
        Set<String> sortedKeys = new TreeSet<>();
        sortedKeys.addAll(prefs.keySet());
        for (String prefName : sortedKeys) {
            prefsText = prefsText + prefName + "\n" + prefs.get(prefName) + "\n\n";
        }
        txtPreferencesView.setText(prefsText.trim());

        // Register listeners.
        findViewById(R.id.btn_delete_database).setOnClickListener(new DeleteDatabaseClickListener(this));
        findViewById(R.id.btn_clear_preferences).setOnClickListener(new ClearPreferencesClickListener(this));
        findViewById(R.id.btn_delete_config).setOnClickListener(new DeleteConfigClickListener(this));
        findViewById(R.id.btn_regenerate_database).setOnClickListener(new RegenerateDatabaseClickListener(this));
    }

    /**
     * Handle the selected item in the action bar.
     *
     * @param item The item.
     * @return The result.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            finish();
        }

        // Consumes every menu item, not only home.
        return true;
    }

    /**
     * Deletes the database for debug purposes.
     */
    public final void deleteDatabase() {
        // The ORM context is shut down before raw DROP statements run on a separately opened
        // connection.
        SugarContext.terminate();
        SQLiteDatabase db = new SugarDb(getApplicationContext()).getDB();
        // One table is dropped per domain class found by reflection. IF EXISTS makes repeated
        // calls harmless, and this method recreates nothing.
        List<Class> classList = ReflectionUtil.getDomainClasses(getApplicationContext());
        for (Class table : classList) {
            db.execSQL("DROP TABLE IF EXISTS " + NamingHelper.toSQLName(table));
        }

        // The app version text is only an anchor view for the Snackbar; each action here uses it.
        Snackbar.make(findViewById(R.id.txt_app_version), "Deleted the current Database!", Snackbar.LENGTH_SHORT).show();
    }

    /**
     * Clears all shared preferences for debug only purposes.
     */
    public final void clearPreferences() {
        AppPreferences prefs = AppPrefsHolder.preferences;
        prefs.editor.clear();
        prefs.editor.apply();
        Snackbar.make(findViewById(R.id.txt_app_version), "Cleared all Shared Preferences!", Snackbar.LENGTH_SHORT).show();
    }

    /**
     * Deletes the remote config xml file for debug only purposes.
     */
    public final void deleteConfigFile() {
        // deleteFile reports success or failure, and a failure is shown for longer.
        if (RemoteConfig.deleteFile()) {
            Snackbar.make(findViewById(R.id.txt_app_version), "Deleted App Config XML on Disk.", Snackbar.LENGTH_SHORT).show();
        } else {
            Snackbar.make(findViewById(R.id.txt_app_version), "Failed to deleted App Config XML on Disk!", Snackbar.LENGTH_LONG).show();
        }
    }

    /**
     * Deletes the tables and regenerates a new blank database for debug only purposes.
     */
    public final void regenerateDatabase() {
        // Re-Fetch the database.
        SugarContext.terminate();

        SchemaGenerator dbSchema = new SchemaGenerator(getApplicationContext());
        SugarDb dbHelper = new SugarDb(getApplicationContext());

        SQLiteDatabase db = dbHelper.getDB();
        // Tables are dropped through a helper opened after terminate.
        dbSchema.deleteTables(db);

        // Regenerate the database.
        SugarContext.instance = new SugarContext(getApplicationContext());
        // A new SugarContext is installed before the fresh connection is opened, so the ORM works
        // against the tables created next.
        db = new SugarDb(getApplicationContext()).getDB();
        dbSchema.createDatabase(db);

        Snackbar.make(findViewById(R.id.txt_app_version), "Regenerated Database!", Snackbar.LENGTH_SHORT).show();
    }

}
