// Stand-in for greenDAO 3's org.greenrobot.greendao.query.DeleteQuery under its obfuscated short
// name: wraps the real query; b() is executeDeleteWithoutDetachingEntities.
package org.greenrobot.greendao.c;

import org.greenrobot.greendao.query.DeleteQuery;

public final class e<T> {

    private final DeleteQuery<T> query;

    e(DeleteQuery<T> query) {
        this.query = query;
    }

    /** executeDeleteWithoutDetachingEntities. */
    public void b() {
        query.executeDeleteWithoutDetachingEntities();
    }
}
