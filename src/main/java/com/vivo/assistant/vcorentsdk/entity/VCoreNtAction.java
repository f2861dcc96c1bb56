/*
 * Integer action codes: -1 for unset, 0 to add, 1 to delete.
 */
package com.vivo.assistant.vcorentsdk.entity;

public interface VCoreNtAction {

    int INVALID = -1; // 无效值

    // 新增
    int NEW = 0;

    // 删除
    int DELETE = 1;
}
