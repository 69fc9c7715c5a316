// Stand-in for the sqflite plugin (pub.dev): com.tekartik.sqflite.SqlCommand, an SQL statement with its arguments.
package com.tekartik.sqflite;

import java.util.ArrayList;
import java.util.List;

public class SqlCommand {
    private final String sql;
    private final List<Object> rawArguments;

    public SqlCommand(String sql, List<Object> rawArguments) {
        this.sql = sql;
        this.rawArguments = rawArguments != null ? rawArguments : new ArrayList<>();
    }

    public String getSql() {
        return sql;
    }

    public List<Object> getRawSqlArguments() {
        return rawArguments;
    }
}
