/*
 * Supplies the debug switch that Build.DEBUG copies. It parses the literal "false", so it is
 * false.
 */
package com.vivo.vcodeimpl;

/**
 * 实现功能：应用BuildFlags类
 */
public final class BuildFlags {

    public static final boolean debugEnabled = Boolean.parseBoolean("false");
}
