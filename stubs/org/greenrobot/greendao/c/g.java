// Stand-in for greenDAO 3's org.greenrobot.greendao.query.QueryBuilder under its obfuscated short
// name: a thin subtype whose short-named calls hand the work to the real QueryBuilder.
package org.greenrobot.greendao.c;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.query.QueryBuilder;
import org.greenrobot.greendao.query.WhereCondition;

import java.util.List;

public class g<T> extends QueryBuilder<T> {

    protected g(AbstractDao<T, ?> dao) {
        super(dao);
    }

    /** internalCreate, i.e. dao.queryBuilder(). */
    public static <T> g<T> a(AbstractDao<T, ?> dao) {
        return new g<T>(dao);
    }

    /** where. */
    public g<T> a(WhereCondition cond, WhereCondition... condMore) {
        where(cond, condMore);
        return this;
    }

    /** orderAsc. */
    public g<T> a(Property... properties) {
        orderAsc(properties);
        return this;
    }

    /** orderDesc. */
    public g<T> b(Property... properties) {
        orderDesc(properties);
        return this;
    }

    /** distinct. */
    public g<T> a() {
        distinct();
        return this;
    }

    /** limit. */
    public g<T> a(int limit) {
        limit(limit);
        return this;
    }

    /** build. */
    public f<T> b() {
        return new f<T>(build());
    }

    /** buildDelete. */
    public e<T> c() {
        return new e<T>(buildDelete());
    }

    /** list. */
    public List<T> d() {
        return list();
    }

    /** unique. */
    public T e() {
        return unique();
    }
}
