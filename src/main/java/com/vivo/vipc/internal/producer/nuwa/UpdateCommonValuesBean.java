/*
 * A record of one common value update, holding an id, a type, a value and a valueId, that converts
 * to and from a JSONObject under the same four key names. Missing keys read back as "" and null
 * fields are left out of the output. toString hides the value unless LogUtils.sLogPiiEnable is
 * set.
 */
package com.vivo.vipc.internal.producer.nuwa;

import com.vivo.vipc.internal.utils.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

public final class UpdateCommonValuesBean implements JsonFormat {
    public String id;
    public String type;
    public String value;
    public String valueId;

    public static UpdateCommonValuesBean staticFrom(String id, String type, String value, String valueId) {
        UpdateCommonValuesBean bean = new UpdateCommonValuesBean();
        bean.id = id;
        bean.type = type;
        bean.value = value;
        bean.valueId = valueId;
        return bean;
    }

    public static UpdateCommonValuesBean staticFrom(JSONObject jobj) {
        UpdateCommonValuesBean bean = new UpdateCommonValuesBean();
        bean.fromJsonObj(jobj);
        return bean;
    }

    @Override
    public final void fromJsonObj(JSONObject jobj) {
        if (jobj == null)
            return;

        this.id = jobj.optString("id");
        this.type = jobj.optString("type");
        this.value = jobj.optString("value");
        this.valueId = jobj.optString("valueId");
    }

    @Override
    public final JSONObject toJsonObj() throws JSONException {
        JSONObject jobj = new JSONObject();
        jobj.putOpt("id", this.id);
        jobj.putOpt("type", this.type);
        jobj.putOpt("value", this.value);
        jobj.putOpt("valueId", this.valueId);
        return jobj;
    }

    @Override
    public final String toString() {
        final StringBuilder sb = new StringBuilder("UpdateCommonValuesBean{");
        sb.append("id='").append(id).append('\'');
        sb.append(", type='").append(type).append('\'');
        sb.append(", valueId='").append(valueId).append('\'');
        // The value is printed only when the personal-data logging flag is on; id, type and
        // valueId are always printed.
        if (LogUtils.sLogPiiEnable) {
            sb.append(", value='").append(value).append('\'');
        }
        sb.append('}');
        return sb.toString();
    }
}
