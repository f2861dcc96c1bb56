/*
 * Serializes an IParcelData object into MessagePack bytes by reflection, and turns file and URI
 * fields into file-transfer records along the way. packData walks the object's public @PackField
 * fields sorted by their order value, and packField dispatches on each field's type. Nested
 * IParcelData objects recurse through packObject, while collection and array elements are each
 * packed into their own buffer through pack. Files and type-4 strings go to the two packFile
 * overloads, which build a ProcessFile holding an open input stream and append it to
 * taskProcessFiles. Callers read the results through getData and getTaskProcessFiles, and every
 * ProcessFile is stamped with the sequence id of the instance's Message.
 */
package com.vivo.vsync.sdk.channel.task;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.vivo.vsync.sdk.DeviceLinkManager;
import com.vivo.vsync.sdk.ErrorCode;
import com.vivo.vsync.sdk.LinkLogger;
import com.vivo.vsync.sdk.channel.ProcessFile;
import com.vivo.vsync.sdk.channel.annotation.PackField;
import com.vivo.vsync.sdk.data.IParcelData;
import com.vivo.vsync.sdk.data.Message;
import com.vivo.vsync.sdk.util.SeqGeneratorUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import org.msgpack.core.MessageBufferPacker;
import org.msgpack.core.MessagePack;
import org.msgpack.core.MessagePacker;

public class PackUtil {
    public static final String TAG = "PackUtil";

    /**
     * Holds the packed bytes of the last successful packData; it stays empty, or keeps its
     * previous value, when packing fails or the object is null.
     */
    public byte[] data = new byte[0];
    /**
     * Created lazily on the first packed file and appended to in field order, so the list is null
     * when no file or type-4 string was packed; each entry holds an open input stream.
     */
    public List<ProcessFile> taskProcessFiles;
    /**
     * Source of the sequence id written into every ProcessFile this instance creates.
     */
    public Message message;

    public static final int DEFAULT_READ_BUFFER_SIZE = 16 * 1024;

    public PackUtil(Message message) {
        this.message = message;
    }

    /**
     * Streams all bytes from in to os through a 16 KiB buffer and returns false on the first
     * IOException; neither stream is closed here, so the caller owns both.
     */
    public static boolean copyStream(InputStream in, OutputStream os) {
        byte[] buff = new byte[DEFAULT_READ_BUFFER_SIZE];
        int len;
        try {
            // read returns -1 only at end of stream, so a zero-length read still loops and writes
            // nothing.
            while ((len = in.read(buff)) >= 0) {
                os.write(buff, 0, len);
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    private Field[] filter(Field[] fields) {
        List<Field> list = new ArrayList<>();
        for (Field field : fields) {
            if (field.isAnnotationPresent(PackField.class)) {
                list.add(field);
            }
        }

        Field[] filterdFields = new Field[list.size()];
        for (int i = 0; i < list.size(); i++) {
            filterdFields[i] = list.get(i);
        }
        return filterdFields;
    }

    private Context getContext() {
        return DeviceLinkManager.getInstance().getContext();
    }

    /**
     * Resolves a display name for a URI: a file URI yields its whole path, a content URI yields
     * the DISPLAY_NAME of the first row, and any other scheme, an empty cursor or an exception
     * yields null.
     */
    public static String getFileNameByUriEmail(Context context, Uri url) {
        LinkLogger.e(TAG, "getFilePathByUriEmail ！！！ check");
        String filePath = null;
        try {
            String paramScheme = url.getScheme();
            if (ContentResolver.SCHEME_FILE.equals(paramScheme)) {
                // file uri: the path is returned directly
                LinkLogger.w(TAG, "getFilePathByUriEmail is SCHEME_FILE");
                return url.getPath();
            } else if (ContentResolver.SCHEME_CONTENT.equals(paramScheme)) {
                LinkLogger.d(TAG, "getFilePathByUriEmail SCHEME_CONTENT");

                // Projects only DISPLAY_NAME, so getColumnIndexOrThrow finds it at the single
                // column unless the provider omits it, which throws and is caught below.
                Cursor cursor = context.getContentResolver().query(url,
                        new String[]{MediaStore.Files.FileColumns.DISPLAY_NAME}
                        , null, null, null);
                if (null != cursor) {
                    if (cursor.moveToFirst()) {
                        int columnIndex = cursor.getColumnIndexOrThrow(
                                MediaStore.Files.FileColumns.DISPLAY_NAME);
                        if (columnIndex >= 0) {
                            filePath = cursor.getString(columnIndex);
                        }
                    }
                    cursor.close();
                }
                LinkLogger.i(TAG, "getFilePathByUriEmail path= " + filePath);
            } else {
                LinkLogger.w(TAG, "getFilePathByUriEmail not SCHEME_CONTENT");
            }
        } catch (Exception e) {
            LinkLogger.e(TAG, "getFilePathByUriEmail exception", e);
        }
        return filePath;
    }

    /**
     * Same lookup as getFileNameByUriEmail but reads the DATA column, which gives a filesystem
     * path rather than a name; failures return null instead of throwing.
     */
    public static String getFilePathByUri(Context context, Uri url) {
        String filePath = null;
        try {
            String paramScheme = url.getScheme();
            if (ContentResolver.SCHEME_FILE.equals(paramScheme)) {
                // file uri: the path is returned directly
                LinkLogger.w(TAG, "getFilePathByUri is SCHEME_FILE");
                return url.getPath();
            } else if (ContentResolver.SCHEME_CONTENT.equals(paramScheme)) {
                LinkLogger.d(TAG, "getFilePathByUri SCHEME_CONTENT");

                Cursor cursor = context.getContentResolver().query(url,
                        new String[]{MediaStore.Files.FileColumns.DATA}
                        , null, null, null);
                if (null != cursor) {
                    if (cursor.moveToFirst()) {
                        int columnIndex = cursor.getColumnIndexOrThrow(
                                MediaStore.Files.FileColumns.DATA);
                        if (columnIndex >= 0) {
                            filePath = cursor.getString(columnIndex);
                        }
                    }
                    cursor.close();
                }
                LinkLogger.i(TAG, "getFilePathByUri path= " + filePath);
            } else {
                LinkLogger.w(TAG, "getFilePathByUri not SCHEME_CONTENT");
            }
            return filePath;
        } catch (Exception e) {
            LinkLogger.e(TAG, "getFilePathByUri exception", e);
            return null;
        }


    }

    /**
     * Decides by the field's annotation alone: type 4 marks a string holding a URI whose content
     * must be sent as a file, and the element value does not affect the result.
     */
    private boolean isSpecialString(Field field, Object fieldObj) {
        PackField annotation = field.getAnnotation(PackField.class);
        return (annotation.type() == 4) ? true : false;
    }

    /**
     * Packs one value into a fresh buffer and returns its bytes; a non-SUCCESS result becomes an
     * IllegalStateException, which packField catches and turns into PACK_MODEL_ERROR.
     */
    private byte[] pack(boolean packClass, Object obj) {
        MessageBufferPacker packer = MessagePack.newDefaultBufferPacker();
        ErrorCode result = packObject(packClass, obj, packer);
        if (!ErrorCode.SUCCESS.equals(result)) {
            throw new IllegalStateException("pack object error:" + result);
        }
        return packer.toByteArray();
    }

    /**
     * Writes one field's value to packer according to its declared type, and returns
     * PACK_MODEL_ERROR for any exception, including unsupported types and reflection failures.
     */
    private ErrorCode packField(MessagePacker packer, Object obj, Field f) {
        Class<?> fieldType = f.getType();
        ErrorCode validateResult = ErrorCode.SUCCESS;
        try {
            // Primitive fields come back boxed and are never null, so only reference fields can
            // reach packNil.
            Object fieldObj = f.get(obj);
            if (null == fieldObj) {
                packer.packNil();
            } else if (Byte.TYPE.equals(fieldType)) {
                packer.packByte((byte) fieldObj);
            } else if (Boolean.TYPE.equals(fieldType)) {
                packer.packBoolean((boolean) fieldObj);
            } else if (Short.TYPE.equals(fieldType)) {
                packer.packShort((short) fieldObj);
            } else if (Integer.TYPE.equals(fieldType)) {
                packer.packInt((int) fieldObj);
            } else if (Long.TYPE.equals(fieldType)) {
                packer.packLong((long) fieldObj);
            } else if (Float.TYPE.equals(fieldType)) {
                packer.packFloat((float) fieldObj);
            } else if (String.class.equals(fieldType)) {
                // A type-4 string is a URI, so instead of its text the packed ProcessFile record
                // for the copied content is written.
                if (f.getAnnotation(PackField.class).type() == 4) {
                    if (null == fieldObj) {
                        packer.packNil();
                    } else {
                        validateResult = packFile(packer, (String) fieldObj);
                    }
                } else {
                    packer.packString((String) fieldObj);
                }
            } else if (Collection.class.isAssignableFrom(fieldType)) {
                if (null == fieldObj) {
                    packer.packArrayHeader(0);
                } else {
                    ParameterizedType listType = (ParameterizedType) f.getGenericType();
                    listType.getActualTypeArguments();
                    // Each element is packed separately first so the array header can carry the
                    // exact element count before the payloads are appended.
                    Iterator itor = ((Collection<?>) fieldObj).iterator();
                    ArrayList<byte[]> innerData = new ArrayList<>();
                    while (itor.hasNext()) {
                        Object listObj = itor.next();
                        // A Collection field annotated type 4 is treated as a list of URI strings,
                        // and each element becomes a file record.
                        if (isSpecialString(f, listObj)) {
                            innerData.add(packSpecialString((String) listObj));
                        } else {
                            innerData.add(pack(true, listObj));
                        }
                    }
                    packer.packArrayHeader(innerData.size());
                    for (byte[] byteData : innerData) {
                        packer.addPayload(byteData);
                    }
                }
            } else if (fieldType.isArray()) {
                Class<?> componentType = fieldType.getComponentType();
                if (null == fieldObj) {
                    packer.packNil();
                } else if (componentType.equals(byte.class)) {
                    packer.packBinaryHeader(Array.getLength(fieldObj));
                    packer.addPayload((byte[]) fieldObj);
                } else {
                    // Other arrays are packed element by element through pack(true, ...), so
                    // IParcelData elements become binary-wrapped blobs and boxed primitives are
                    // packed directly.
                    int length = Array.getLength(fieldObj);
                    ArrayList<byte[]> innerData = new ArrayList<>();
                    for (int i = 0; i < length; i++) {
                        innerData.add(pack(true, Array.get(fieldObj, i)));
                    }
                    packer.packArrayHeader(length);
                    for (byte[] byteData : innerData) {
                        packer.addPayload(byteData);
                    }
                }
            } else if (IParcelData.class.isAssignableFrom(fieldType)) {
                if (null == fieldObj) {
                    packer.packNil();
                } else {
                    validateResult = packObject(true, fieldObj, packer);
                }
            } else if (File.class.equals(fieldType)) {
                if (null == fieldObj) {
                    packer.packNil();
                } else {
                    validateResult = packFile(packer, (File) fieldObj);
                }

            } else {
                //not support
                throw new RuntimeException("unsupported type:" + fieldType);
            }
        } catch (Exception e) {
            e.printStackTrace();
            LinkLogger.e(TAG, "packField", e);
            validateResult = ErrorCode.PACK_MODEL_ERROR;
        }
        return validateResult;
    }

    /**
     * Registers a local file for transfer: it builds a ProcessFile with medium type 3, the full
     * path as name, the file CRC and an open buffered stream, then packs the record itself in
     * place of the field.
     */
    private ErrorCode packFile(MessagePacker packer, File file) {
        String taskID = SeqGeneratorUtils.getInstance().genSeqId();
        ErrorCode validateResult = ErrorCode.SUCCESS;
        try {
            // A new sequence id becomes the task id, so two packs of the same file produce two
            // distinct transfer tasks.
            ProcessFile process = FileManager.getInstance().createProcessFile(taskID);
            process.name = file.getPath();
            process.seqId = this.message.getSeqId();
            process.mediumType = 3;
            process.taskId = taskID;
            // Opening the stream before the CRC makes a missing file fail fast with
            // FILE_NOT_EXIST.
            InputStream inputStream = new BufferedInputStream(new FileInputStream(file));
            process.checkValue = FileManager.getFileCrc(file);
            process.file = file;
            process.fileSize = file.length();
            process.inputStream = inputStream;

            // The record is added before it is packed, so the list order matches the order records
            // appear in the payload.
            if (null == taskProcessFiles) {
                taskProcessFiles = new ArrayList<>();
            }
            taskProcessFiles.add(process);
            packObject(true, process, packer);
        } catch (FileNotFoundException e) {
            LinkLogger.e(TAG, "packFile", e);
            validateResult = ErrorCode.FILE_NOT_EXIST;
        } catch (Exception e) {
            LinkLogger.e(TAG, "packFile", e);
            validateResult = ErrorCode.PACK_MODEL_ERROR;
        }
        return validateResult;
    }

    private ErrorCode packObject(boolean packClass, Object fieldObj, MessagePacker packer) {
        Class<?> objType = fieldObj.getClass();
        ErrorCode validateResult = ErrorCode.SUCCESS;
        try {
            if (fieldObj instanceof Boolean) {
                packer.packBoolean((Boolean) fieldObj);
            } else if (fieldObj instanceof Byte) {
                packer.packByte((Byte) fieldObj);
            } else if (fieldObj instanceof Short) {
                packer.packShort((Short) fieldObj);
            } else if (fieldObj instanceof Integer) {
                packer.packInt((Integer) fieldObj);
            } else if (fieldObj instanceof Float) {
                packer.packFloat((Float) fieldObj);
            } else if (fieldObj instanceof Long) {
                packer.packLong((Long) fieldObj);
            } else if (fieldObj instanceof String) {
                packer.packString((String) fieldObj);
            } else if (fieldObj instanceof IParcelData) {
                // Inline form writes the fields straight into packer, and the first failing field
                // aborts with its error code.
                if (!packClass) {
                    Field[] fields = filter(objType.getFields());
                    fields = sort(fields);
                    for (Field f : fields) {
                        validateResult = packField(packer, fieldObj, f);
                        if (!ErrorCode.SUCCESS.equals(validateResult)) {
                            return validateResult;
                        }
                    }
                } else {
                    // Wrapped form packs fields into a separate buffer first because the binary
                    // header needs the total length; for example, fields packing to 12 bytes give
                    // a bin header of 12 then those 12 bytes.
                    MessageBufferPacker partPacker = MessagePack.newDefaultBufferPacker();
                    Field[] fields = filter(objType.getFields());
                    fields = sort(fields);
                    for (Field f : fields) {
                        validateResult = packField(partPacker, fieldObj, f);
                        if (!ErrorCode.SUCCESS.equals(validateResult)) {
                            return validateResult;
                        }
                    }
                    byte[] classdata = partPacker.toByteArray();
                    packer.packBinaryHeader(classdata.length);
                    packer.addPayload(classdata);
                }
            } else if (fieldObj instanceof File) {
                validateResult = packFile(packer, (File) fieldObj);
            }
        } catch (IOException e) {
            LinkLogger.w("catch exception in packObject() e:" + e);
            validateResult = ErrorCode.PACK_MODEL_ERROR;
        }
        return validateResult;
    }

    /**
     * Packs one URI string as a file record into its own buffer for use as a collection element;
     * any failure becomes an IllegalStateException.
     */
    private byte[] packSpecialString(String path) {
        MessageBufferPacker packer = MessagePack.newDefaultBufferPacker();
        //encode special string data
        ErrorCode result = packFile(packer, path);
        if (!ErrorCode.SUCCESS.equals(result)) {
            throw new IllegalStateException("pack special string error:" + result);
        }
        //get encoded ctx
        return packer.toByteArray();
    }

    public static Field[] sort(Field[] fileds) {
        Arrays.sort(fileds, new Comparator<Field>() {
            @Override
            public final int compare(Field o1, Field o2) {
                // For orders 1 and 3 this returns -2, so the order-1 field packs first;
                // Arrays.sort on objects is stable, so equal orders keep the order getFields
                // returned.
                return o1.getAnnotation(PackField.class).order() - o2.getAnnotation(PackField.class).order();
            }
        });
        return fileds;
    }

    /**
     * Copies the content behind the uri into the target file.
     */
    public boolean copyFile(Context context, Uri url, File targetFile) {
        // Both streams start null so the finally block can reach them whichever step fails; a
        // false return covers a null stream from the resolver, a copy error or an exception.
        InputStream inputStream = null;
        OutputStream outputStream = null;
        try {
            // Reads through the content resolver, so content, file and resource URIs all work
            // without a filesystem path.
            inputStream = context.getContentResolver().openInputStream(url);
            if (null != inputStream) {
                outputStream = new FileOutputStream(targetFile);
                return copyStream(inputStream, outputStream);
            } else {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            LinkLogger.e(TAG, "copyFile ERROR", e);
            return false;
        } finally {
            try {
                inputStream.close();
                outputStream.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns the live array, not a copy, and it is meaningful only after packData returned
     * SUCCESS.
     */
    public byte[] getData() {
        return data;
    }

    /**
     * Callers take these records to send the file contents; each record's stream is opened during
     * packing and not closed here.
     */
    public List<ProcessFile> getTaskProcessFiles() {
        return taskProcessFiles;
    }


    public ErrorCode packData(IParcelData parcelObj) {
        ErrorCode validateResult = ErrorCode.SUCCESS;
        Field[] fields;

        // A null object is treated as nothing to send: SUCCESS is returned and data is left
        // unchanged.
        if (null == parcelObj) {
            return validateResult;
        }
        MessageBufferPacker messBufferPack = null;
        ErrorCode errorCode = null;

        try {
            messBufferPack = MessagePack.newDefaultBufferPacker();
            Class<?> parcelCls = parcelObj.getClass();
            // getFields lists public fields only, including inherited ones, so non-public
            // annotated fields are never packed.
            fields = filter(parcelCls.getFields());
            fields = sort(fields);
            for (Field f : fields) {
                errorCode = packField(messBufferPack, parcelObj, f);
                // Returning early leaves data untouched, although file records packed before the
                // failing field stay in taskProcessFiles.
                if (!errorCode.equals(ErrorCode.SUCCESS)) {
                    LinkLogger.e(TAG, "packData packField error:" + errorCode);
                    return errorCode;
                }
            }
            // Assigned only after every field packed, so data never holds a partial result.
            data = messBufferPack.toByteArray();

        } catch (Exception | Error e) {
            e.printStackTrace();
            validateResult = ErrorCode.PACK_MODEL_ERROR;
        } finally {
            if (null != messBufferPack) {
                try {
                    messBufferPack.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return validateResult;
    }

    /**
     * Turns a URI string into a transfer record: it derives a file name, copies the URI content
     * into a local file from FileManager, then builds a ProcessFile with medium type 4 and packs
     * it.
     */
    private ErrorCode packFile(MessagePacker packer, String fileUrl) {
        LinkLogger.d(TAG, "pack File uri:" + fileUrl);
        ErrorCode validateResult = ErrorCode.SUCCESS;
        // Empty or null URIs are rejected before any parsing.
        if (TextUtils.isEmpty(fileUrl)) {
            return ErrorCode.FILE_NOT_EXIST;
        }
        try {
            File file = null;
            String filename = null;
            // Email attachment URIs have no usable data path, so only their display name is taken
            // and the content is copied from the URI itself.
            if (fileUrl.contains("com.vivo.email.attachmentprovider")) {
                //邮件处理
                filename = getFileNameByUriEmail(getContext(), Uri.parse(fileUrl));
                if (null != filename) {
                    filename = new File(filename).getName();
                    if (".".equals(filename) || "..".equals(filename)) {
                        filename = null;
                    }
                }
                LinkLogger.i(TAG, "packFile getFileNameByUriEmail file.getName():" + filename);
            } else {
                // Other URIs must resolve to a local path; the path serves only to derive the
                // name, since the content is still copied from the URI below.
                String localPath = getFilePathByUri(getContext(), Uri.parse(fileUrl));
                LinkLogger.i(TAG, "packFile getFilePathByUri:" + localPath);
                if (TextUtils.isEmpty(localPath)) {
                    LinkLogger.e(TAG, "packFile from uri localPath = null:");
                    return ErrorCode.FILE_NOT_EXIST;
                }
                file = new File(localPath);
                filename = file.getName();
            }

            LinkLogger.i(TAG, "packFile file.getName():" + filename);
            if (TextUtils.isEmpty(filename)) {
                LinkLogger.e(TAG, "packFile file.getName() null");
                return ErrorCode.FILE_NOT_EXIST;
            }
            // copy the uri content to a local file
            File fileEmail = FileManager.getInstance().getUriCopyFilePath(filename);
            // The copy is what gets sent, so the record's size and CRC describe the copied file,
            // not the source.
            boolean copyResult = copyFile(getContext(), Uri.parse(fileUrl), fileEmail);

            if (!copyResult) {
                LinkLogger.e(TAG, "packFile copyFile false");
                return ErrorCode.FILE_READ_ERROR;
            } else {
                LinkLogger.i(TAG, "packFile copyFile success");
            }

            // Opened after the copy finished so the stream sees the complete file.
            InputStream inputStream = new BufferedInputStream(new FileInputStream(fileEmail));
            String taskID = SeqGeneratorUtils.getInstance().genSeqId();

            ProcessFile process = FileManager.getInstance().createProcessFile(taskID);
            process.name = filename;
            process.seqId = this.message.getSeqId();
            // Medium type 4 marks content copied from a URI, as opposed to 3 for a File field sent
            // from its own path.
            process.mediumType = 4;
            process.inputStream = inputStream;
            process.checkValue = FileManager.getFileCrc(fileEmail);
            LinkLogger.i(TAG, "packFile getFile crc by File:" + fileEmail);
            process.fileSize = fileEmail.length();
            process.taskId = taskID;
            process.file = fileEmail;
            LinkLogger.d(TAG, "pack File process:" + process);
            if (null == taskProcessFiles) {
                taskProcessFiles = new ArrayList<>();
            }
            taskProcessFiles.add(process);
            // Unlike the File overload, this one returns packObject's result, so a failure packing
            // the record itself is reported.
            validateResult = packObject(true, process, packer);

        } catch (FileNotFoundException e) {
            e.printStackTrace();
            LinkLogger.e(TAG, "packFile exception", e);
            validateResult = ErrorCode.FILE_NOT_EXIST;
        } catch (Exception e) {
            e.printStackTrace();
            LinkLogger.e(TAG, "packFile exception", e);
            validateResult = ErrorCode.PACK_MODEL_ERROR;
        }
        return validateResult;
    }


}
