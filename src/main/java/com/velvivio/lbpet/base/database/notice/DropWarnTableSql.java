package com.velvivio.lbpet.base.database.notice;

/**
 * 删除表 simple sql
 */
public interface DropWarnTableSql {

    /**
     * "DROP TABLE IF EXISTS warn_table;"
     */
    String dropSql= String.format("DROP TABLE IF EXISTS %s;",
            "warn_table");
}
