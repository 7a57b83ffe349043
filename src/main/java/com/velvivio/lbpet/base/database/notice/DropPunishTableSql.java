package com.velvivio.lbpet.base.database.notice;

/**
 * 处罚表simple sql
 */
public interface DropPunishTableSql {

    /**
     * "DROP TABLE IF EXISTS punish_table;"
     */
    String dropSql= String.format("DROP TABLE IF EXISTS %s;",
            "punish_table");
}
