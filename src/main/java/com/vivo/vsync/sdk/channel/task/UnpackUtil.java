/*
 * Decodes MessagePack bytes into objects by reflection, reading only fields marked with PackField,
 * in ascending order of their order value. unPack reads a top-level object's fields straight from
 * the stream. Nested IParcelData values and ProcessFile descriptors arrive wrapped in a binary
 * blob, which unpackObject decodes with its own unpacker. When a field stands for a file, the
 * decoded ProcessFile is added to processFileList and registered with FileManager under its task
 * id, and the field receives a File or path for the local copy. processFileList keeps growing
 * across calls on the same instance.
 */
package com.vivo.vsync.sdk.channel.task;

import com.vivo.vsync.sdk.LinkLogger;
import com.vivo.vsync.sdk.channel.ProcessFile;
import com.vivo.vsync.sdk.channel.annotation.PackField;
import com.vivo.vsync.sdk.data.IParcelData;

import java.io.File;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;

import org.msgpack.core.MessageFormat;
import org.msgpack.core.MessagePack;
import org.msgpack.core.MessageUnpacker;

public class UnpackUtil {

    public static final String TAG = "UnpackUtil";

    public static final boolean DEBUG = false;

    public static final boolean THROW_EXP = false;

    /**
     * Created on the first file a call decodes; it then holds each ProcessFile this instance has
     * decoded, in stream order, across all unPack calls.
     */
    public List<ProcessFile> processFileList;

    /**
     * Returns null for a null descriptor and registers nothing. Otherwise it asks FileManager for
     * a local path built from name and checkValue, and stores that path on the descriptor before
     * registering it under its taskId.
     */
    private File addProcessFile(ProcessFile processFile) {
        if (processFile == null) {
            return null;
        }
        if (processFileList == null) {
            processFileList = new ArrayList<>();
        }

        processFileList.add(processFile);

        processFile.localPath =
                FileManager.getInstance().getLocalFilePath(processFile.name, processFile.checkValue);
        FileManager.getInstance().addProcessFile(processFile.taskId, processFile);

        return new File(processFile.localPath);
    }

    /**
     * Keeps only fields carrying PackField, preserving their input order, and returns a new array,
     * which is empty when none match; the input array is left as it is.
     */
    public static Field[] filter(Field[] fields) {
        ArrayList<Field> filterFields = new ArrayList<>();
        for (Field field : fields) {
            if (field.isAnnotationPresent(PackField.class)) {
                filterFields.add(field);
            }
        }
        Field[] filterFieldList = new Field[filterFields.size()];
        for (int i = 0; i < filterFields.size(); i++) {
            filterFieldList[i] = filterFields.get(i);
        }
        return filterFieldList;
    }

    // type 4 marks a String field that is transferred as a file and holds its local path
    private boolean isSpecialString(Field field) {
        boolean isString = false;
        // Reads the annotation without a null check, so it relies on the field having come through
        // filter.
        if (field.getAnnotation(PackField.class).type() == 4) {
            isString = true;
        }
        return isString;
    }

    /**
     * Sorts the given array in place by ascending order and returns that same array. For example,
     * orders 200 and 100 come out as 100 then 200. Arrays.sort on objects is stable, so fields
     * with equal order keep the order filter gave them.
     */
    public static Field[] sort(Field[] fields) {
        Arrays.sort(fields, new Comparator<Field>() {
            @Override
            public int compare(Field f0, Field f1) {
                return f0.getAnnotation(PackField.class).order() - f1.getAnnotation(PackField.class).order();
            }
        });
        return fields;
    }

    /**
     * Reads exactly one value for the field from unpacker and assigns it by reflection. Any
     * exception is caught and logged, so a failing field keeps its current value and the caller
     * moves on to the next field from wherever the stream now stands.
     */
    private void unpackField(MessageUnpacker unpacker, Object dataObject, Field field) {
        Class type = field.getType();
        try {
            // A nil marker is consumed first so the stream moves past it, and the field becomes
            // null whatever its declared type.
            if (unpacker.getNextFormat() == MessageFormat.NIL) {
                unpacker.unpackNil();
                field.set(dataObject, null);
                return;
            }
            if (type.equals(byte.class)) {
                field.set(dataObject, unpacker.unpackByte());
            } else if (type.equals(boolean.class)) {
                field.set(dataObject, unpacker.unpackBoolean());
            } else if (type.equals(short.class)) {
                field.set(dataObject, unpacker.unpackShort());
            } else if (type.equals(int.class)) {
                field.set(dataObject, unpacker.unpackInt());
            } else if (type.equals(long.class)) {
                field.set(dataObject, unpacker.unpackLong());
            } else if (type.equals(float.class)) {
                field.set(dataObject, unpacker.unpackFloat());
            } else if (type.equals(String.class)) {
                // With type 4 the wire value is a ProcessFile descriptor, not text, and the field
                // receives the local path that addProcessFile resolved.
                if (field.getAnnotation(PackField.class).type() == 4) {
                    File file = addProcessFile((ProcessFile) unpackObject(true, unpacker, ProcessFile.class));
                    field.set(dataObject, file.getPath());
                } else {
                    field.set(dataObject, unpacker.unpackString());
                }
            } else if (Collection.class.isAssignableFrom(type)) {
                // The element type comes from the field's generic declaration, so the field needs
                // a concrete type argument such as List<File>. The value set is always a new
                // ArrayList, whatever collection type the field declares.
                ParameterizedType t = (ParameterizedType) field.getGenericType();
                Class itemType = (Class) t.getActualTypeArguments()[0];
                int size = unpacker.unpackArrayHeader();
                ArrayList<Object> objList = new ArrayList<Object>();
                for (int i = 0; i < size; i++) {
                    // Each element is tested in this order: File elements become registered files,
                    // then elements of type-4 fields become local path strings, and anything else
                    // is decoded recursively with packaged=true. This means nested IParcelData
                    // elements must be binary-wrapped.
                    if (itemType.equals(File.class)) {
                        File file = addProcessFile((ProcessFile) unpackObject(true, unpacker, ProcessFile.class));
                        objList.add(file);
                    } else {
                        if (isSpecialString(field)) {
                            File file = addProcessFile((ProcessFile) unpackObject(true, unpacker, ProcessFile.class));
                            String filePath = file.getPath();
                            objList.add(filePath);
                        } else {
                            Object item = unpackObject(true, unpacker, itemType);
                            objList.add(item);
                        }
                    }
                }
                field.set(dataObject, objList);
            } else if (type.isArray()) {
                Class itemType = type.getComponentType();
                if (itemType.equals(byte.class)) {
                    // byte[] travels as one MessagePack binary value (bin header plus raw bytes),
                    // not as an array of numbers.
                    int payloadBinLength = unpacker.unpackBinaryHeader();
                    byte[] payload = unpacker.readPayload(payloadBinLength);
                    field.set(dataObject, payload);
                } else {
                    int size = unpacker.unpackArrayHeader();
                    // Array.newInstance uses the component type, so primitive arrays such as int[]
                    // are built too, and Array.set unboxes each decoded element.
                    Object arryObj = Array.newInstance(itemType, size);
                    for (int i = 0; i < size; i++) {
                        if (itemType.equals(File.class)) {
                            File file = addProcessFile((ProcessFile) unpackObject(true, unpacker, ProcessFile.class));
                            Array.set(arryObj, i, file);
                        } else {
                            if (isSpecialString(field)) {
                                File file = addProcessFile((ProcessFile) unpackObject(true, unpacker, ProcessFile.class));
                                String filePath = file.getPath();
                                Array.set(arryObj, i, filePath);
                            } else {
                                Object item = unpackObject(true, unpacker, itemType);
                                Array.set(arryObj, i, item);
                            }
                        }

                    }
                    field.set(dataObject, arryObj);
                }

            } else if (IParcelData.class.isAssignableFrom(type)) {
                // A nested IParcelData field is expected as a binary-wrapped blob, because it is
                // decoded with packaged=true.
                Class clazz = type;
                Object object = unpackObject(true, unpacker, clazz);
                field.set(dataObject, object);
            } else if (File.class.isAssignableFrom(type)) {
                // A File field arrives as a ProcessFile descriptor and receives a File at the
                // resolved local path.
                File file = addProcessFile((ProcessFile) unpackObject(true, unpacker, ProcessFile.class));
                field.set(dataObject, file);
            } else {
                // Other types are only logged, and no value is read from the stream for them.
                LinkLogger.w(TAG, "unsupported type:" + type);
            }
        } catch (Exception e) {
            e.printStackTrace();
            LinkLogger.w(TAG,"unpackField object:" + dataObject + " field:" + field);
        }
    }

    /**
     * unpack @PackField field data to object
     *
     * @param payload packed bytes
     * @param clazz target class
     * @return the unpacked object, or null if payload is empty or unpacking failed
     */
    public <T> T unPack(byte[] payload, Class<T> clazz) {
        T dataObject = null;
        try {
            if (payload == null || payload.length == 0) {
                return dataObject;
            }
            // The top-level object uses packaged=false, so its fields are read directly from this
            // unpacker with no binary wrapper around them.
            MessageUnpacker unpacker = MessagePack.newDefaultUnpacker(payload);
            // unpackObject catches its own exceptions, so the result here may be a partly filled
            // object rather than null.
            dataObject = (T) unpackObject(false, unpacker, clazz);
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
        return dataObject;
    }


    /**
     * A placeholder is chosen by the class's simple name, compared without case: "int"/"Integer",
     * and "short", "byte", "float", "long" and "boolean" in either case, plus "String". That
     * placeholder then picks which unpack call runs and is replaced by the value read. Any other
     * class is created through its no-arg constructor. An instance that is none of these types is
     * returned as constructed, with nothing read. On failure the method returns whatever obj held
     * at that point, which may be null or partly filled.
     */
    public Object unpackObject(boolean packaged, MessageUnpacker unpacker, Class clazz) {
        Object obj = null;
        String className = null;
        try {
            className = clazz.getSimpleName();
            if (className.equalsIgnoreCase("Integer") ||
                    className.equalsIgnoreCase("int")) {
                obj = new Integer(0);
            } else if (className.equalsIgnoreCase("Short")) {
                obj = new Short((short) 0);
            } else if (className.equalsIgnoreCase("Byte")) {
                obj = new Byte((byte) 0);
            } else if (className.equalsIgnoreCase("Float")) {
                obj = new Float(0f);
            } else if (className.equalsIgnoreCase("Long")) {
                obj = new Long(0L);
            } else if (className.equalsIgnoreCase("Boolean")) {
                obj = new Boolean(false);
            } else if (className.equalsIgnoreCase("String")) {
                obj = new String();
            } else {
                obj = clazz.newInstance();
            }

            if (obj instanceof Byte) {
                Byte value = unpacker.unpackByte();
                obj = value;
            } else if (obj instanceof Boolean) {
                Boolean value = unpacker.unpackBoolean();
                obj = value;
            } else if (obj instanceof Short) {
                Short value = unpacker.unpackShort();
                obj = value;
            } else if (obj instanceof Integer) {
                Integer value = unpacker.unpackInt();
                obj = value;
            } else if (obj instanceof Float) {
                Float value = unpacker.unpackFloat();
                obj = value;
            } else if (obj instanceof Long) {
                Long value = unpacker.unpackLong();
                obj = value;
            } else if (obj instanceof String) {
                String value = unpacker.unpackString();
                obj = value;
            } else if (obj instanceof IParcelData) {
                if (packaged) {
                    // nested objects are wrapped in their own binary payload
                    int payloadBinLength = unpacker.unpackBinaryHeader();
                    byte[] payload = unpacker.readPayload(payloadBinLength);
                    MessageUnpacker subUnpacker = MessagePack.newDefaultUnpacker(payload);
                    // getDeclaredFields returns only fields declared on clazz itself, so inherited
                    // PackField fields are not read for nested objects.
                    Field[] fields = clazz.getDeclaredFields();
                    fields = UnpackUtil.sort( UnpackUtil.filter(fields));
                    for (Field f : fields) {
                        unpackField(subUnpacker, obj, f);
                    }
                } else {
                    // getFields returns public fields including inherited ones, so a top-level
                    // message also reads TaskBaseMessage's seqId and taskId here.
                    Field[] fields = clazz.getFields();
                    fields = UnpackUtil.sort( UnpackUtil.filter(fields));
                    for (Field f : fields) {
                        unpackField(unpacker, obj, f);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // getTotalReadBytes reports the byte offset reached in the unpacker passed to this
            // call.
            LinkLogger.e(TAG,"unpackObject clazz:" + clazz + " className:" + className + " at index:" + unpacker.getTotalReadBytes());
        }
        return obj;
    }
}
