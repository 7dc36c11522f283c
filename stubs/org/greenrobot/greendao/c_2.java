// Stand-in for greenDAO 3's org.greenrobot.greendao.AbstractDaoSession under its obfuscated short
// name: d() is getAllDaos.
package org.greenrobot.greendao;

import org.greenrobot.greendao.database.Database;

import java.util.Collection;

public class c_2 extends AbstractDaoSession {

    public c_2(Database db) {
        super(db);
    }

    /** getAllDaos. */
    public Collection<AbstractDao<?, ?>> d() {
        return getAllDaos();
    }
}
