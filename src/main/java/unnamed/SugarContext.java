package unnamed;

import android.content.Context;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

import com.orm.SugarDb;

/**
 * Holds the database helper and a weak-keyed id cache. getInstance throws until instance is
 * assigned. terminate closes the database but leaves instance set. Each new instance also opens
 * Sugar ORM's own context (com.orm.SugarContext), which the models' queries and saves use, and
 * terminate closes it too.
 */
public class SugarContext {

    public static SugarContext instance;
    public SugarDb dbHelper;
    public Map<Object, Long> idCache;

    public SugarContext(Context context) {
        com.orm.SugarContext.init(context);
        dbHelper = new SugarDb(context);
        // Weak keys let cached objects be collected, and the synchronized wrapper serialises
        // access across threads.
        idCache = Collections.synchronizedMap(new WeakHashMap<Object, Long>());
    }


    /**
     * Opens the database for the app; BaseApplication calls it at start.
     */
    public static void init(Context context) {
        instance = new SugarContext(context);
    }

    public static SugarContext getInstance() {
        if (instance == null) {
            throw new NullPointerException("SugarContext has not been initialized properly. Call SugarContext.init(Context) in your Application.onCreate() method and SugarContext.terminate() in your Application.onTerminate() method.");
        }
        return instance;
    }

    public static void terminate() {
        com.orm.SugarContext.terminate();
        if (instance == null) {
            return;
        }
        if (instance.dbHelper != null) {
            instance.dbHelper.getDB().close();
        }
    }

}
