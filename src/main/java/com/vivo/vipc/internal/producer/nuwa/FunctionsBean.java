/*
 * A function call descriptor with an id, a function name and an ordered list of ArgsBean
 * arguments. It can be built directly or from a JSONObject, and toJsonObj serializes the arguments
 * as a "args" array. Each argument is converted through ArgsBean's own JSON methods.
 */
package com.vivo.vipc.internal.producer.nuwa;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class FunctionsBean implements JsonFormat {

    public String id;
    public String function;
    /**
     * Initialized to an empty list, so add and addAll in the factories never meet a null list.
     */
    public List<ArgsBean> args = new ArrayList<>();

    /**
     * The single argument is added even when it is null, which makes toJsonObj throw
     * NullPointerException later.
     */
    public static FunctionsBean staticFrom(String id, String function, ArgsBean arg) {
        FunctionsBean bean = new FunctionsBean();
        bean.id = id;
        bean.function = function;
        bean.args.add(arg);
        return bean;
    }

    /**
     * addAll copies the caller's elements into this bean's own list; a null list throws
     * NullPointerException.
     */
    public static FunctionsBean staticFrom(String id, String function, List<ArgsBean> args) {
        FunctionsBean bean = new FunctionsBean();
        bean.id = id;
        bean.function = function;
        bean.args.addAll(args);
        return bean;
    }

    public static FunctionsBean staticFrom(JSONObject jobj) {
        FunctionsBean bean = new FunctionsBean();
        bean.fromJsonObj(jobj);
        return bean;
    }

    @Override
    public final void fromJsonObj(JSONObject jobj) {
        if (jobj == null)
            return;

        this.id = jobj.optString("id");
        this.function = jobj.optString("function");

        JSONArray jarr = jobj.optJSONArray("args");
        if (jarr != null && jarr.length() > 0) {
            for (int idx = 0; idx < jarr.length(); idx++) {
                // An element that is not an object yields null, and ArgsBean.staticFrom(null) then
                // adds a bean whose fields are both null.
                JSONObject jobj1 = jarr.optJSONObject(idx);
                this.args.add(ArgsBean.staticFrom(jobj1));
            }
        }
    }

    @Override
    public final JSONObject toJsonObj() throws JSONException {
        JSONObject jobj = new JSONObject();
        jobj.putOpt("id", this.id);
        jobj.putOpt("function", this.function);

        // "args" is always written, as an empty array when there are no arguments.
        JSONArray jarr = new JSONArray();
        for (ArgsBean bean: this.args) {
            jarr.put(bean.toJsonObj());
        }
        jobj.putOpt("args", jarr);
        return jobj;
    }

    @Override
    public final String toString() {
        return "FunctionsBean{" +
                "id='" + id + '\'' +
                ", function='" + function + '\'' +
                ", args=" + args +
                '}';
    }
}
