/*
 * Converts live data between the SimpleLiveData form and rows of the notification table that a
 * content provider holds. Inserts and updates go through ProducerManager with a builder callback
 * that fills the row, while queries and deletes talk to the provider directly through an unstable
 * ContentProviderClient. Write and read paths share one field mapping: version and error code are
 * packed into one long in reservedInt0, the layout path goes in reservedText0, the fetching
 * package in reservedText1, the error message in reservedText2 and cmd in the priority column.
 * Failures are logged and reported as false or null rather than thrown.
 */
package com.vivo.vipc.internal.livedata;

import android.content.ContentProviderClient;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.DeadObjectException;
import android.text.TextUtils;

import com.vivo.vipc.common.database.action.insert.NotificationTableInsertAction;
import com.vivo.vipc.common.database.action.update.NotificationTableUpdateAction;
import com.vivo.vipc.common.database.entity.NotificationTableEntity;
import com.vivo.vipc.common.database.tables.NotificationTable;
import com.vivo.vipc.internal.manager.AbstractManager;
import com.vivo.vipc.internal.utils.LogUtils;
import com.vivo.vipc.livedata.LiveData;
import com.vivo.vipc.producer.api.ProducerManager;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;

public class LiveDataUtil {

    private static final String TAG = "LiveDataUtil";

    public final static String URI_Q_CMD = "cmd";

    public final static String URI_Q_SCHEMA = "schema";

    /**
     * Copies a table row into liveData, which must be a SimpleLiveData or the casts throw
     * ClassCastException. The payload is the JSON text when it is non-empty, else the blob when it
     * is non-null, else the JSON value as it stands (null or empty). reservedInt0 is split back
     * into version and errorCode, the reverse of mergerInt on the write paths.
     */
    public static void convertLiveData(LiveData liveData, NotificationTableEntity entity) {
        // 如果是json就取json， 如果json为空就取blob
        if (!TextUtils.isEmpty(entity.mNuwaJsonContent)) {
            ((SimpleLiveData) liveData).data = entity.mNuwaJsonContent;
        } else if (entity.mBlobData != null) {
            ((SimpleLiveData) liveData).data = entity.mBlobData;
        } else {
            ((SimpleLiveData) liveData).data = entity.mNuwaJsonContent;
        }
        ((SimpleLiveData) liveData)._id = entity.mId;
        ((SimpleLiveData) liveData).cmd = entity.mPriority;
        ((SimpleLiveData) liveData).schema = entity.mNotificationId;
        ((SimpleLiveData) liveData).nuwaLayoutPath = entity.mReservedText0;
        ((SimpleLiveData) liveData).updateTime = entity.mUpdatedTime;
        ((SimpleLiveData) liveData).packageName = entity.mProducerPkgName;
        ((SimpleLiveData) liveData).fetchFromPkgName = entity.mReservedText1;
        ((SimpleLiveData) liveData).fetchId = entity.mReservedInt1;
        ((SimpleLiveData) liveData).setExpiredTime(entity.mExpiredTime);
        int[] ints = separateLong2int(entity.mReservedInt0);
        ((SimpleLiveData) liveData).version = ints[0];
        ((SimpleLiveData) liveData).errorCode = ints[1];
        ((SimpleLiveData) liveData).errorMsg = entity.mReservedText2;
    }

    /**
     * Deletes the row with data._id from the table of data's package and returns true only when
     * the provider reports at least one deleted row. With isN set, cmd and schema are also sent as
     * query parameters, for example ".../<id>?arg_livedata_action=true&cmd=3&schema=s". Any
     * failure, including a null client when no provider matches, is logged and yields false.
     */
    public static boolean deleteLiveData(Context context, SimpleLiveData data, boolean isN) {
        if (LogUtils.enableDebugLog()) LogUtils.d(TAG, "notify: " + isN + " , deleteLiveData : " + data);
        Uri rUri = NotificationTable.buildTabUri(data.getPackageName());
        Uri.Builder builder = rUri.buildUpon().appendPath("" + data._id);
        builder.appendQueryParameter("arg_livedata_action", "true");
        if (isN) {
            builder.appendQueryParameter(URI_Q_CMD, "" + data.cmd)
                    .appendQueryParameter(URI_Q_SCHEMA, "" + data.schema);
        }
        rUri = builder.build();
        ContentProviderClient contentProviderClient = null;
        try {
            contentProviderClient = context.getContentResolver().acquireUnstableContentProviderClient(rUri);
            return contentProviderClient.delete(rUri, "", null) > 0;
        } catch (DeadObjectException deadObjectException) {
            LogUtils.w(TAG, "deleteLiveData: DeadObjectException=" + deadObjectException);
        } catch (IllegalArgumentException illegalArgumentException) {
            LogUtils.w(TAG, "deleteLiveData: illegalArgumentException=" + illegalArgumentException);
        } catch(Exception exception) {
            LogUtils.w(TAG, "deleteLiveData: exception=" + exception.getMessage(), exception);
        } catch (UnsatisfiedLinkError unsatisfiedLinkError){
            LogUtils.w(TAG, "deleteLiveData: error=" + unsatisfiedLinkError);
        } finally {
            // The client is released on every path, and a failure while releasing is ignored so it
            // cannot replace the result.
            if (contentProviderClient != null) {
                try{
                    contentProviderClient.release();
                }catch (Exception ex){
                    //ignore
                }
            }
        }
        return false;
    }

    /**
     * Returns the payload as bytes, or null when there is no payload or when getDataAsBlob throws,
     * for example because the payload is text.
     */
    private static byte[] extractBlobData(SimpleLiveData data) {
        if (data.data == null) {
            return null;
        }

        try {
            return data.getDataAsBlob();
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * Returns the payload as text, or null when there is no payload or when getDataAsString
     * throws.
     */
    private static String extractStringData(SimpleLiveData data) {
        if (data.data == null) {
            return null;
        }

        try {
            return data.getDataAsString();
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * Renders the exception's full stack trace into a String.
     */
    public static String getException(Exception e) {
        StringWriter stringWriter = null;
        PrintWriter printWriter = null;
        try {
            stringWriter = new StringWriter();
            printWriter = new PrintWriter(stringWriter);
            e.printStackTrace(printWriter);
            return stringWriter.toString();
        } finally {
            try {
                if (stringWriter != null) {
                    stringWriter.close();
                }
                if (printWriter != null) {
                    printWriter.close();
                }
            } catch (IOException ignoreEx) {
            }
        }
    }

    /**
     * Parses the last path segment as a row id, so ".../42" gives 42. A segment that is not a
     * number, or a missing one, makes parseLong throw NumberFormatException, and -1 is returned
     * instead.
     */
    public static long getIdFromUri(Uri uri) {
        try {
            return Long.parseLong(uri.getLastPathSegment());
        } catch (NumberFormatException e) {
            return -1L;
        }
    }

    /**
     * Ordinary insert: type 1, expired time -2, and livedataType is passed on as query_field.
     */
    public static boolean insertLiveDataSync(ProducerManager producerManager,final Context context, final SimpleLiveData data, final int livedataType) {
        return insertLiveDataSyncForFetchOnly(producerManager,context,data,1,-2L,livedataType);
    }

    /**
     * Inserts data as a new row and returns true when ProducerManager returns a non-null result.
     * Only type 2 passes data.fetchId as the target id; every other type passes null. Both text
     * and blob forms of the payload are written, and whichever form could not be produced is
     * written as null.
     */
    public static boolean insertLiveDataSyncForFetchOnly(ProducerManager producerManager ,final Context context, final SimpleLiveData data, final int type, final long expiredTime,int query_field) {

        final String nuwaLayoutPath = data.getNuwaLayoutPath();
        final String schema = data.getSchema();
        final String jsonContent = extractStringData(data);
        final byte[] blobData = extractBlobData(data);

        Long targetId = null;
        if (type == 2) {
            targetId = new Long(data.fetchId);
        } else {
            new StringBuilder(data.getSchema()+"-"+data.getCmd());
        }

        // Packs version into the low half and errorCode into the high half of reservedInt0.
        long mergerInt1 = LiveDataUtil.mergerInt(data.version,data.errorCode);
        // Sets the expiry on the caller's object as well as on the row.
        data.setExpiredTime(expiredTime);
        return producerManager.insertLiveDataNotificationSync(targetId, schema, new AbstractManager.InsertNotifactionBuilder() {
            @Override
            public NotificationTableInsertAction onBuildEntity(NotificationTableInsertAction builder) {
                NotificationTableInsertAction result = (NotificationTableInsertAction) builder
                        .beginBuildEntity()
                        .setNuwaJsonContent(jsonContent)
                        .setDeepLink("")
                        .setReservedText0(nuwaLayoutPath)
                        .setProducerPkgName(data.getPackageName())
                        .setReservedInt0(mergerInt1)
                        .setReservedInt1(data.fetchId)
                        .setReservedInt2(query_field)
                        .setReservedText1(data.fetchFromPkgName)
                        .setReservedText2(data.errorMsg)
                        .setBlobData(blobData)
                        .setType(type)
                        .setPriority(data.getCmd())
                        .setExpiredTime(expiredTime)
                        .endBuildEntity();
                return result;
            }
        },query_field) != null;
    }

    /**
     * Packs two ints into one long, first in bits 0 to 31 and second in bits 32 to 63. Masking
     * first stops a negative value from filling the high half with ones. Example: mergerInt(1, 2)
     * = 0x0000000200000001 = 8589934593, and separateLong2int turns that back into {1, 2}.
     */
    public static long mergerInt(int first, int second) {
        long result = 0L;
        result |= first & 0x00000000ffffffffL;
        result |= ((long) second << 32) & 0xffffffff00000000L;
        return result;
    }

    /**
     * Reads the row with this id from the package's table and converts it to a new SimpleLiveData.
     * Returns null when there is no row or the query fails in any way.
     */
    public static SimpleLiveData queryLiveData(Context context, String packageName, long id) {
        Cursor cursor = null;
        ContentProviderClient contentProviderClient = null;
        Uri uri = NotificationTable.buildTabUri(packageName, id);
        NotificationTableEntity entity = null;
        try {
            contentProviderClient = context.getContentResolver().acquireUnstableContentProviderClient(uri);
            cursor = contentProviderClient.query(uri, NotificationTable.FULL_PROJECTION.getColumnNames(), "", null, null);
            if (cursor == null || !cursor.moveToFirst()) {
                LogUtils.w(TAG, "queryLiveData: can not find   id = " + id);
            } else {
                entity = new NotificationTableEntity(context, cursor);
            }
        } catch (DeadObjectException deadObjectException) {
            LogUtils.w(TAG, "queryLiveData: DeadObjectException=" + deadObjectException);
        } catch (IllegalArgumentException illegalArgumentException) {
            LogUtils.w(TAG, "queryLiveData: illegalArgumentException=" + illegalArgumentException);
        } catch (Exception exception) {
            LogUtils.w(TAG, "queryLiveData: exception=" + exception.getMessage(), exception);
        } catch (UnsatisfiedLinkError unsatisfiedLinkError) {
            LogUtils.w(TAG, "queryLiveData: error=" + unsatisfiedLinkError);
        } finally {
            // The client is released before the cursor is closed, and failures in either step are
            // ignored.
            if (contentProviderClient != null) {
                try{
                    contentProviderClient.release();
                }catch (Exception ex){
                    //ignore
                }
            }
            if (cursor != null) {
                try{
                    cursor.close();
                }catch(Exception ex){
                    //ignore
                }
            }
        }

        if (entity != null) {
            SimpleLiveData liveData = new SimpleLiveData(null, -2,null);
            convertLiveData(liveData, entity);
            return liveData;
        }

        return null;
    }

    /**
     * Reverses mergerInt: index 0 is the low 32 bits and index 1 is the high 32 bits. The
     * sign-extending shift does not matter here because the cast keeps only the low 32 bits. The
     * boxed value must not be null, since unboxing it throws NullPointerException.
     */
    public static int[] separateLong2int(Long value){
        int[] result = new int[2];
        result[0] = (int)( value & 0x00000000ffffffffL );
        result[1] = (int)((value & 0xffffffff00000000L) >> 32);
        return result;
    }

    /**
     * Overwrites row id with data and returns true when the update count is positive. Unlike the
     * insert path, it always writes type 1, expiry -2 and fetch id 0, and it leaves the expiry on
     * data unchanged.
     */
    public static boolean updateLiveDataSync(ProducerManager producerManager ,final Context context, final long id, final SimpleLiveData data) {
        final String schema = data.getSchema();
        final String jsonContent = extractStringData(data);
        final byte[] blobData = extractBlobData(data);
        final String nuwaLayoutPath = data.getNuwaLayoutPath();

        long mergerInt1 = LiveDataUtil.mergerInt(data.version,data.errorCode);
        return producerManager.updateLiveDataNotificationSync(id, schema, new AbstractManager.UpdateNotifactionBuilder() {
            @Override
            public NotificationTableUpdateAction onBuildEntity(NotificationTableUpdateAction builder) {
                return (NotificationTableUpdateAction) builder
                        .beginBuildEntity()
                        .setNuwaJsonContent(jsonContent)
                        .setDeepLink("")
                        .setReservedText0(nuwaLayoutPath)
                        .setProducerPkgName(data.getPackageName())
                        .setReservedInt0(mergerInt1)
                        .setReservedInt1(0L)
                        .setReservedText1(data.fetchFromPkgName)
                        .setReservedText2(data.errorMsg)
                        .setBlobData(blobData)
                        .setType(1)
                        .setPriority(data.getCmd())
                        .setExpiredTime(-2L)
                        .endBuildEntity();
            }
        }) > 0;
    }
}
