/*
 * A name/value pair, read from and written to a JSONObject with the keys "primitive" and "value",
 * and used as one argument in FunctionsBean.
 */
package com.vivo.vipc.internal.producer.nuwa;

import org.json.JSONException;
import org.json.JSONObject;

public final class ArgsBean implements JsonFormat {

    public String primitive;
    public String value;

    public static ArgsBean staticFrom(String primitive, String value) {
        ArgsBean bean = new ArgsBean();
        bean.primitive = primitive;
        bean.value = value;
        return bean;
    }

    public static ArgsBean staticFrom(JSONObject jobj) {
        ArgsBean bean = new ArgsBean();
        bean.fromJsonObj(jobj);
        return bean;
    }

    @Override
    public final void fromJsonObj(JSONObject jobj) {
        if (jobj == null)
            return;

        this.primitive = jobj.optString("primitive");
        this.value = jobj.optString("value");
    }

    @Override
    public final JSONObject toJsonObj() throws JSONException {
        JSONObject jobj = new JSONObject();
        jobj.putOpt("primitive", this.primitive);
        jobj.putOpt("value", this.value);
        return jobj;
    }

    @Override
    public final String toString() {
        return "ArgsBean{" +
                "primitive='" + primitive + '\'' +
                ", value='" + value + '\'' +
                '}';
    }
}
