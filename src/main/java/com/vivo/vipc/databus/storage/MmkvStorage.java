/*
 * Stores byte arrays and Bundles under an authority and a key, either in this process's memory or
 * in another process reached through a content provider. Each public put/take method asks isSelf
 * whether the authority belongs to this app. If it does, it reads or writes the local LRU caches;
 * if not, it sends a provider call whose method names and Bundle keys match what call() unpacks on
 * the receiving side. call() is the serving half and reuses the same local insert/get helpers.
 * Entries pushed out of an LRU cache move to a weak-keyed overflow map, which lookups check
 * second; one shared instance comes from getInstance.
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
 * Description:  MMKV通信方式
 */
public class MmkvStorage implements Storage {
    private final String TAG = "MmkvStorage";

    /**
     * Method names passed to ContentProviderClient.call; call() switches on these same strings, so
     * the sending and serving sides must agree on them.
     */
    private final String PUT = "put";
    private final String PUT_COMPLEX = "putComplex";
    private final String TAKE = "take";
    private final String TAKE_COMPLEX = "takeComplex";

    /**
     * Bundle keys written by the provider requests here and read back by call() in the serving
     * process; both ends must use identical keys.
     */
    private final String _KEY = "key";
    private final String _SCHEMA = "schema";
    private final String _AUTHORITY = "authority";
    private final String _DATA = "data";
    private final String _EXTRA = "extra";

    /**
     * Key for a put's boolean outcome; getBoolean reads a missing entry as false.
     */
    private final String _RESULT = "result";

    /**
     * Application context, used only to obtain a ContentResolver for provider calls.
     */
    private Context mContext;

    /**
     * Second-tier stores for entries evicted from the LRU caches. WeakHashMap holds keys weakly,
     * so an evicted entry can vanish once nothing else references its key string, and a lookup
     * then returns null. Being static, they are shared by every instance.
     */
    static final WeakHashMap<String, byte[]> ScalingCache = new WeakHashMap<>();
    static final WeakHashMap<String, Bundle> complexScalingCache = new WeakHashMap<>();
    // LRU约束的核心交换内存
    private final int CORE_CACHE_SIZE = 1024;
    /**
     * Primary store for byte data, keyed by authority + "_" + key. Because sizeOf returns 1, the
     * limit of 1024 counts entries, not bytes: adding a 1025th distinct key evicts the least
     * recently used one.
     */
    private final LruCache<String, byte[]> coreCache = new LruCache<String, byte[]>(CORE_CACHE_SIZE) {

        @Override
        protected int sizeOf(String key, byte[] value) {
            return 1; // 以key-value的形式存储, 所以1个键值对大小为1
        }

        @Override
        protected void entryRemoved(boolean evicted, String key, byte[] oldValue, byte[] newValue) {
            // Only size-driven evictions spill over. When a key is overwritten by put, evicted is
            // false, so the replaced value is dropped rather than kept.
            if (evicted) {
                ScalingCache.put(key, oldValue);
            }
        }
    };

    // 复杂数据(Bundle)的LRU缓存
    private final int COMPLEX_CORE_CACHE_SIZE = 512000;
    /**
     * Same scheme for Bundles; with sizeOf returning 1, the cap is 512000 entries.
     */
    private final LruCache<String, Bundle> complexCoreCache = new LruCache<String, Bundle>(COMPLEX_CORE_CACHE_SIZE) {

        @Override
        protected int sizeOf(String key, Bundle value) {
            return 1; // 以key-value的形式存储, 所以1个键值对大小为1
        }

        @Override
        protected void entryRemoved(boolean evicted, final String key, final Bundle oldValue, final Bundle newValue) {
            // As with the byte cache, only true evictions reach the overflow map.
            if (evicted) {
                complexScalingCache.put(key, oldValue);
            }
        }
    };

    /**
     * Private, so getInstance is the only way to get the shared object.
     */
    private MmkvStorage(Context context) {
        mContext = context;
    }

    /**
     * volatile lets a thread that sees a non-null value in the unlocked check also see a fully
     * constructed object.
     */
    private volatile static MmkvStorage mInstance;
    /**
     * Double-checked lazy creation: a fast path without the lock, then a re-check inside it, so
     * two racing threads create only one instance. BusConfig must already hold an application
     * context when this first runs.
     */
    public static MmkvStorage getInstance() {
        if (mInstance != null) {
            return mInstance;
        }
        synchronized (MmkvStorage.class) {
            if (mInstance != null) {
                return mInstance;
            }
            mInstance = new MmkvStorage(BusConfig.getApplicationContext());
        }
        return mInstance;
    }

    /**
     * Chooses between local and remote routing. An empty authority or an empty package name
     * returns false, which sends the request down the provider path. Otherwise it is a substring
     * test: authority "com.example.app.bus" with package "com.example.app" counts as local.
     */
    private boolean isSelf(String authority) {
        String pkgName = BusUtil.pkgName();
        LogUtils.d(TAG, "isSelf---authority=" + authority + "--pkgName=" + pkgName);
        if (TextUtils.isEmpty(authority) || TextUtils.isEmpty(pkgName)) {
            return false;
        }
        return authority.contains(pkgName);
    }

    /**
     * Builds the module key (authority "a.b" and key "k" give "a.b_k") and looks in the LRU cache,
     * then in the overflow map. schema is not part of the key, so two schemas with the same
     * authority and key share one slot. Returns null when neither store has an entry.
     */
    private Bundle getComplex(String authority, String schema, String key) {
        String module = authority + "_" + key;
        LogUtils.d(TAG, "getComplex---module=" + module + "  key=" + key);
        Bundle data = complexCoreCache.get(module);
        if (data == null) {
            LogUtils.d(TAG, "getComplex from coreCache, data=null key=" + key);
            data = complexScalingCache.get(module);
        }
        if (data == null) {
            LogUtils.d(TAG, "getComplex from ScalingCache, data=null key=" + key);
        }
        return data;
    }

    /**
     * Byte-array counterpart of getComplex, with the same two-tier lookup; a hit in coreCache also
     * marks that entry most recently used.
     */
    private byte[] get(String authority, String schema, String key) {
        byte[] data = null;
        String module = authority + "_" + key;
        LogUtils.d(TAG, "take---module=" + module + "  key=" + key);
        data = coreCache.get(module);
        if (data == null) {
            LogUtils.d(TAG, "get from coreCache, data=null key=" + key);
            data = ScalingCache.get(module);
        }
        if (data == null) {
            LogUtils.d(TAG, "get from ScalingCache, data=null key=" + key);
        }
        return data;
    }

    /**
     * Fetches bytes from the process that owns the authority, through the "mmkv" path of a URI
     * that includes the current user. It returns null for a missing client, a null reply, or any
     * exception or link error caught here, so callers cannot tell a failure from an absent key.
     * The client is released in finally however the try block exits.
     */
    private byte[] takeByProvider(String authority, String schema, String key) {
        byte[] data = null;
        ContentProviderClient client = null;
        Uri uri = BusUtil.getUriWithUserID(authority, "mmkv");
        LogUtils.d(TAG, "takeByProvider uri=" + uri);
        try {
            // With an unstable client, the death of the provider process does not take this
            // process down. It shows up instead as the DeadObjectException caught below.
            client = mContext.getContentResolver().acquireUnstableContentProviderClient(uri);
            if (client == null) {
                LogUtils.e(TAG, "takeByProvider: client=null");
                return data;
            }
            Bundle bundle = new Bundle();
            bundle.putString(_AUTHORITY, authority);
            bundle.putString(_SCHEMA, schema);
            bundle.putString(_KEY, key);
            // The reply comes from the TAKE branch of the remote call(), which puts the bytes
            // under "data", or null if the key is absent.
            bundle = client.call(TAKE, "mmkv", bundle);
            if (bundle == null) {
                LogUtils.e(TAG, "takeByProvider bundle=null");
                return data;
            } else {
                data = bundle.getByteArray(_DATA);
                return data;
            }
        } catch (DeadObjectException e) {
            LogUtils.e(TAG, "takeByProvider: DeadObjectException=" + e);
        } catch (IllegalArgumentException e) {
            LogUtils.e(TAG, "takeByProvider: illegalArgumentException=" + e);
        } catch (Exception e) {
            LogUtils.e(TAG, "takeByProvider: exception=" + e.getMessage(), e);
        } catch (UnsatisfiedLinkError e) {
            LogUtils.e(TAG, "takeByProvider: error=" + e);
        } finally {
            if (client != null) {
                try {
                    client.release();
                } catch (Exception e) {
                    LogUtils.e(TAG, "takeByProvider client.release: " + e.getMessage());
                }
            }
        }
        return data;
    }

    /**
     * Bundle counterpart of takeByProvider, with the same null-on-failure handling and the same
     * release in finally.
     */
    private Bundle takeComplexByProvider(String authority, String schema, String key) {
        ContentProviderClient client = null;
        Uri uri = BusUtil.getUriWithUserID(authority, "mmkv");
        LogUtils.d(TAG, "takeComplexByProvider uri=" + uri);
        try {
            client = mContext.getContentResolver().acquireUnstableContentProviderClient(uri);
            if (client == null) {
                LogUtils.e(TAG, "providerQuery: client=null");
                return null;
            }
            Bundle bundle = new Bundle();
            bundle.putString(_AUTHORITY, authority);
            bundle.putString(_SCHEMA, schema);
            bundle.putString(_KEY, key);
            bundle = client.call(TAKE_COMPLEX, "mmkv", bundle);
            if (bundle == null) {
                LogUtils.e(TAG, "takeComplexByProvider bundle=null");
                return null;
            } else {
                // The class loader must be set before getParcelable so that Parcelable classes
                // inside the reply can be unmarshalled.
                bundle.setClassLoader(getClass().getClassLoader());
                return bundle.getParcelable(_EXTRA);
            }
        } catch (DeadObjectException e) {
            LogUtils.e(TAG, "takeComplexByProvider: DeadObjectException=" + e);
        } catch (IllegalArgumentException e) {
            LogUtils.e(TAG, "takeComplexByProvider: illegalArgumentException=" + e);
        } catch (Exception e) {
            LogUtils.e(TAG, "takeComplexByProvider: exception=" + e.getMessage(), e);
        } catch (UnsatisfiedLinkError e) {
            LogUtils.e(TAG, "takeComplexByProvider: error=" + e);
        } finally {
            if (client != null) {
                try {
                    client.release();
                } catch (Exception e) {
                    LogUtils.e(TAG, "providerQuery client.release: " + e.getMessage());
                }
            }
        }
        return null;
    }

    /**
     * Local write; it always returns true. A repeated module key replaces the earlier value, which
     * is discarded rather than moved to the overflow map. schema is only logged.
     */
    private boolean insert(String authority, String schema, String key, byte[] data) {
        LogUtils.d(TAG, "insert---authority=" + authority + ",  schema=" + schema + ",  key=" + key);
        String module = authority + "_" + key;
        coreCache.put(module, data);
        LogUtils.d(TAG, "insert success");
        return true;
    }

    /**
     * Remote write. Returns the "result" flag from the remote call(), or false for a missing
     * client, a null reply or any failure caught here; the client is released in finally.
     */
    private boolean insertByProvider(String authority, String schema, String key, byte[] data) {
        Uri uri = BusUtil.getUriWithUserID(authority, "mmkv");
        LogUtils.d(TAG, "insertByProvider uri=" + uri);
        ContentProviderClient client = null;
        try {
            client = mContext.getContentResolver().acquireUnstableContentProviderClient(uri);
            if (client == null) {
                LogUtils.e(TAG, "insertByProvider: client=null");
                return false;
            }
            Bundle bundle = new Bundle();
            bundle.putString(_AUTHORITY, authority);
            bundle.putString(_SCHEMA, schema);
            bundle.putString(_KEY, key);
            bundle.putByteArray(_DATA, data);
            bundle = client.call(PUT, "mmkv", bundle);
            if (bundle == null) {
                LogUtils.e(TAG, "providerQuery bundle=null");
                return false;
            } else {
                boolean result = bundle.getBoolean(_RESULT);
                LogUtils.d(TAG, "insertByProvider: result=" + result);
                return result;
            }
        } catch (DeadObjectException e) {
            LogUtils.e(TAG, "insertByProvider: DeadObjectException=" + e);
        } catch (IllegalArgumentException e) {
            LogUtils.e(TAG, "insertByProvider: illegalArgumentException=" + e);
        } catch (Exception e) {
            LogUtils.e(TAG, "insertByProvider: exception=" + e.getMessage(), e);
        } catch (UnsatisfiedLinkError e) {
            LogUtils.e(TAG, "insertByProvider: error=" + e);
        } finally {
            if (client != null) {
                try {
                    client.release();
                } catch (Exception e) {
                    LogUtils.e(TAG, "insertByProvider client.release: " + e.getMessage());
                }
            }
        }
        return false;
    }

    /**
     * Bundle counterpart of insert, with the same replace-on-duplicate behaviour and the same
     * constant true result.
     */
    private boolean insertComplex(String authority, String schema, String key, Bundle complexData) {
        LogUtils.d(TAG, "insertComplex---authority=" + authority + ",  schema=" + schema + ",  key=" + key +
                ", complexData=" + complexData);
        String module = authority + "_" + key;
        complexCoreCache.put(module, complexData);
        LogUtils.d(TAG, "insertComplex success");
        return true;
    }

    /**
     * Sends the Bundle as a Parcelable under "extra" with method putComplex; the receiving call()
     * stores it through insertComplex and returns that flag.
     */
    private boolean insertComplexByProvider(String authority, String schema, String key, Bundle extra) {
        Uri uri = BusUtil.getUriWithUserID(authority, "mmkv");
        LogUtils.d(TAG, "insertComplexByProvider uri=" + uri);
        ContentProviderClient client = null;
        try {
            client = mContext.getContentResolver().acquireUnstableContentProviderClient(uri);
            if (client == null) {
                LogUtils.e(TAG, "insertComplexByProvider: client=null");
                return false;
            }
            Bundle bundle = new Bundle();
            bundle.putString(_AUTHORITY, authority);
            bundle.putString(_SCHEMA, schema);
            bundle.putString(_KEY, key);
            bundle.putParcelable(_EXTRA, extra);
            bundle = client.call(PUT_COMPLEX, "mmkv", bundle);
            if (bundle == null) {
                LogUtils.e(TAG, "insertComplexByProvider bundle=null");
                return false;
            } else {
                boolean result = bundle.getBoolean(_RESULT);
                LogUtils.d(TAG, "insertComplexByProvider: result=" + result);
                return result;
            }
        } catch (DeadObjectException e) {
            LogUtils.e(TAG, "insertComplexByProvider: DeadObjectException=" + e);
        } catch (IllegalArgumentException e) {
            LogUtils.e(TAG, "insertComplexByProvider: illegalArgumentException=" + e);
        } catch (Exception e) {
            LogUtils.e(TAG, "insertComplexByProvider: exception=" + e.getMessage(), e);
        } catch (UnsatisfiedLinkError e) {
            LogUtils.e(TAG, "insertComplexByProvider: error=" + e);
        } finally {
            if (client != null) {
                try {
                    client.release();
                } catch (Exception e) {
                    LogUtils.e(TAG, "insertComplexByProvider client.release: " + e.getMessage());
                }
            }
        }
        return false;
    }

    /**
     * Each public entry point routes by isSelf, so a local authority never touches the provider
     * and a remote one never touches this process's caches.
     */
    @Override
    public boolean put(String authority, String schema, String key, byte[] data) {
        LogUtils.d(TAG, "put---authority=" + authority + ",  schema=" + schema + ",  key=" + key);
        if (isSelf(authority)) {
            return insert(authority, schema, key, data);
        }
        return insertByProvider(authority, schema, key, data);
    }

    @Override
    public boolean putComplex(String authority, String schema, String key, Bundle complexData) {
        LogUtils.d(TAG, "putComplex---authority=" + authority + ",  schema=" + schema + ",  key=" + key);
        if (isSelf(authority)) {
            return insertComplex(authority, schema, key, complexData);
        }
        return insertComplexByProvider(authority, schema, key, complexData);
    }

    /**
     * Returns null both when the key is absent and when a remote lookup fails.
     */
    @Override
    public byte[] take(String authority, String schema, String key) {
        LogUtils.d(TAG, "take---authority=" + authority + ",  schema=" + schema + ",  key=" + key);
        if (isSelf(authority)) {
            return get(authority, schema, key);
        }
        return takeByProvider(authority, schema, key);
    }

    @Override
    public Bundle takeComplex(String authority, String schema, String key) {
        LogUtils.d(TAG, "takeComplex---authority=" + authority + ",  schema=" + schema + ",  key=" + key);
        if (isSelf(authority)) {
            return getComplex(authority, schema, key);
        }
        return takeComplexByProvider(authority, schema, key);
    }

    /**
     * Serves requests sent by another process's *ByProvider methods, always against this process's
     * local caches without consulting isSelf. A method name other than the four known ones gets an
     * empty Bundle, which the caller reads as null data or a false result.
     */
    @Override
    public Bundle call(String method, Bundle arg) {
        switch (method) {
            case PUT: {
                String authority = arg.getString(_AUTHORITY);
                String schema = arg.getString(_SCHEMA);
                String key = arg.getString(_KEY);
                byte[] data = arg.getByteArray(_DATA);
                LogUtils.d(TAG, "put authority=" + authority + ", schema=" + schema + ", key=" + key + ", data=" + data);
                // insert always returns true, so a PUT that gets this far reports success.
                boolean ok = insert(authority, schema, key, data);

                Bundle result = new Bundle();
                result.putBoolean(_RESULT, ok);
                return result;
            }
            case PUT_COMPLEX: {
                String authority = arg.getString(_AUTHORITY);
                String schema = arg.getString(_SCHEMA);
                String key = arg.getString(_KEY);
                Bundle extra = arg.getParcelable(_EXTRA);
                LogUtils.d(TAG, "put_complex authority=" + authority + ", schema=" + schema + ", key=" + key + ", extra=" + extra);
                boolean ok = insertComplex(authority, schema, key, extra);

                Bundle result = new Bundle();
                result.putBoolean(_RESULT, ok);
                return result;
            }
            case TAKE: {
                String authority = arg.getString(_AUTHORITY);
                String schema = arg.getString(_SCHEMA);
                String key = arg.getString(_KEY);
                // A missing key yields a Bundle with null under "data", which takeByProvider
                // passes back as null.
                byte[] data = get(authority, schema, key);
                Bundle result =new Bundle();
                result.putByteArray(_DATA, data);
                return result;
            }
            case TAKE_COMPLEX: {
                String authority = arg.getString(_AUTHORITY);
                String schema = arg.getString(_SCHEMA);
                String key = arg.getString(_KEY);
                Bundle result = new Bundle();
                // An absent entry is stored as a null Parcelable, so takeComplexByProvider returns
                // null for it.
                result.putParcelable(_EXTRA, getComplex(authority, schema, key));
                return result;
            }
            default:{
                return new Bundle();
            }
        }
    }
}
