/*
 * Turns a report string from page script into the payload string handed back to that script.
 * packPostData first tries packWithCommonParams: the args JSON array becomes a list of names,
 * addCommonParams merges the matching common parameters into the report under "vcodesdk", and the
 * result is compressed, encrypted and Base64-encoded into {"data", "ver":"3"}. When that path
 * yields null, packPostData falls back to packJsonData, which wraps the untouched text with
 * "ver":"1". All methods are static and keep no state besides the log tag.
 */
package com.vivo.vcodeimpl.jsbridge;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import com.vivo.vcode.tests.TestUtil;
import com.vivo.vcodecommon.PackageUtil;
import com.vivo.vcodecommon.RuleUtil;
import com.vivo.vcodecommon.SystemUtil;
import com.vivo.vcodecommon.ZipUtil;
import com.vivo.vcodecommon.logcat.LogUtil;
import com.vivo.vcodeimpl.TrackerConfigImpl;
import com.vivo.vcodeimpl.common.CommonParams;
import com.vivo.vcodeimpl.common.GsonUtils;
import com.vivo.vcodeimpl.core.ModuleIdManager;
import com.vivo.vcodeimpl.db.helper.DbHelper;
import com.vivo.vcodeimpl.net.PostEventDataDto;
import com.vivo.vcodeimpl.security.SecUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsPostPacker {

    private static final String TAG = RuleUtil.genTag(JsPostPacker.class);

    /**
     * 将上报字符串进行加壳加密等处理，返回，供前端使用
     *
     * @param origin 上报原文
     * @param args 包含需要填充的公参字段
     * @return 上报字符串的加壳加密结果
     */
    public static String packPostData(String origin, String args) {
        if (origin == null) {
            return null;
        }
        // 加上公参
        if (TestUtil.isLogSensitiveTestMode()) {
            LogUtil.d(TAG, "js origin args:" + args);
        }
        // Null here covers a missing context, an empty report, args that are not a non-empty JSON
        // array, failed compression or encryption, or any exception; for example origin "" ends as
        // {"data":"","ver":"1"} whatever args holds.
        String newOrigin = packWithCommonParams(TrackerConfigImpl.getInstance().getContext(), origin, args);
        if (newOrigin == null) {
            newOrigin = packJsonData(origin);
        }
        return newOrigin;
    }

    /**
     * 直接用json包装上报数据
     */
    public static String packJsonData(String origin) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("data", origin);
            // 标识此上报点为非加密数据
            jsonObject.put("ver", "1");
            return jsonObject.toString();
        } catch (JSONException e) {
            LogUtil.e(TAG, "pack post string error." + e.getMessage());
            return null;
        }
    }


    /**
     * 对上报数据 加公参 加壳加密
     *
     * @return {"data": base64数据, "ver": "3"}
     */
    public static String packWithCommonParams(Context context, String origin, String args) {
        if (context == null || TextUtils.isEmpty(origin)) {
            return null;
        }
        ArrayList<String> list;
        // Parsing throws for null or non-array args; the catch turns that into null, which sends
        // packPostData to the plain fallback.
        try {
            // 确保传的是合法的json数组
            JSONArray argsJson = new JSONArray(args);
            // 如果没有需要传的参数
            if (argsJson.length() == 0) {
                LogUtil.d(TAG, "js args is null, return!");
                return null;
            }
            list = new ArrayList<>();
            for (int i = 0; i < argsJson.length(); i++) {
                // optString gives the text form of each element, numbers included, and the whole
                // list, marked or not, goes on to addCommonParams.
                String header = argsJson.optString(i);
                if (header != null) {
                    list.add(header);
                }
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "add common params exception!", e);
            return null;
        }

        try {
            // A report that is not a JSON object, or whose filling failed, comes back unchanged
            // and is still compressed and encrypted, just without "vcodesdk".
            String newOrigin = addCommonParams(origin, list);
            if (newOrigin == null) {
                return null;
            }
            // Compression runs before encryption because encrypted bytes look random and barely
            // shrink; the logged size is the UTF-8 length before compression.
            byte[] originBytes = newOrigin.getBytes("UTF-8");
            if (TestUtil.isLogSensitiveTestMode()) {
                LogUtil.d(TAG, "js after add params:" + newOrigin);
            }
            LogUtil.d(TAG, "origin event size: " + originBytes.length);
            // 压缩
            byte[] result = ZipUtil.compress(originBytes);
            // A null from ZipUtil.compress skips this block and reaches the final return null,
            // which also leads to the plain fallback.
            if (result != null) {
                // 加密
                result = SecUtils.encryptData(result, null);
                if (result == null) {
                    LogUtil.e(TAG, "encrypt error!");
                    return null;
                }
                JSONObject jsonObject = new JSONObject();
                // Base64.DEFAULT breaks lines every 76 characters, so the value would otherwise
                // span several lines inside the JSON string.
                String encodeData = Base64.encodeToString(result, Base64.DEFAULT);
                // base64处理后，去掉换行符
                encodeData = encodeData.replaceAll("\n", "");
                jsonObject.put("data", encodeData);
                // js上报端点都是需要加密的
                jsonObject.put("ver", "3");
                return jsonObject.toString();
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "js handle data error", e);
        }
        return null;
    }

    /**
     * 添加公参到上报数据
     */
    public static String addCommonParams(String post, ArrayList<String> list) {
        // Text that fails the parse below leaves jsonObject null and is returned unchanged.
        if (TextUtils.isEmpty(post)) {
            return post;
        }

        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(post);
        } catch (Exception e) {
        }

        if (jsonObject != null) {
            try {
                PostEventDataDto dto = new PostEventDataDto();
                String modId = PackageUtil.getMyModuleId(TrackerConfigImpl.getInstance().getContext());

                DbHelper info = CommonParams.getVersionInfo(modId);
                // The full list reaches fillCommonParams, while the loop only acts on entries
                // holding "#@#", removed wherever it sits: "#@#did" becomes "did" and sets did,
                // "#@#x" becomes "x" and matches no case, and plain "did" is skipped.
                CommonParams.fillCommonParams(dto, ModuleIdManager.getModuleInfo(modId), info, list);
                //填充H5特有公参

                for (String header : list) {

                    if (header.contains("#@#")) {
                        header = header.replace("#@#", "");
                    } else {
                        continue;
                    }
                    switch (header) {
                        case "did":
                            dto.setDid(CommonParams.getImei(TrackerConfigImpl.getInstance().getContext()));
                            break;
                        case "e":
                            dto.setE(CommonParams.getEmmcId());
                            break;
                        case "sn":
                            dto.setSn(SystemUtil.getSN());
                            break;
                    }
                }

                //上报端的公参不需要
                dto.setMvn(null);
                dto.setMvc(null);
                dto.setMid(null);
                dto.setTr(null);
                dto.setCm(null);
                dto.setAdro(null);

                final JSONObject dataJson = new JSONObject(GsonUtils.toJson2(dto));
                // put replaces any "vcodesdk" key the report already had.
                jsonObject.put("vcodesdk", dataJson);
                return jsonObject.toString();
            } catch (Exception e) {
                // On failure the original text is returned, not null, so packing continues without
                // common parameters.
                LogUtil.e(TAG, "add common params exception.", e);
            }
        }
        return post;
    }

}
