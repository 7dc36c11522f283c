// Stand-in for greenDAO 3's org.greenrobot.greendao.query.Query under its obfuscated short name:
// wraps the real query; b() is list.
package org.greenrobot.greendao.c;

import org.greenrobot.greendao.query.Query;

import java.util.List;

public final class f<T> {

    private final Query<T> query;

    f(Query<T> query) {
        this.query = query;
    }

    /** list. */
    public List<T> b() {
        return query.list();
    }
}
