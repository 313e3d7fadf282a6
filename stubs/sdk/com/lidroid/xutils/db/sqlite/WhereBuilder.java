// Stand-in for xUtils' WHERE clause builder: conditions joined by AND, values passed as SQL parameters.
package com.lidroid.xutils.db.sqlite;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class WhereBuilder {
    /**
     * Only these operators are accepted, and any other throws IllegalArgumentException; xUtils'
     * builder also takes IN and BETWEEN.
     */
    private static final List<String> OPERATORS = Arrays.asList("=", "!=", "<>", "<", "<=", ">", ">=", "LIKE");

    private final StringBuilder clause = new StringBuilder();
    private final List<String> args = new ArrayList<String>();

    public static WhereBuilder b(String column, String op, Object value) {
        return new WhereBuilder().and(column, op, value);
    }

    public WhereBuilder and(String column, String op, Object value) {
        if (!OPERATORS.contains(op.toUpperCase())) {
            throw new IllegalArgumentException("operator " + op);
        }
        if (clause.length() > 0) {
            clause.append(" AND ");
        }
        clause.append('"').append(column).append("\" ").append(op).append(" ?");
        args.add(String.valueOf(value));
        return this;
    }

    public String getClause() {
        return clause.length() == 0 ? null : clause.toString();
    }

    public String[] getArgs() {
        return args.toArray(new String[0]);
    }
}
