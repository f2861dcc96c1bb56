package com.sp.sdk.proc;

import com.sp.sdk.IISpServiceManager;
import com.sp.sdk.observer.ISpNativeProcessObserver;
import com.sp.sdk.observer.ISpProcessObserver;

import java.util.List;

/**
 * 进程管理接口
 * 
 */
public interface ISpProcessManager extends IISpServiceManager {
	
	/**注册进程监听
	 */
	int TRANSACTION_registerProcessObserver = 2001;
	
	/**反注册进程监听
	 */
	int TRANSACTION_unregisterProcessObserver = 2002;
	
	/**根据pid获取进程信息
	 */
	int TRANSACTION_getProcessRecord = 2003;
	
	/**根据进程Name获取进程信息
	 */
	int TRANSACTION_getProcessRecordByName = 2004;
	
	/**获取当前正在前台的进程
	 */
	int TRANSACTION_getForegroundProcessRecord = 2005;
	
	/**获取所有进程信息
	 */
	int TRANSACTION_getAllProcessRecord = 2006;
	
	/**根据包名获取进程信息
	 */
	int TRANSACTION_getPackageRecord = 2007;
	//根据uid获取包信息
	int TRANSACTION_getPackageRecordByUid = 2008;
	/**获取所有包名信息
	 */
	int TRANSACTION_getAllPackageRecord = 2009;
	//注册Native进程改变监听
	int TRANSACTION_registerNativeProcessObserver = 2010;
	//注销Native进程改变监听
	int TRANSACTION_unregisterNativeProcessObserver = 2011;
	//获取近期任务
	int TRANSACTION_getRecentTask = 2012;
	//根据名称返回NativeProcessRecord
	int TRANSACTION_getNativeProcessRecordByName = 2013;
	//根据Pid返回NativeProcessRecord
	int TRANSACTION_getNativeProcessRecordByPid = 2014;
	//返回所有NativeProcessRecord
	int TRANSACTION_getAllNativeProcessRecords = 2015;
	
	/**
	 * 获取所有进程
	 * @param detailed 是否需要详情
	 * @return 返回所有进程，可能为null
	 */
	List<SpProcessRecord> getAllProcessRecord(boolean detailed);
	
	/**
	 * 获取所有Native进程
	 * @param detailed 是否需要详情
	 * @return 返回所有进程，可能为null
	 */
	List<SpNativeProcessRecord> getAllNativeProcessRecords(boolean detailed);
	
	/**
	 * 获取前台进程
	 * @param detailed 是否需要详情
	 * @return 返回所有前台进程，可能为null
	 */
	List<SpProcessRecord> getForegroundProcessRecord(boolean detailed);
	/**
	 * 获取所有包名
	 * @param detailed 是否需要详情
	 * @return 返回所有包名，可能为null
	 */
	List<SpPackageRecord> getAllPackageRecord(boolean detailed);
	/**
	 * 获取对应包名
	 * @param detailed 是否需要详情
	 * @return 返回对应包名，可能为null
	 */
	List<SpPackageRecord> getPackageRecord(String packageName, boolean detailed);

	/**
	 * 根据uid获取对应包名
	 * @param detailed 是否需要详情
	 * @return 返回对应包名，可能为null
	 */
	List<SpPackageRecord> getPackageRecordByUid(int uid, boolean detailed);

	
	/**
	 * 根据进程名字获取进程，一个名字可能在多个进程存在
	 * @param procName 进程名字
	 * @param detailed 是否需要详情
	 * @return 返回所有名字的进程，可能为null
	 */
	List<SpProcessRecord> getProcessRecordByName(String procName, boolean detailed);
	
	/**
	 * 根据进程Id获取进程
	 * @param pid 进程id
	 * @param detailed 是否需要详情
	 * @return 返回pid所指的进程，可能为null
	 */
	SpProcessRecord getProcessRecord(int pid, boolean detailed);
	
	/**
	 * 注册进程监听
	 * @param observer 监听对象
	 * @param interestCode 关心的事件
	 */
	boolean registerProcessObserver(String packageName, ISpProcessObserver observer, List<String> interestCode);
	
	/**
	 * 反注册进程监听
	 * @param observer 监听对象
	 */
	boolean unregisterProcessObserver(ISpProcessObserver observer);
	
	
	/**
	 * 注册Native进程监听
	 * @return 是否成功
	 */
	boolean registerNativeProcessObserver(String packageName, ISpNativeProcessObserver observer);
	/**
	 * 注销Native进程监听
	 * @return 是否成功
	 */
	boolean unregisterNativeProcessObserver(ISpNativeProcessObserver observer);
	
	/**
	 * 获取最近任务
	 */
	SpRecentTask getRecentTask();
	
	
	/**
	 * 获取Native进程
	 * @param name 名称
	 */
	List<SpNativeProcessRecord> getNativeProcessRecordByName(String name);
	
	/**
	 * 获取对应pid的Native进程
	 */
	SpNativeProcessRecord getNativeProcessRecordByPid(int pid);
}
