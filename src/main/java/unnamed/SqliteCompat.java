package unnamed;

import android.annotation.SuppressLint;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.sqlite.db.SupportSQLiteDatabase;

/**
 * Compatibility helpers for {@link SupportSQLiteDatabase}.
 */
public final class SqliteCompat {
    /**
     * Not supported; always throws {@link UnsupportedOperationException}.
     */
    public static void execSql(SupportSQLiteDatabase sqldb, @NonNull String sql,
            @SuppressLint("ArrayReturn") @Nullable Object[] argsObj) {
        // The arguments are ignored and no statement is executed.
        throw new UnsupportedOperationException();
    }

    /**
     * Always reports write-ahead logging as disabled.
     */
    public static boolean isWriteAheadLogging(SupportSQLiteDatabase sqldb) {
        // The database is not queried, so this reports false even when WAL is enabled on it.
        return false;
    }
}
