// Stand-in for greenDAO 3's org.greenrobot.greendao.Property under its obfuscated short name:
// a(Object) is eq, a() is isNotNull and e is the column name.
package org.greenrobot.greendao;

import org.greenrobot.greendao.query.WhereCondition;

public class g extends Property {

    /** columnName. */
    public final String e;

    public g(int ordinal, Class<?> type, String name, boolean primaryKey, String columnName) {
        super(ordinal, type, name, primaryKey, columnName);
        this.e = columnName;
    }

    /** eq. */
    public WhereCondition a(Object value) {
        return eq(value);
    }

    /** isNotNull. */
    public WhereCondition a() {
        return isNotNull();
    }
}
