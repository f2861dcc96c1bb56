/*
 * Converts SDK messages to and from ProcessData. Outgoing Request, Response and Notification
 * objects are copied field by field, with type set to 0, 1 or 2 and origin taken from
 * DeviceLinkManager. Any sub-data is packed to bytes, with its class name kept in objType.
 * Incoming ProcessData is turned back into messages by rebuilding RemoteInfo from the target and
 * origin strings and unpacking sub-data via getIParcelData. The responseData and responseError
 * helpers build replies addressed to a request's origin.
 */
package com.vivo.vsync.sdk.util;

import android.text.TextUtils;

import com.vivo.vsync.sdk.DeviceLinkManager;
import com.vivo.vsync.sdk.ErrorCode;
import com.vivo.vsync.sdk.LinkLogger;
import com.vivo.vsync.sdk.channel.ProcessData;
import com.vivo.vsync.sdk.channel.RemoteInfo;
import com.vivo.vsync.sdk.channel.task.PackUtil;
import com.vivo.vsync.sdk.channel.task.UnpackUtil;
import com.vivo.vsync.sdk.data.IParcelData;
import com.vivo.vsync.sdk.data.Message;
import com.vivo.vsync.sdk.data.Notification;
import com.vivo.vsync.sdk.data.Request;
import com.vivo.vsync.sdk.data.Response;

public class MessageUtil {

    public static final String TAG = "MessageUtil";

    /**
     * The packer is created from the message itself. getData is read only after packData has run
     * on the body.
     */
    public static byte[] toBytes(Message message, IParcelData body) {
        PackUtil pack = new PackUtil(message);
        pack.packData(body);
        return pack.getData();
    }

    /**
     * Takes objType and subData from the caller and leaves target, origin and dataParams unset.
     * Sub-data is attached only when objType is non-empty, so bytes passed with a null or empty
     * objType are dropped.
     */
    public static ProcessData transferToProcessData(Message message, String objType, byte[] subData) {
        ProcessData data = new ProcessData();
        data.action = message.getAction();
        data.code = 0;
        data.type = 0;
        data.version = message.getModelVersion();

        if (!TextUtils.isEmpty(objType)) {
            data.objType = objType;
            data.subData = subData;
        }

        data.seqId = message.getSeqId();

        return data;
    }


    /**
     * Notification, Request and Response are each rebuilt from the same ProcessData fields.
     * Sub-data is null whenever objType is empty or the class cannot be loaded or unpacked.
     */
    public static Notification transferToNotification(ProcessData data) {
        return new Notification.Builder()
                .action(data.action)
                .subData(getIParcelData(data))
                .remoteInfo(RemoteInfo.createRemoteInfo(data.target))
                .originRemoteInfo(RemoteInfo.createRemoteInfo(data.origin))
                .modelVersion(data.version)
                .seqId(data.seqId)
                .dataParams(data.dataParams)
                .build();
    }

    public static Request transferToRequest(ProcessData data) {
        return new Request.Builder()
                .action(data.action)
                .subData(getIParcelData(data))
                .remoteInfo(RemoteInfo.createRemoteInfo(data.target))
                .originRemoteInfo(RemoteInfo.createRemoteInfo(data.origin))
                .modelVersion(data.version)
                .seqId(data.seqId)
                .dataParams(data.dataParams)
                .build();
    }

    /**
     * Only this conversion copies data.code into the built message; the request and notification
     * paths drop it.
     */
    public static Response transferToResponse(ProcessData data) {
        return new Response.Builder()
                .action(data.action)
                .modelVersion(data.version)
                .seqId(data.seqId)
                .code(data.code)
                .remoteInfo(RemoteInfo.createRemoteInfo(data.target))
                .originRemoteInfo(RemoteInfo.createRemoteInfo(data.origin))
                .dataParams(data.dataParams)
                .subData(getIParcelData(data))
                .build();
    }

    /**
     * Returns null for an empty objType, for a class that does not implement IParcelData, or when
     * loading or unpacking throws. For example, "com.vivo.vsync.sdk.device.WrapperDevice", as
     * produced by getObjectName, loads that class and unpacks subData as it. Class.forName is
     * called with initialize false, so this lookup itself does not run static initializers.
     */
    public static IParcelData getIParcelData(ProcessData data) {
        String objType = data.objType;
        if (TextUtils.isEmpty(objType)) {
            return null;
        }
        try {
            Class<?> aClass = Class.forName(objType, false, MessageUtil.class.getClassLoader());
            // Rejects any named class outside IParcelData before unpacking begins.
            if (!IParcelData.class.isAssignableFrom(aClass)) {
                LinkLogger.w(TAG, "getIParcelData unsupported type:" + objType);
                return null;
            }
            return (IParcelData) new UnpackUtil().unPack(data.subData, aClass);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            LinkLogger.w(TAG, "getIParcelData exception:", e);
        }
        return null;
    }

    /**
     * A plain Message or any other subtype yields null. So does a null argument, since instanceof
     * is false for null.
     */
    public static ProcessData transferToProcessData(Message message) {
        if (message instanceof Request) {
            return transferToProcessData((Request) message);
        } else if (message instanceof Response) {
            return transferToProcessData((Response) message);
        } else if (message instanceof Notification) {
            return transferToProcessData((Notification) message);
        }
        return null;
    }

    /**
     * Builds a plain Message rather than a Request, Response or Notification. It copies type but
     * not code.
     */
    public static Message transferToMessage(ProcessData data) {
        Message message = new Message();
        message.setAction(data.action);
        message.setType(data.type);
        message.setSubData(getIParcelData(data));
        message.setRemoteInfo(RemoteInfo.createRemoteInfo(data.target));
        message.setOriginInfo(RemoteInfo.createRemoteInfo(data.origin));
        message.setModelVersion(data.version);
        message.setSeqId(data.seqId);
        message.setDataParams(data.dataParams);
        return message;
    }

    /**
     * The origin comes from DeviceLinkManager's origin info, not from the request. A request
     * without remote info throws NullPointerException, which this overload does not catch.
     */
    public static ProcessData transferToProcessData(Request request) {
        ProcessData data = new ProcessData();

        data.action = request.getAction();
        data.code = 0;
        data.type = 0;
        data.version = request.getModelVersion();
        data.target = request.getRemoteInfo().getRemoteInfoString();
        data.origin = DeviceLinkManager.getInstance().getOriginRemoteInfo().getRemoteInfoString();
        data.dataParams = request.getDataParams();
        // objType records getObjectName so getIParcelData can load the same class later. Both
        // objType and subData stay null when there is no sub-data.
        if (request.getSubData() != null) {
            data.objType = request.getSubData().getObjectName();
            data.subData = toBytes(request, request.getSubData());
        }
        data.seqId = request.getSeqId();
        return data;
    }

    public static ProcessData transferToProcessData(Notification notification) {
        ProcessData data = new ProcessData();

        data.action = notification.getAction();
        data.code = 0;
        // Type 2 marks a notification; the request overload uses 0 and the response overload 1.
        data.type = 2;
        data.version = notification.getModelVersion();
        data.dataParams = notification.getDataParams();

        data.target = notification.getRemoteInfo().getRemoteInfoString();
        data.origin = DeviceLinkManager.getInstance().getOriginRemoteInfo().getRemoteInfoString();

        if (notification.getSubData() != null) {
            data.objType = notification.getSubData().getObjectName();
            data.subData = toBytes(notification, notification.getSubData());
        }

        data.seqId = notification.getSeqId();
        return data;
    }

    public static ProcessData transferToProcessData(Response response) {
        ProcessData data = null;
        // Unlike the request and notification overloads, failures here are logged and a partly
        // filled ProcessData is returned. A null remote info, for example, leaves target, origin,
        // dataParams, sub-data and seqId unset.
        try {
            data = new ProcessData();

            data.action = response.getAction();
            data.code = response.getCode();
            data.type = 1;
            data.version = response.getModelVersion();

            data.target = response.getRemoteInfo().getRemoteInfoString();
            data.origin = DeviceLinkManager.getInstance().getOriginRemoteInfo().getRemoteInfoString();

            data.dataParams = response.getDataParams();

            if (response.getSubData() != null) {
                data.objType = response.getSubData().getObjectName();
                data.subData = toBytes(response, response.getSubData());
            }
            data.seqId = response.getSeqId();
        } catch (Exception e) {
            LinkLogger.e(TAG, "transferToProcessData response:" + response);
            LinkLogger.e(TAG, "transferToProcessData", e);
        }
        return data;
    }


    /**
     * Replies go to the request's origin info, with the request's action and seqId and
     * modelVersion fixed at 0. This overload always reports SUCCESS and carries data in
     * dataParams.
     */
    public static Response responseData(Request request, String data) {
        return new Response.Builder().action(request.getAction()).code(ErrorCode.SUCCESS.getCode())
                .remoteInfo(request.getOriginInfo()).seqId(request.getSeqId()).dataParams(data).subData(null).modelVersion(0)
                .build();
    }

    /**
     * Same reply shape with the given code and no dataParams or sub-data. responseError builds an
     * identical response.
     */
    public static Response responseData(Request request, ErrorCode code) {
        return new Response.Builder().action(request.getAction()).code(code.getCode())
                .remoteInfo(request.getOriginInfo()).seqId(request.getSeqId()).modelVersion(0)
                .build();
    }


    /**
     * Accepts any Message, using its origin info as the reply destination.
     */
    public static Response responseData(Message message, ErrorCode code) {
        return new Response.Builder().action(message.getAction()).code(code.getCode())
                .remoteInfo(message.getOriginInfo()).seqId(message.getSeqId()).modelVersion(0)
                .build();
    }

    public static Response responseError(Request request, ErrorCode code) {
        return new Response.Builder().action(request.getAction()).code(code.getCode())
                .remoteInfo(request.getOriginInfo()).seqId(request.getSeqId()).modelVersion(0)
                .build();
    }
}
