package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.orm.SugarDb;

/**
 * Sugar ORM's database helper (SugarDb): opens the app database named in the manifest's
 * DATABASE meta-data and creates the tables of the entity classes.
 */
public class AppDatabaseHelper extends SugarDb {

    public AppDatabaseHelper(Context context) {
        super(context);
    }

    public SQLiteDatabase getDatabase() {
        return getDB();
    }
}
