package com.velvivio.lbpet.base.database.notice;

/**
 * 删除表 simple sql
 */
public interface DropNoticeTableSql {

    /**
     * "DROP TABLE IF EXISTS notice_table;"
     */
    String dropSql= String.format("DROP TABLE IF EXISTS %s;",
            "notice_table");
}
