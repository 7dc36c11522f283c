// Stand-in for greenDAO 3's org.greenrobot.greendao.query.WhereCondition under its obfuscated
// short name; i.b is WhereCondition.PropertyCondition.
package org.greenrobot.greendao.c;

import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.query.WhereCondition;

public interface i extends WhereCondition {

    /** WhereCondition.PropertyCondition: the column, an operator with its "?", and the value. */
    class b extends WhereCondition.PropertyCondition {

        public b(Property property, String op, Object value) {
            super(property, op, value);
        }
    }
}
