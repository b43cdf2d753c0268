package s4;

/**
 * androidx.room.migration.AutoMigrationSpec under its shortened name.
 */
public interface a_2 extends androidx.room.migration.AutoMigrationSpec {
}
