/*
 * Priority levels one to six, with -1 meaning unset.
 */
package com.vivo.assistant.vcorentsdk.entity;

public interface VCoreNtPriority {

    int INVALID = -1; // 无效值

    int ONE = 1;

    int TWO = 2;

    int THREE = 3;

    int FOUR = 4;

    int FIVE = 5;

    int SIX = 6;
}
