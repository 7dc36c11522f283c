// Stand-in for greenDAO 3's org.greenrobot.greendao.AbstractDaoMaster under its obfuscated short
// name: a() is newSession.
package org.greenrobot.greendao;

import org.greenrobot.greendao.database.Database;

public abstract class b<S extends c_2> extends AbstractDaoMaster {

    public b(Database db, int schemaVersion) {
        super(db, schemaVersion);
    }

    @Override
    public abstract S newSession();

    /** newSession. */
    public final S a() {
        return newSession();
    }
}
