// Stand-in for SQLCipher's native loader (Android-only native code): nothing to load on the JVM.
package net.sqlcipher.database;

import android.content.Context;

public class SQLiteDatabase {
    public static synchronized void loadLibs(Context context) {
    }
}
