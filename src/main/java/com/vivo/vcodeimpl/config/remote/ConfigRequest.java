/*
 * Builds an HTTP POST to the rule URL asking for one module's configs and parses the reply with
 * ConfigResponseParser. The JSON body names a request type letter chosen from the module type,
 * together with the module's version code and, for each locally cached config, its update and
 * check times, so the server can be told what is already held. Type 1 and 2 modules send only
 * their own config, while types 3 to 5 send every cached config of the same type.
 */
package com.vivo.vcodeimpl.config.remote;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.vivo.vcode.bean.ModuleInfo;
import com.vivo.vcode.tests.TestUtil;
import com.vivo.vcodecommon.RuleUtil;
import com.vivo.vcodecommon.logcat.LogUtil;
import com.vivo.vcodeimpl.common.CommonParams;
import com.vivo.vcodeimpl.common.GsonUtils;
import com.vivo.vcodeimpl.config.ConfigManager2;
import com.vivo.vcodeimpl.config.ModuleConfig;
import com.vivo.vcodeimpl.core.ModuleIdManager;
import com.vivo.vcodeimpl.http.HttpRequest;
import com.vivo.vcodeimpl.http.RequestParams;
import com.vivo.vcodeimpl.http.ResponseCallback;
import com.vivo.vcodeimpl.http.ResponseParser;
import com.vivo.vcodeimpl.net.RequestConfigDto;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

public class ConfigRequest extends HttpRequest<List<ModuleConfig>> {
    private static final String LOG_TAG = RuleUtil.genTag(ConfigRequest.class);

    public ConfigRequest(String moduleId,
                         @NonNull ResponseCallback<List<ModuleConfig>> callback) {
        super(moduleId, null, callback);
    }

    @NonNull
    @Override
    protected RequestParams getParams() {
        // The body is sent as plain UTF-8 JSON with neither encryption nor compression, to
        // whatever URL ConfigManager2.getRuleUrl returns.
        RequestParams requestParams = new RequestParams.Builder()
                .setContentType("application/json;charset=utf-8")
                .setUrl(ConfigManager2.getRuleUrl())
                .setEncrypted(false)
                .setCompressed(false)
                .build();
        return requestParams;
    }

    @Override
    protected byte[] getPostData() throws UnsupportedEncodingException {
        String request = sendRequest();
        // A null body results when sendRequest builds nothing, for example when the module id is
        // unknown to ModuleIdManager.
        if (!TextUtils.isEmpty(request)) {
            return request.getBytes("UTF-8");
        } else {
            return null;
        }
    }

    /**
     * Only builds and returns the JSON body and does no network work itself; it returns null when
     * no module info exists.
     */
    private String sendRequest() {
        ModuleInfo moduleInfo = ModuleIdManager.getModuleInfo(this.moduleId);
        LogUtil.i(LOG_TAG, "request config " + moduleInfo);
        if (moduleInfo == null) {
            LogUtil.e(LOG_TAG, "get post string error");
            return null;
        }
        String moduleId = moduleInfo.getModuleId();
        int type = moduleInfo.getType();
        // request type letter sent to the server, "A" unless the module type maps to another
        String requestType = "A";
        List<ModuleConfig> moduleConfigs = null;
        // Types 1 and 2 keep the letter "A" and send their own cached config, types 3, 4 and 5
        // send all configs of the same type with "F", "N" and "K", and any other type sends "A"
        // with no module list.
        switch (type) {
            case 1:
            case 2:
                ModuleConfig moduleConfig = ConfigManager2.getInstance().getModuleConfig(moduleId);
                if (moduleConfig != null) {
                    moduleConfigs = new ArrayList<>(1);
                    moduleConfigs.add(moduleConfig);
                }
                break;

            case 3:
                moduleConfigs = ConfigManager2.getInstance().getConfigsOfSameType(moduleId);
                requestType = "F";
                break;
            case 4:
                moduleConfigs = ConfigManager2.getInstance().getConfigsOfSameType(moduleId);
                requestType = "N";
                break;
            case 5:
                moduleConfigs = ConfigManager2.getInstance().getConfigsOfSameType(moduleId);
                requestType = "K";
                break;
        }

        RequestConfigDto configDto = new RequestConfigDto();
        CommonParams.fillRequestConfig(configDto);
        configDto.setType(requestType);
        configDto.setVs(moduleInfo.getVersionCode());

        LogUtil.d(LOG_TAG, " local moduleConfigs = " + moduleConfigs);
        if (moduleConfigs != null && moduleConfigs.size() != 0) {
            List<RequestConfigDto.RequestModuleDto> moduleDtos = new ArrayList<>();
            for (int i = 0; i < moduleConfigs.size(); i++) {
                ModuleConfig moduleConfig = moduleConfigs.get(i);
                RequestConfigDto.RequestModuleDto moduleDto = new RequestConfigDto.RequestModuleDto();
                // A cached config is trusted only if it was stored for the module's current
                // version. With a cached version of "1.0" and an installed version of "1.1", it
                // sends ctime 0, ptime 0 and version "1.1". The comparison always uses the
                // requesting module's version, even for the other modules in a same-type list.
                if (TextUtils.equals(moduleInfo.getVersionCode(), moduleConfig.getModuleVersion())) {
                    moduleDto.setCtime(moduleConfig.getUpdateTime());
                    moduleDto.setPtime(moduleConfig.getLastCheckTime());
                    moduleDto.setModuleVersion(moduleConfig.getModuleVersion());
                } else {
                    moduleDto.setCtime(0L);
                    moduleDto.setPtime(0L);
                    moduleDto.setModuleVersion(moduleInfo.getVersionCode());
                }

                // The mid comes from each config, so in a same-type list every entry keeps its own
                // module id.
                moduleDto.setMid(moduleConfig.getModuleId());
                moduleDtos.add(moduleDto);
            }
            configDto.setMdls(moduleDtos);
        } else if (type == 1 || type == 2) {
            List<RequestConfigDto.RequestModuleDto> moduleDtos = new ArrayList<>(1);
            RequestConfigDto.RequestModuleDto moduleDto = new RequestConfigDto.RequestModuleDto();
            moduleDto.setCtime(0L);
            moduleDto.setPtime(0L);
            moduleDto.setMid(moduleInfo.getModuleId());
            moduleDto.setModuleVersion(moduleInfo.getVersionCode());
            moduleDtos.add(moduleDto);
            configDto.setMdls(moduleDtos);
        }
        String json = GsonUtils.toJson2(configDto);
        // The full request body is logged only in sensitive test mode.
        if (TestUtil.isLogSensitiveTestMode()) {
            LogUtil.i(LOG_TAG, "moduleId = " + moduleId + " requestParams = " + json);
        }
        return json;
    }

    @NonNull
    @Override
    protected ResponseParser<List<ModuleConfig>> getParser() {
        // A new parser is created for each request and given the module id, which it uses when it
        // reports an empty reply.
        return new ConfigResponseParser(moduleId);
    }

    @Override
    protected int getRequestType() {
        return 1;
    }
}
