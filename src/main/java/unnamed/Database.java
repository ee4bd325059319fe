package unnamed;

import com.orm.SugarRecord;

/**
 * Sugar ORM's SugarRecord, used for its static queries (find, listAll, deleteAll). Abstract, so
 * Sugar makes no table for it.
 */
public abstract class Database extends SugarRecord {
}
