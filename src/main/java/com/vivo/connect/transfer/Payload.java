package com.vivo.connect.transfer;

import android.os.ParcelFileDescriptor;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;
import com.vivo.connect.logger.EasyLog;
import com.vivo.connect.utils.Preconditions;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;

/**
 * @description 传输数据实体类
 */
public class Payload {
    /**
     * @description Payload唯一标志id
     */
    @SerializedName("id")
    public long id;

    /**
     * @description Payload内类型(bytes/file/stream)
     * @see {@link Type#BYTES}
     * @see {@link Type#FILE}
     * @see {@link Type#STREAM}
     */
    @Type
    @SerializedName("type")
    public final int type;

    /**
     * @description bytes类型数据
     */
    @Nullable
    @SerializedName("bytes")
    public final byte[] bytes;

    /**
     * @description file类型数据
     */
    @Nullable
    @SerializedName("file")
    public final File payloadFile;

    /**
     * @description stream类型数据
     */
    @Nullable
    @SerializedName("stream")
    public final Stream payloadStream;

    /**
     * @description 额外信息
     */
    @Nullable
    @SerializedName("extra_info")
    public String extraInfo;

    /**
     * @description 目标id
     */
    @SerializedName("target_id")
    public String targetId;

    /**
     * @description payload发送过程serviceID
     */
    @SerializedName("service_id")
    public String serviceId;

    /**
     * Nothing here checks that type matches which of bytes, file or stream is set. The from*
     * factories set exactly one, matching the type.
     */
    public Payload(@NonNull long id, @NonNull @Type int type,
                    @Nullable byte[] bytes, @Nullable File file, @Nullable Stream stream) {

        this.id = id;
        this.type = type;
        this.bytes = bytes;
        this.payloadFile = file;
        this.payloadStream = stream;
    }

    /**
     * Shallow copy: the byte array, File and Stream objects are shared with the source, so
     * flushing or closing through one affects the other. A null source throws
     * NullPointerException.
     */
    public static Payload copyFrom(Payload srcPayload) {
        Payload payload = new Payload(srcPayload.getId(), srcPayload.getType(),
                srcPayload.asBytes(), srcPayload.asFile(), srcPayload.asStream());
        payload.setTargetId(srcPayload.getTargetId());
        payload.setServiceId(srcPayload.getServiceId());
        payload.setExtraInfo(srcPayload.getExtraInfo());
        return payload;
    }

    /**
     * Creates a Payload from a byte array.
     *
     * @param payloadBytes The bytes to go in this Payload.
     * @return A Payload ready to be sent.
     */
    @NonNull
    public static Payload fromBytes(@NonNull byte[] payloadBytes) {
        Preconditions.checkNotNull(
                payloadBytes,
                "Cannot create a Payload from null bytes.");
        // The id is the low 64 bits of a random UUID. It may be negative and is unique only with
        // high probability.
        return fromBytes(payloadBytes, UUID.randomUUID().getLeastSignificantBits());
    }

    /**
     * Creates a Payload from a java.io.File.
     *
     * @param file The java.io.File to go in this Payload.
     * @return A Payload ready to be sent.
     * @throws FileNotFoundException
     */
    @NonNull
    public static Payload fromFile(@NonNull java.io.File file) throws FileNotFoundException {
        // The read-only descriptor is opened right away, so a file that cannot be opened throws
        // FileNotFoundException here. The size is the length at call time.
        File payloadFile = File.createPayloadFile(file, file.length(), 0L);
        return fromFile(payloadFile, UUID.randomUUID().getLeastSignificantBits());
    }

    /**
     * Creates a Payload from a java.io.File.
     *
     * @param file The java.io.File to go in this Payload.
     * @param offset file offset
     * @return A Payload ready to be sent.
     * @throws FileNotFoundException
     */
    @NonNull
    public static Payload fromFile(@NonNull java.io.File file, long offset) throws FileNotFoundException {
        // The offset is stored as given; nothing checks it against the file length.
        File payloadFile = File.createPayloadFile(file, file.length(), offset);
        return fromFile(payloadFile, UUID.randomUUID().getLeastSignificantBits());
    }

    /**
     * Creates a Payload from a java.io.InputStream.
     *
     * @param inputStream The java.io.InputStream to go in this Payload.
     * @return A Payload ready to be sent.
     */
    @NonNull
    public static Payload fromStream(@NonNull InputStream inputStream, String filePath, long fileSize) {
        // If the pipe cannot be created, the Stream holds null descriptors. flush then returns
        // false and the pipe getters throw NullPointerException.
        Stream stream = Stream.createPayloadStream(inputStream, filePath, fileSize);
        return fromStream(stream, UUID.randomUUID().getLeastSignificantBits());
    }

    /**
     * Get the payload serialize bytes
     *
     * @return The serialize bytes for this payload
     */
    @Nullable
    public byte[] asBytes() {
        return bytes;
    }

    /**
     * Get the File instance
     *
     * @return {@link File} for {@link Type#FILE}
     */
    @Nullable
    public File asFile() {
        return payloadFile;
    }

    /**
     * Get the Stream instance
     *
     * @return {@link Stream} for {@link Type#STREAM}
     */
    @Nullable
    public Stream asStream() {
        return payloadStream;
    }

    /**
     * @return extra info of payload
     */
    @Nullable
    public String getExtraInfo() {
        return extraInfo;
    }

    /**
     * @return payload id
     */
    public long getId() {
        return id;
    }

    public String getServiceId() {
        return serviceId;
    }

    /**
     * @return target id of Payload
     */
    public String getTargetId() {
        return targetId;
    }

    /**
     * @return The type of Payload
     */
    @Type
    public int getType() {
        return type;
    }

    /**
     * set extra info of payload
     */
    public void setExtraInfo(@Nullable String extraInfo) {
        this.extraInfo = extraInfo;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setServiceId(String serviceId) {
        this.serviceId = serviceId;
    }

    /**
     * set taget id of payload
     */
    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    /**
     * Payload type enum definition
     */
    public @interface Type {
        /**
         * Valid types are 1 to 3; 0 matches none of them.
         */
        int BYTES = 1;
        int FILE = 2;
        int STREAM = 3;
    }

    /**
     * These id-taking factories accept null arguments without any check.
     */
    public static Payload fromFile(File file, long id) {
        return new Payload(id, Type.FILE, null, file, null);
    }

    public static Payload fromStream(Stream stream, long id) {
        return new Payload(id, Type.STREAM, null, null, stream);
    }

    public static Payload fromBytes(byte[] bytes, long id) {
        return new Payload(id, Type.BYTES, bytes, null, null);
    }

    /**
     * The file format payload
     */
    public static class File {
        @SerializedName("java_file")
        @Nullable
        public final java.io.File javaFile;

        /**
         * Transient, so after JSON parsing this is null and asParcelFileDescriptor returns null.
         */
        @SerializedName("file_descriptor")
        public final transient ParcelFileDescriptor fileDescriptor;

        @SerializedName("file_size")
        public final long fileSize;

        @SerializedName("offset")
        public final long offset;

        public File(@Nullable java.io.File javaFile, ParcelFileDescriptor fileDescriptor, long fileSize, long offset) {
            this.javaFile = javaFile;
            this.fileDescriptor = fileDescriptor;
            this.fileSize = fileSize;
            this.offset = offset;
        }

        /**
         * Create payload file instance
         *
         * @param fileDescriptor {@link ParcelFileDescriptor}
         * @return Payload.File
         */
        @NonNull
        public static File createPayloadFile(@NonNull ParcelFileDescriptor fileDescriptor) {
            // Arguments are evaluated left to right, so the null check runs before getStatSize is
            // called on the descriptor. getStatSize gives -1 when the descriptor is not a regular
            // file.
            File file = new File(null,
                    Preconditions.checkNotNull(fileDescriptor, "Cannot create Payload.File from null ParcelFileDescriptor."),
                    fileDescriptor.getStatSize(), 0L);
            return file;
        }

        /**
         * Create payload file instance
         *
         * @param file {@link ParcelFileDescriptor}
         * @param offset file offset
         * @return Payload.File
         */
        @NonNull
        public static File createPayloadFile(@NonNull ParcelFileDescriptor file, long offset) {
            File payloadFile = new File(null,
                    Preconditions.checkNotNull(file, "Cannot create Payload.File from null ParcelFileDescriptor."),
                    file.getStatSize(), offset);
            return payloadFile;
        }

        /**
         * Create payload file instance
         *
         * @param javaFile {@link java.io.File}
         * @param size the file size
         * @param offset file offset
         * @return Payload.File
         * @throws FileNotFoundException
         */
        @NonNull
        public static File createPayloadFile(@NonNull java.io.File javaFile, long size, long offset) throws FileNotFoundException {
            Preconditions.checkNotNull(javaFile, "Cannot create Payload.File from null java.io.File.");
            // The null check comes first, so isDirectory never runs on null. Directories are
            // rejected before any descriptor is opened.
            if (javaFile.isDirectory()) {
                throw new IllegalArgumentException("Cannot create Payload.File by a  directory");
            }
            // The descriptor opened here belongs to this Payload.File; nothing in this class
            // closes it.
            File file = new File(javaFile, ParcelFileDescriptor.open(javaFile, ParcelFileDescriptor.MODE_READ_ONLY), size, offset);
            return file;
        }

        /**
         * @return {@link java.io.File}
         */
        @Nullable
        public java.io.File asJavaFile() {
            return javaFile;
        }

        /**
         * @return {@link ParcelFileDescriptor}
         */
        @NonNull
        public ParcelFileDescriptor asParcelFileDescriptor() {
            return fileDescriptor;
        }

        /**
         * @return The file offset
         */
        public long getOffset() {
            return offset;
        }

        /**
         * @return The real size of a {@link File}
         */
        public long getSize() {
            return fileSize;
        }
    }

    /**
     * The stream format payload
     */
    public static class Stream {

        public static final String TAG = "Stream";

        @SerializedName("parcel_fd")
        @Nullable
        public transient ParcelFileDescriptor[] parcelFileDescriptor;

        /**
         * Checked before each read in flush; once true, the copy loop stops at the next chunk
         * boundary.
         */
        public boolean stopFlush = false;

        @SerializedName("size")
        public long size;

        @SerializedName("file_name")
        public String fileName;

        public OutputStream outputStream;
        public @Nullable
        transient InputStream inputStream;

        /**
         * The pfd array is expected as [read end, write end], the order
         * ParcelFileDescriptor.createPipe returns.
         */
        public Stream(@Nullable ParcelFileDescriptor[] pfd,
                       @Nullable InputStream inputStream,
                       String fileName,
                       long size) {
            this.parcelFileDescriptor = pfd;
            this.inputStream = inputStream;
            this.size = size;
            this.fileName = fileName;
        }

        /**
         * Create payload stream instance
         *
         * @param inputStream {@link InputStream}
         * @return Payload.Stream
         */
        @NonNull
        public static Stream createPayloadStream(@NonNull InputStream inputStream, String fileName, long size) {
            Preconditions.checkNotNull(inputStream, "Cannot create Payload.Stream from null InputStream.");
            ParcelFileDescriptor[] fd = null;
            try {
                fd = ParcelFileDescriptor.createPipe();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return new Stream(fd, inputStream, fileName, size);
        }

        /**
         * Copies inputStream into the pipe's write end until size bytes have been written, EOF or
         * a stop request, and blocks while the pipe is full. Streams are closed in finally, so it
         * works once: a second call finds inputStream null and returns false. Reaching EOF before
         * size still returns true.
         */
        public boolean flush() {
            if (inputStream == null || parcelFileDescriptor == null) {
                EasyLog.e(TAG, "flush error", new Throwable("input or output is null!"));
                return false;
            }
            EasyLog.i(TAG, "inputstream size:" + size);
            InputStream inputStream = this.inputStream;
            // Closing this AutoCloseOutputStream also closes the write-end descriptor, which is
            // what signals end of data to the reader.
            OutputStream outputStream = this.outputStream = new ParcelFileDescriptor.AutoCloseOutputStream(getPipeOutputFd());
            // size is checked only between chunks of up to 20480 bytes. With size 50000 and a
            // longer stream, reads of 20480, 20480 and 20480 write 61440 bytes.
            byte[] buf = new byte[20480];
            int len;
            long nextPos = 0;
            try {
                // A size of 0 or less skips the loop: nothing is written, the pipe is closed and
                // true is returned.
                while (!stopFlush && nextPos < size) {
                    len = inputStream.read(buf);
                    if (len == -1) {
                        break;
                    }
                    outputStream.write(buf, 0, len);
                    nextPos += len;
                    if (nextPos >= size) {
                        EasyLog.i(TAG, "flush end");
                    }
                }
                // The finally block still runs after this return and closes both streams.
                return true;
            } catch (IOException e) {
                EasyLog.e(TAG, "flush error", e);
            } finally {
                closeStream();
                EasyLog.i(TAG, "flush finally");
            }
            return false;
        }

        /**
         * @return The payload can send file name.
         */
        public String getFileName() {
            return fileName;
        }

        /**
         * @return {@link ParcelFileDescriptor}[]
         */
        @NonNull
        public ParcelFileDescriptor[] getParcelFileDescriptors() {
            return parcelFileDescriptor;
        }

        /**
         * @return {@link ParcelFileDescriptor} of read, data can be received
         */
        @NonNull
        public ParcelFileDescriptor getPipeInputFd() {
            // Index 0 is the read end and index 1 the write end. Both getters throw
            // NullPointerException if the descriptors are null.
            return parcelFileDescriptor[0];
        }

        /**
         * @return {@link ParcelFileDescriptor} of write, data can be send to
         */
        @NonNull
        public ParcelFileDescriptor getPipeOutputFd() {
            return parcelFileDescriptor[1];
        }

        /**
         * @return The real size of a {@link Stream}
         */
        public long getSize() {
            return size;
        }

        /**
         * set {@link ParcelFileDescriptor}[] to Payload.
         *
         * @param parcelFileDescriptor {@link ParcelFileDescriptor}[]
         */
        public void setParcelFileDescriptors(ParcelFileDescriptor[] parcelFileDescriptor) {
            this.parcelFileDescriptor = parcelFileDescriptor;
        }

        /**
         * Closing the streams while flush runs on another thread makes its next read or write fail
         * with IOException, and flush then returns false.
         */
        public void stopFlush() {
            EasyLog.i(TAG, "stopFlush");
            stopFlush = true;
            closeStream();
        }

        /**
         * Synchronized, and each field is nulled after closing, so the calls from flush's finally
         * and from stopFlush close each stream at most once. Separate try blocks let the output
         * close even if the input close fails.
         */
        private synchronized void closeStream() {
            EasyLog.i(TAG, "closeStream");
            try {
                EasyLog.i(TAG, "inputStream=" + inputStream + ", outputStream=" + outputStream);
                if (inputStream != null) {
                    inputStream.close();
                    inputStream = null;
                }
                EasyLog.i(TAG, "close stream end");
            } catch (IOException e) {
                EasyLog.e(TAG, "close stream error:" + e.toString());
            }
            try {
                if (outputStream != null) {
                    outputStream.close();
                    outputStream = null;
                }
                EasyLog.i(TAG, "close outputStream end");
            } catch (IOException e) {
                EasyLog.e(TAG, "close outputStream error:" + e.toString());
            }
        }
    }
}
