// Stand-in for greenDAO 3's org.greenrobot.greendao.AbstractDao under its obfuscated short name:
// a thin subtype whose short-named calls hand the work to the real AbstractDao.
package org.greenrobot.greendao;

import org.greenrobot.greendao.internal.DaoConfig;

import java.util.List;

public abstract class a_2<T, K> extends AbstractDao<T, K> {

    public a_2(DaoConfig config) {
        super(config);
    }

    public a_2(DaoConfig config, AbstractDaoSession daoSession) {
        super(config, daoSession);
    }

    /** insertOrReplaceInTx. */
    public void a(T[] entities) {
        insertOrReplaceInTx(entities);
    }

    /** insert. */
    public long b(T entity) {
        return insert(entity);
    }

    /** delete. */
    public void c(T entity) {
        delete(entity);
    }

    /** loadAll. */
    public List<T> d() {
        return loadAll();
    }

    /** getDatabase. */
    public d e() {
        return new d(getDatabase());
    }
}
