// Stand-in for greenDAO 3's org.greenrobot.greendao.database.Database under its obfuscated short
// name: wraps the real database; a(String) is execSQL.
package org.greenrobot.greendao;

import org.greenrobot.greendao.database.Database;

public final class d {

    private final Database db;

    d(Database db) {
        this.db = db;
    }

    /** execSQL. */
    public void a(String sql) {
        db.execSQL(sql);
    }
}
