/*
 * Stores byte arrays and Bundles in process memory, keyed by authority and key, and reaches other
 * processes through a ContentProvider. Each public put/take method asks isSelf whether the
 * authority belongs to the current package. If it does, the method works on the local LruCaches.
 * If not, it sends the same request through ContentResolver with the action name and the argument
 * keys declared below. On the receiving side, call() unpacks those arguments and runs the same
 * local insert/get methods, so one instance acts as both client and server. All local entries live
 * in the single instance returned by getInstance().
 */
package com.vivo.vipc.databus.storage;

import android.content.ContentProviderClient;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.DeadObjectException;
import android.text.TextUtils;
import android.util.LruCache;

import com.vivo.vipc.databus.BusConfig;
import com.vivo.vipc.databus.utils.BusUtil;
import com.vivo.vipc.internal.utils.LogUtils;

import java.util.WeakHashMap;

/**
 * Memory存储方式
 */
public class MemoryStorage implements Storage {

    private final String TAG = "MemoryStorage";

    /**
     * volatile is what makes the double-checked locking in getInstance() work: a thread that reads
     * a non-null value also sees a fully constructed object.
     */
    private static volatile MemoryStorage mInstance = null;

    /**
     * Fallback for get(), looked up by the bare key rather than authority_key. Being a
     * WeakHashMap, an entry can vanish once its String key is no longer strongly reachable
     * elsewhere.
     */
    static final WeakHashMap<String, byte[]> ScalingCache = new WeakHashMap<>();
    /**
     * Fallback for getComplex(), with the same bare-key lookup and weak-key behaviour as
     * ScalingCache.
     */
    static final WeakHashMap<String, Bundle> complexScalingCache = new WeakHashMap<>();

    //动作
    private final String PUT      = "put";
    /**
     * The action names, PUT included, travel as the ContentProvider call method from the
     * *ByProvider methods and are matched by the switch in call(). Sender and receiver must use
     * identical strings, and these are compile-time constants so they can serve as case labels.
     */
    private final String PUT_COMPLEX      = "putComplex";
    private final String TAKE     = "take";
    private final String TAKE_COMPLEX     = "takeComplex";
    //参数
    private final String _KEY             = "key";
    /**
     * Bundle keys shared by both sides of the provider call. _RESULT, _DATA and _EXTRA are also
     * the keys the reply bundles from call() are read back with.
     */
    private final String _SCHEMA          = "schema";
    private final String _AUTHORITY      = "authority";
    private final String _DATA            = "data";
    private final String _EXTRA          = "extra";
    private final String _RESULT          = "result";

    //缓存
    private final int CORE_CACHE_SIZE    = 1024;    //核心缓存大小控制（1024=1M）
    //普通核心缓存, key 是按authority区分的
    private final LruCache<String, byte[]> coreCache = new LruCache<String, byte[]>(CORE_CACHE_SIZE) {
        // Entries are weighed in whole kilobytes, so the 1024 capacity holds about 1 MB. Integer
        // division means a 3000-byte array counts as 2, and anything under 1024 bytes counts as 0
        // toward the limit.
        @Override
        protected int sizeOf(String key, byte[] data) {
            if (key == null || data == null) {
                return 0;
            }
            return data.length / 1024;
        }
    };
    /**
     * Measured in the same kilobyte units as complexCoreCache.sizeOf, which takes its figure from
     * a length stored inside the Bundle.
     */
    private final int COMPLEX_CORE_CACHE_SIZE    = 512000;    //核心缓存大小控制（1024=1M）
    //复杂核心缓存, key 是按authority区分的
    private final LruCache<String, Bundle> complexCoreCache = new LruCache<String, Bundle>(COMPLEX_CORE_CACHE_SIZE) {
        @Override
        protected int sizeOf(String key, Bundle data) {
            if (key == null || data == null) {
                return 0;
            }
            // The weight comes only from the int the sender stored under this key, not from the
            // Bundle's real contents. getInt returns 0 when the key is absent, so such Bundles
            // weigh nothing and are evicted only by LRU order once heavier entries exceed the
            // limit.
            return data.getInt("android.intent.extra.COMPLEX_DATA_LEN")/1024;
        }
    };

    /**
     * Application context from BusConfig, used only to get the ContentResolver for cross-process
     * calls.
     */
    private Context mContext;

    private MemoryStorage(Context context) {
        mContext = context;
    }

    /**
     * The fast path returns without locking once created. The second null check inside the lock
     * stops two threads that both saw null from building two instances.
     */
    public static MemoryStorage getInstance() {
        if (mInstance != null) {
            return mInstance;
        }
        synchronized (MemoryStorage.class) {
            if (mInstance != null) {
                return mInstance;
            }
            mInstance = new MemoryStorage(BusConfig.getApplicationContext());
        }
        return mInstance;
    }

    /**
     * A local put returns true. A remote put returns whatever boolean the provider side wrote
     * under _RESULT, or false on any failure.
     */
    @Override
    public boolean put(String authority, String schema, String key, byte[] data) {
        LogUtils.d(TAG,"put---authority=" + authority + ",  schema=" + schema + ",  key=" + key);
        // Routing depends on the authority only; schema and key are passed through unchanged.
        if (isSelf(authority)) {
            return insert(authority, schema, key, data);
        } else {
            return insertByProvider(authority, schema, key, data);
        }
    }

    @Override
    public boolean putComplex(String authority, String schema, String key, Bundle complexData) {
        LogUtils.d(TAG,"putComplex---authority=" + authority + ",  schema=" + schema + ",  key=" + key + ", complexData=" + complexData);
        //关于setClassLoader的说明，在广播中心模式下使用complex模式传递自定义实体，
        // 可能需要在接收方调用setClassloader后使用，
        // 其他情况下不需要进行显式的调用。
        //目前本类中在调用方使用，因此当前不需要添加。
        if (isSelf(authority)) {
            return insertComplex(authority, schema, key,complexData);
        } else {
            return insertComplexByProvider(authority, schema, key, complexData);
        }
    }

    /**
     * Returns null when nothing is stored, when the provider can't be reached, or when the call
     * fails.
     */
    @Override
    public byte[] take(String authority, String schema, String key) {
        LogUtils.d(TAG,"take---authority=" + authority + ",  schema=" + schema + ",  key=" + key);
        if (isSelf(authority)) {
            return get(authority, schema, key);
        } else {
            return takeByProvider(authority, schema, key);
        }
    }

    /**
     * Same routing as take(), but for Bundles; null covers both a missing entry and a failed
     * remote call.
     */
    @Override
    public Bundle takeComplex(String authority, String schema, String key) {
        LogUtils.d(TAG,"takeComplex---authority=" + authority + ",  schema=" + schema + ",  key=" + key);
        if (isSelf(authority)) {
            return getComplex(authority, schema, key);
        } else {
            return takeComplexByProvider(authority, schema, key);
        }
    }

    /**
     * 同进程的操作可以不走contentProvider
     * @param authority
     * @param schema
     * @param key
     * @return
     */
    private byte[] get(String authority ,String schema , String key) {
        // The cache key joins authority and key, so authority "com.a.bus" and key "k" give
        // "com.a.bus_k". Schema plays no part, so two schemas with the same authority and key
        // share one entry.
        String module = authority + "_" +key;
        LogUtils.d(TAG,"get---module=" + module +"  key=" + key);
        byte[] data = coreCache.get(module);
        if (data == null) {
            LogUtils.d(TAG,"get from coreCache, data=null key=" + key);
            // Only a coreCache miss reaches ScalingCache, and that lookup uses the plain key
            // without the authority prefix.
            data = ScalingCache.get(key);
        }

        if (data == null) {
            LogUtils.d(TAG,"get from ScalingCache, data=null key=" + key);
        }
        return data;
    }

    /**
     * 同进程的操作可以不走contentProvider
     * @param authority
     * @param schema
     * @param key
     * @return
     */
    private Bundle getComplex(String authority ,String schema , String key) {
        // Same authority_key composition as get(), applied to complexCoreCache.
        String module = authority + "_" +key;
        LogUtils.d(TAG,"getComplex---module=" + module +"  key=" + key);
        Bundle data = complexCoreCache.get(module);
        if (data == null) {
            LogUtils.d(TAG,"getComplex from coreCache, data=null key=" + key);
            data = complexScalingCache.get(key);
        }

        if (data == null) {
            LogUtils.d(TAG,"getComplex from ScalingCache, data=null key=" + key);
        }
        return data;
    }

    /**
     * 同进程的操作可以不走contentProvider
     * @param authority
     * @param schema
     * @param key
     * @param data
     * @return
     */
    private boolean insert(String authority ,String schema , String key ,byte[] data) {
        LogUtils.d(TAG,"insert---authority=" + authority + ",  schema=" + schema + ",  key=" + key);
        boolean success = false;
        // LruCache.put rejects null values with a NullPointerException, so a null data array ends
        // here with an exception instead of a false result. A new value under an existing key
        // replaces the old one and may evict least-recently-used entries.
        String module = authority + "_" +key;
        coreCache.put(module , data);
        // Once put has returned, the method reports success; it has no false outcome.
        success = true;
        LogUtils.d(TAG,"insert success");
        //不用put到ScalingCache了吧
        return success;
    }
    /**
     * 同进程的操作可以不走contentProvider
     * @param authority
     * @param schema
     * @param key
     * @param complexData
     * @return
     */
    private boolean insertComplex(String authority ,String schema , String key ,Bundle complexData) {
        LogUtils.d(TAG,"insertComplex---authority=" + authority + ",  schema=" + schema + ",  key=" + key);
        boolean success = false;
        String module = authority + "_" +key;
        // As in insert(), a null Bundle makes LruCache.put throw. The stored weight is read from
        // the Bundle's own length field by sizeOf.
        complexCoreCache.put(module , complexData);
        success = true;
        LogUtils.d(TAG,"insertComplex success");
        return success;
    }

    /**
     * An empty authority or package name yields false, which sends the request down the provider
     * path.
     */
    private boolean isSelf(String authority) {
        String currentPackName = BusUtil.pkgName();
        LogUtils.d(TAG, "isSelf---authority=" + authority +"--pkgName=" + currentPackName);
        if (TextUtils.isEmpty(authority) || TextUtils.isEmpty(currentPackName)) {
            return false;
        }else if(authority.contains(currentPackName)) {
            return true;
        }
        return false;

    }

    private boolean insertByProvider(String authority ,String schema , String key ,byte[] data) {
        boolean success = false;
        // The same authority-derived URI and the "memory" argument are used by all four provider
        // methods.
        Uri uri = BusUtil.getUriWithUserID(authority, "memory");
        LogUtils.d(TAG,"insertByProvider uri=" + uri);
        ContentProviderClient client = null;
        try {
            // An unstable client means the death of the provider's process surfaces here as
            // DeadObjectException rather than killing this process. A null client, for example
            // when no provider matches the URI, is reported as false.
            client = mContext.getContentResolver().acquireUnstableContentProviderClient(uri);
            if (client == null) {
                LogUtils.e(TAG, "insertByProvider: client=null");
                success = false;
            } else {
                Bundle arguments = new Bundle();
                arguments.putString(_AUTHORITY, authority);
                arguments.putString(_SCHEMA, schema);
                arguments.putString(_KEY, key);
                arguments.putByteArray(_DATA, data);

                // The provider side handles this in its own call(), which runs insert() there and
                // replies with _RESULT.
                Bundle bundle = client.call(PUT, "memory", arguments);
                if (bundle == null) {
                    LogUtils.e(TAG, "insertByProvider bundle=null");
                    success = false;
                } else {
                    // getBoolean falls back to false if the reply has no _RESULT entry.
                    success = bundle.getBoolean(_RESULT);
                    LogUtils.d(TAG, "insertByProvider: result=" + success);
                }
            }
        } catch (DeadObjectException e) {
            // Each failure is logged and turned into false. The more specific catches come before
            // Exception, and UnsatisfiedLinkError, an Error, needs its own clause.
            LogUtils.e(TAG, "insertByProvider: DeadObjectException=" + e);
            success = false;
        } catch (IllegalArgumentException e) {
            LogUtils.e(TAG, "insertByProvider: illegalArgumentException=" + e);
            success = false;
        } catch(Exception e) {
            LogUtils.e(TAG, "insertByProvider: exception=" + e.getMessage(), e);
            success = false;
        } catch (UnsatisfiedLinkError error) {
            LogUtils.e(TAG, "insertByProvider: error=" + error);
            success = false;
        } finally {
            // The client is released in finally so it is freed on every exit path. An exception
            // from release itself is only logged, so it cannot replace the computed result.
            if (client != null) {
                try {
                    client.release();
                } catch (Exception e) {
                    LogUtils.e(TAG, "insertByProvider client.release: " + e.getMessage());
                }
            }
        }
        return success;
    }

    /**
     * Same request flow as insertByProvider, except the payload is a Bundle sent under _EXTRA with
     * the PUT_COMPLEX action.
     */
    private boolean insertComplexByProvider(String authority ,String schema , String key, Bundle complexData) {
        boolean success = false;
        Uri uri = BusUtil.getUriWithUserID(authority, "memory");
        LogUtils.d(TAG,"insertComplexByProvider uri=" + uri);
        ContentProviderClient client = null;
        try {
            client = mContext.getContentResolver().acquireUnstableContentProviderClient(uri);
            if (client == null) {
                LogUtils.e(TAG, "insertComplexByProvider: client=null");
                success = false;
            } else {
                Bundle arguments = new Bundle();
                arguments.putString(_AUTHORITY, authority);
                arguments.putString(_SCHEMA, schema);
                arguments.putString(_KEY, key);
                // The nested Bundle is marshalled across processes; the receiver reads it back
                // with getParcelable(_EXTRA) in call().
                arguments.putParcelable(_EXTRA, complexData);

                Bundle bundle = client.call(PUT_COMPLEX, "memory", arguments);
                if (bundle == null) {
                    LogUtils.e(TAG, "insertComplexByProvider bundle=null");
                    success = false;
                } else {
                    success = bundle.getBoolean(_RESULT);
                    LogUtils.d(TAG, "insertComplexByProvider: result=" + success);
                }
            }
        } catch (DeadObjectException e) {
            LogUtils.e(TAG, "insertComplexByProvider: DeadObjectException=" + e);
            success = false;
        } catch (IllegalArgumentException e) {
            LogUtils.e(TAG, "insertComplexByProvider: illegalArgumentException=" + e);
            success = false;
        } catch(Exception e) {
            LogUtils.e(TAG, "insertComplexByProvider: exception=" + e.getMessage(), e);
            success = false;
        } catch (UnsatisfiedLinkError error) {
            LogUtils.e(TAG, "insertComplexByProvider: error=" + error);
            success = false;
        } finally {
            if (client != null) {
                try {
                    client.release();
                } catch (Exception e) {
                    LogUtils.e(TAG, "insertComplexByProvider client.release: " + e.getMessage());
                }
            }
        }
        return success;
    }

    /**
     * bytes starts as null and is set only on a successful reply, so every catch branch leaves the
     * return value null.
     */
    private byte[] takeByProvider(String authority ,String schema , String key) {
        byte[] bytes = null;
        Uri uri = BusUtil.getUriWithUserID(authority, "memory");
        LogUtils.d(TAG, "takeByProvider uri=" + uri);
        ContentProviderClient client = null;
        try {
            client = mContext.getContentResolver().acquireUnstableContentProviderClient(uri);
            if (client == null) {
                LogUtils.e(TAG, "takeByProvider: client=null");
                bytes = null;
            } else {
                Bundle arguments = new Bundle();
                arguments.putString(_AUTHORITY, authority);
                arguments.putString(_SCHEMA, schema);
                arguments.putString(_KEY, key);
                Bundle bundle = client.call(TAKE, "memory", arguments);
                if (bundle == null) {
                    LogUtils.e(TAG, "takeByProvider bundle=null");
                    bytes = null;
                } else {
                    // A null result here can mean the remote cache has no entry, because call() on
                    // the other side puts a null array under _DATA on a miss.
                    bytes = bundle.getByteArray(_DATA);
                }
            }
        } catch (DeadObjectException e) {
            LogUtils.e(TAG, "takeByProvider: DeadObjectException=" + e);
        } catch (IllegalArgumentException e) {
            LogUtils.e(TAG, "takeByProvider: illegalArgumentException=" + e);
        } catch(Exception e) {
            LogUtils.e(TAG, "takeByProvider: exception=" + e.getMessage(), e);
        } catch (UnsatisfiedLinkError error) {
            LogUtils.e(TAG, "takeByProvider: error=" + error);
        } finally {
            if (client != null) {
                try {
                    client.release();
                } catch (Exception e) {
                    LogUtils.e(TAG, "takeByProvider client.release: " + e.getMessage());
                }
            }
        }
        return bytes;
    }

    /**
     * Mirrors takeByProvider for Bundles; every failure path leaves the result null.
     */
    private Bundle takeComplexByProvider(String authority ,String schema, String key) {
        Bundle bundle = null;
        Uri uri = BusUtil.getUriWithUserID(authority, "memory");
        LogUtils.d(TAG, "takeComplexByProvider uri=" + uri);
        ContentProviderClient client = null;
        try {
            client = mContext.getContentResolver().acquireUnstableContentProviderClient(uri);
            if (client == null) {
                LogUtils.e(TAG, "takeComplexByProvider: client=null");
                bundle = null;
            } else {
                Bundle arguments = new Bundle();
                arguments.putString(_AUTHORITY, authority);
                arguments.putString(_SCHEMA, schema);
                arguments.putString(_KEY, key);
                Bundle returnBundle = client.call(TAKE_COMPLEX, "memory", arguments);
                if (returnBundle == null) {
                    LogUtils.e(TAG, "takeComplexByProvider bundle=null");
                    bundle = null;
                } else {
                    //关于setClassLoader的说明，在广播中心模式下使用complex模式传递自定义实体，
                    // 可能需要在接收方调用setClassloader后使用，
                    // 其他情况下不需要进行显式的调用。
                    returnBundle.setClassLoader(getClass().getClassLoader());
                    // The class loader is set first so that custom Parcelable values inside the
                    // nested Bundle can be resolved during unmarshalling.
                    bundle = returnBundle.getParcelable(_EXTRA);
                }
            }
        } catch (DeadObjectException e) {
            LogUtils.e(TAG, "takeComplexByProvider: DeadObjectException=" + e);
        } catch (IllegalArgumentException e) {
            LogUtils.e(TAG, "takeComplexByProvider: illegalArgumentException=" + e);
        } catch(Exception e) {
            LogUtils.e(TAG, "takeComplexByProvider: exception=" + e.getMessage(), e);
        } catch (UnsatisfiedLinkError error) {
            LogUtils.e(TAG, "takeComplexByProvider: error=" + error);
        } finally {
            if (client != null) {
                try {
                    client.release();
                } catch (Exception e) {
                    LogUtils.e(TAG, "takeComplexByProvider client.release: " + e.getMessage());
                }
            }
        }
        return bundle;
    }

    /**
     * 内部唤起
     * @param method
     * @param bundle
     * @return
     */
    @Override
    public Bundle call(String method, Bundle bundle) {
        // A String switch throws NullPointerException for a null method, and a null bundle fails
        // on the first getString. None of the branches check isSelf; data always goes to this
        // process's caches.
        switch (method) {
            case PUT :
                String put_authority = bundle.getString(_AUTHORITY);
                String put_schema = bundle.getString(_SCHEMA);
                String put_key = bundle.getString(_KEY);
                byte[] put_data = bundle.getByteArray(_DATA);
                LogUtils.d(TAG, "put authority=" + put_authority + ", schema=" + put_schema + ", key=" + put_key + ", data=" + put_data);
                // The insert result is boxed into a reply under _RESULT, which insertByProvider
                // reads with getBoolean.
                boolean success = insert(put_authority, put_schema, put_key, put_data);
                Bundle mResultBundle_put = new Bundle();
                mResultBundle_put.putBoolean(_RESULT, success);
                return mResultBundle_put;
            case PUT_COMPLEX :
                String put_complex_authority = bundle.getString(_AUTHORITY);
                String put_complex_schema = bundle.getString(_SCHEMA);
                String put_complex_key = bundle.getString(_KEY);
                Bundle put_complex_data = bundle.getParcelable(_EXTRA);
                LogUtils.d(TAG, "put_complex authority=" + put_complex_authority + ", schema=" + put_complex_schema + ", key=" + put_complex_key + ", extra=" + put_complex_data);
                boolean putComplexResult = insertComplex(put_complex_authority, put_complex_schema, put_complex_key, put_complex_data);
                Bundle mResultBundle_putComplex = new Bundle();
                mResultBundle_putComplex.putBoolean(_RESULT, putComplexResult);
                return mResultBundle_putComplex;
            case TAKE:
                String take_authority = bundle.getString(_AUTHORITY);
                String take_schema = bundle.getString(_SCHEMA);
                String take_key = bundle.getString(_KEY);
                byte[] data = get(take_authority, take_schema, take_key);
                Bundle mResultBundle = new Bundle();
                // A miss is sent back as a null array under _DATA, which the caller reads as a
                // null result.
                mResultBundle.putByteArray(_DATA, data);
                return mResultBundle;
            case TAKE_COMPLEX:
                String take_complex_authority = bundle.getString(_AUTHORITY);
                String take_complex_schema = bundle.getString(_SCHEMA);
                String take_complex_key = bundle.getString(_KEY);
                Bundle mResultBundle_takeComplex = new Bundle();
                // getComplex may return null, and the caller then gets null from
                // getParcelable(_EXTRA).
                mResultBundle_takeComplex.putParcelable(_EXTRA, getComplex(take_complex_authority, take_complex_schema, take_complex_key));
                return mResultBundle_takeComplex;
            default:
                break;
        }
        // An unknown method gets an empty Bundle. A caller reads it as false from getBoolean or
        // null from getByteArray, never as a null reply.
        return new Bundle();
    }

}
