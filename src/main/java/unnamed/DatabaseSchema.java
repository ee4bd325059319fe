package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.orm.SchemaGenerator;

/**
 * Sugar ORM's SchemaGenerator: creates or drops the tables of the entity classes.
 */
public class DatabaseSchema extends SchemaGenerator {

    public DatabaseSchema(Context context) {
        super(context);
    }

    public void createTables(SQLiteDatabase db) {
        createDatabase(db);
    }

    public void dropTables(SQLiteDatabase db) {
        deleteTables(db);
    }
}
