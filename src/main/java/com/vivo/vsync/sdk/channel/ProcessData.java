/*
 * Message record carried through the channel layer, serialised to MessagePack bytes by packData
 * and read back by unpackData. Both use one fixed field order: version, type, code, six strings,
 * then a binary block for subData. messageSendListener is never serialised and stays with the
 * local object.
 */
package com.vivo.vsync.sdk.channel;

import com.vivo.vsync.sdk.data.IMessageSendListener;

import java.io.IOException;

import org.msgpack.core.MessageBufferPacker;
import org.msgpack.core.MessagePack;
import org.msgpack.core.MessageUnpacker;

public class ProcessData
{

    public ProcessData()
    {
    }

    /**
     * Null becomes an empty string, so a null field comes back as "" after a pack and unpack round
     * trip.
     */
    private void packString(MessageBufferPacker packer, String value)
        throws IOException
    {
        if(value == null)
            value = "";
        packer.packString(value);
    }

    public byte[] packData()
    {
        byte d[];
        MessageBufferPacker packer;
        d = new byte[0];
        packer = MessagePack.newDefaultBufferPacker();
        try
        {
            packer.packInt(version);
            packer.packInt(type);
            packer.packInt(code);
            packString(packer, action);
            packString(packer, origin);
            packString(packer, target);
            packString(packer, seqId);
            packString(packer, dataParams);
            packString(packer, objType);
            // A binary header is always written, with length 0 when subData is null or empty, so
            // unpackData can always read one.
            if(subData != null && subData.length != 0)
            {
                packer.packBinaryHeader(subData.length);
                packer.addPayload(subData);
            } else
            {
                packer.packBinaryHeader(0);
            }
            // If packing throws, d stays the empty array set above, so callers get zero bytes
            // rather than an exception.
            d = packer.toByteArray();
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            try
            {
                packer.close();
            }
            catch(Exception e)
            {
                e.printStackTrace();
            }
        }
        return d;
    }

    /**
     * Omits version, dataParams and subData; seqId is printed under the label messageId.
     */
    public String toString()
    {
        StringBuffer msg = new StringBuffer();
        msg.append("ProcessData:").append("type").append(":").append(type).append("||").append("code").append(":").append(code).append("||").append("action").append(":").append(action).append("||").append("messageId").append(":").append(seqId).append("||").append("origin").append(":").append(origin).append("||").append("target").append(":").append(target).append("||").append("objType").append(":").append(objType).append("||");
        return msg.toString();
    }

    /**
     * Reads must follow packData's order exactly; one read out of order shifts every later field.
     */
    public void unpackData(byte d[])
    {
        MessageUnpacker unpacker;
        unpacker = MessagePack.newDefaultUnpacker(d);
        try
        {
            version = unpacker.unpackInt();
            type = unpacker.unpackInt();
            code = unpacker.unpackInt();
            action = unpacker.unpackString();
            origin = unpacker.unpackString();
            target = unpacker.unpackString();
            seqId = unpacker.unpackString();
            dataParams = unpacker.unpackString();
            objType = unpacker.unpackString();
            int bLen = unpacker.unpackBinaryHeader();
            // A zero length leaves subData untouched, so an object reused for unpacking keeps its
            // previous payload.
            if(bLen > 0)
            {
                subData = new byte[bLen];
                unpacker.readPayload(subData);
            }
        }
        catch(IOException e)
        {
            // On IOException, the fields read so far keep their new values and the rest keep their
            // old ones. Only IOException is caught, so other exceptions propagate after the
            // unpacker is closed.
            e.printStackTrace();
        }
        finally
        {
            try
            {
                unpacker.close();
            }
            catch(Exception e)
            {
                e.printStackTrace();
            }
        }
    }

    public String action;
    public int code;
    public String dataParams;
    public IMessageSendListener messageSendListener;
    public String objType;
    public String origin;
    public String seqId;
    public byte[] subData;
    public String target;
    public int type;
    public int version;
}
