package com.sp.sdk;

/**
 * 各模块接口的公共父接口
 */
public interface IISpServiceManager {
}
