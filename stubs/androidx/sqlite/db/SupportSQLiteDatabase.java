package androidx.sqlite.db;

/** Replacement for androidx.sqlite's SupportSQLiteDatabase (served only as an AAR); SqliteCompat takes it as a type. */
public interface SupportSQLiteDatabase {
}
