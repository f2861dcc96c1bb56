/*
 * Masks sensitive values in an event's parameters according to the desensitization rule configured
 * for that event. The public entry copies the parameters and passes each value whose key starts
 * with "_s_" and is non-empty to a private pipeline, together with the rule string. The pipeline
 * parses the rule JSON into entities sorted by descending priority. Each entity adds marks to one
 * MaskedText over the value, and the rendered text replaces the value. The copy then replaces the
 * event's parameters as a whole, and a single shared instance is reached through getInstance.
 */
package com.vivo.vcodeimpl.desen;

import android.text.TextUtils;

import androidx.annotation.Keep;

import com.vivo.vcode.bean.SingleEvent;
import com.vivo.vcodecommon.RuleUtil;
import com.vivo.vcodecommon.logcat.LogUtil;
import com.vivo.vcodeimpl.config.ConfigManager2;
import com.vivo.vcodeimpl.config.ModuleConfig;
import com.vivo.vcodeimpl.desen.entity.Entity;
import com.vivo.vcodeimpl.log.DebugLogger2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

@Keep
public class DesenManager {

    public static final String TAG = RuleUtil.genTag(DesenManager.class.getSimpleName());

    private static class InstanceHolder {
        private static DesenManager instance = new DesenManager();
    }

    public static DesenManager getInstance() {
        return InstanceHolder.instance;
    }

    private DesenManager() {
    }

    public void deSensitization(SingleEvent singleEvent) {
        Map<String, String> eventParams = singleEvent.getParams();
        if (eventParams == null) {
            return;
        }

        // Without an event config, or with an empty rule string, the event is left untouched and
        // nothing is copied.
        ModuleConfig.EventConfig eventConfig = ConfigManager2.getInstance().getEventConfig(singleEvent.getModuleId(), singleEvent.getEventId());
        if (eventConfig == null || TextUtils.isEmpty(eventConfig.getDesensitize())) {
            return;
        }

        LogUtil.d(TAG, "do desen");

        // 在副本上脱敏，原参数集合不被修改，完成后整体替换
        Map<String, String> tempEventParams = new HashMap<>(eventParams);

        // The loop only puts keys that are already present, which replaces values without changing
        // the map's structure, so iterating keySet stays valid. Keys without the "_s_" prefix and
        // empty values are carried over unchanged.
        for (String key : tempEventParams.keySet()) {
            if (key != null && key.startsWith("_s_")) {
                String value = tempEventParams.get(key);
                if (!TextUtils.isEmpty(value)) {
                    DebugLogger2.log(TAG, key + " , before desen = " + value);
                    // The rule string is parsed again for each matching key.
                    String afterDesen = getInstance().deSensitization(value, eventConfig.getDesensitize());
                    DebugLogger2.log(TAG, key + " , after desen = " + afterDesen);
                    tempEventParams.put(key, afterDesen);
                }
            }
        }

        singleEvent.setParams(tempEventParams);
    }

    /**
     * 返回脱敏后的字符串，根据配置的规则。
     *
     * @param context         待脱敏的字符串。
     * @param configDesenRule 脱敏规则。
     * @return 脱敏后的字符串。
     */
    private String deSensitization(String context, String configDesenRule) {
        LogUtil.d(TAG, "deSensitization");
        long startTime = System.currentTimeMillis();
        // A null entity list from an empty or malformed rule makes the overload below return the
        // value unchanged.
        String result = deSensitization(context, parseEntitiesByConfig(configDesenRule));
        long cost = System.currentTimeMillis() - startTime;
        LogUtil.i(TAG, "desen cost time = " + cost + " ms");
        return result;
    }

    /**
     * 根据配置，将配置转换为实体对象列表
     */
    private List<Entity> parseEntitiesByConfig(String jsConfig) {
        LogUtil.d(TAG, "parseEntitiesByConfig");
        if (TextUtils.isEmpty(jsConfig)) {
            return null;
        }

        try {
            // The rule is a JSON object whose keys are entity types and whose values are strategy
            // names, e.g. {"email":"mask","creditCard":"hmacSha256"}. Unknown types make
            // createEntity return null and are dropped, and malformed JSON lands in the catch and
            // yields null.
            JSONObject jsonObject = new JSONObject(jsConfig);
            List<Entity> entityList = new ArrayList<>();
            Iterator<String> iterator = jsonObject.keys();
            while (iterator.hasNext()) {
                String entityType = iterator.next();
                if (!TextUtils.isEmpty(entityType)) {
                    String strategyType = jsonObject.optString(entityType);
                    Entity entity = EntityFactory.getInstance().createEntity(entityType, strategyType);
                    if (entity != null) {
                        entityList.add(entity);
                    }
                }
            }
            // 按优先级从高到低排序，null 排在最后
            Collections.sort(entityList, new Comparator<Entity>() {
                @Override
                public int compare(Entity o1, Entity o2) {
                    if (o1 == null || o2 == null) {
                        return (o1 == null) ? 1 : -1;
                    }
                    // Higher priority sorts first, so with address (1000), creditCard (500) and
                    // email (200) configured the list runs address, creditCard, email. Each later
                    // entity searches only the segments that earlier ones left unmarked.
                    return o1.getPriority() > o2.getPriority() ? -1 : 1;
                }
            });
            return entityList;
        } catch (Exception e) {
            LogUtil.e(TAG, "parseEntitiesByConfig error", e);
            return null;
        }

    }

    /**
     * 返回脱敏后的字符串，根据配置的Entity列表。
     */
    private String deSensitization(String content, List<Entity> entities) {
        if (TextUtils.isEmpty(content)){
            return content;
        }
        if (entities == null || entities.size() == 0) {
            return content;
        }

        try {
            // MaskedText throws NullPointerException for whitespace-only content such as "   ",
            // which TextUtils.isEmpty lets through. The catch below then returns the content
            // unchanged, as it does for any exception thrown inside an entity.
            MaskedText maskedText = new MaskedText(content);
            for (Entity entity : entities) {
                entity.applyMarks(maskedText);
            }
            return maskedText.render();
        } catch (Exception e) {
            LogUtil.e(TAG, "desen error", e);
        }

        return content;
    }

}
