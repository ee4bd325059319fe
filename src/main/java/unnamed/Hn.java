package unnamed;

import com.orm.SugarRecord;

/**
 * The models' base class: Sugar ORM's SugarRecord (save, delete, getId). Abstract, so Sugar
 * makes no table for it.
 */
public abstract class Hn extends SugarRecord {
}
