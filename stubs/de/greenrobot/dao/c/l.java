// Stand-in for greenDAO's WhereCondition under its obfuscated name, wrapping a greenDAO 2.1.0
// condition.
package de.greenrobot.dao.c;

import de.greenrobot.dao.query.WhereCondition;

import java.util.List;

public class l implements WhereCondition {

    private final WhereCondition condition;

    public l(WhereCondition condition) {
        this.condition = condition;
    }

    @Override
    public void appendTo(StringBuilder builder, String tableAlias) {
        condition.appendTo(builder, tableAlias);
    }

    @Override
    public void appendValuesTo(List<Object> values) {
        condition.appendValuesTo(values);
    }
}
