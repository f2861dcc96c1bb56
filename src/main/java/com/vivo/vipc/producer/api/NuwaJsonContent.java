/*
 * Holds two ordered lists, value updates and function calls, and converts them to and from a JSON
 * object with "updateCommonValues" and "functions" arrays. Instances come from the no-argument
 * constructor, from staticFrom parsing a JSONObject, or from Builder, whose setters each append
 * one entry and whose build() hands its lists to the new object. Converting each element is left
 * to UpdateCommonValuesBean and FunctionsBean.
 */
package com.vivo.vipc.producer.api;

import android.view.View;

import com.vivo.vipc.internal.producer.nuwa.ArgsBean;
import com.vivo.vipc.internal.producer.nuwa.FunctionsBean;
import com.vivo.vipc.internal.producer.nuwa.JsonFormat;
import com.vivo.vipc.internal.producer.nuwa.UpdateCommonValuesBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NuwaJsonContent implements JsonFormat {
    /**
     * Both lists are public and mutable, and fromJsonObj and toJsonObj read and append to them
     * directly, so neither may be set to null.
     */
    public List<UpdateCommonValuesBean> updateCommonValues;
    public List<FunctionsBean> functions;

    public NuwaJsonContent() {
        updateCommonValues = new ArrayList<>();
        functions = new ArrayList<>();
    }

    /**
     * Keeps the builder's own list instances, so entries added through the same Builder after
     * build() also show up in this object.
     */
    private NuwaJsonContent(Builder builder) {
        updateCommonValues = builder.updateCommonValues;
        functions = builder.functions;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    /**
     * Starts from empty lists, so the result holds exactly the parsed entries; a null argument
     * yields an object with two empty lists.
     */
    public static NuwaJsonContent staticFrom(JSONObject jsonObject) {
        NuwaJsonContent nuwaJsonContent = new NuwaJsonContent();
        nuwaJsonContent.fromJsonObj(jsonObject);
        return nuwaJsonContent;
    }

    @Override
    public void fromJsonObj(JSONObject jsonObject) {
        // A null object leaves the lists untouched; parsed entries are appended after any already
        // present, so parsing twice into one instance duplicates them.
        if (jsonObject == null) return;

        JSONArray updateCommonValuesTmp = jsonObject.optJSONArray("updateCommonValues");
        // A missing key or a non-array value gives null from optJSONArray and is skipped; elements
        // keep their array order.
        if (updateCommonValuesTmp != null && updateCommonValuesTmp.length() > 0) {
            for (int i = 0; i < updateCommonValuesTmp.length(); i++) {
                // optJSONObject yields null for an element that is not an object, and that null is
                // passed on to staticFrom.
                updateCommonValues.add(UpdateCommonValuesBean.staticFrom(updateCommonValuesTmp.optJSONObject(i)));
            }
        }
        JSONArray functionsTmp = jsonObject.optJSONArray("functions");
        if (functionsTmp != null && functionsTmp.length() > 0) {
            for (int i = 0; i < functionsTmp.length(); i++) {
                functions.add(FunctionsBean.staticFrom(functionsTmp.optJSONObject(i)));
            }
        }
    }

    @Override
    public JSONObject toJsonObj() throws JSONException {
        JSONObject jsonObject = new JSONObject();

        // Both keys are always written, as empty arrays when the lists are empty, so a fresh
        // object serializes with both keys mapped to [].
        JSONArray updateCommonValuesTmp = new JSONArray();
        for (UpdateCommonValuesBean updateCommonValue : updateCommonValues) {
            // A JSONException from any element's toJsonObj propagates, and no partial object is
            // returned.
            updateCommonValuesTmp.put(updateCommonValue.toJsonObj());
        }
        jsonObject.putOpt("updateCommonValues", updateCommonValuesTmp);
        JSONArray functionsTmp = new JSONArray();
        for (FunctionsBean function : functions) {
            functionsTmp.put(function.toJsonObj());
        }
        jsonObject.putOpt("functions", functionsTmp);

        return jsonObject;
    }

    @Override
    public String toString() {
        return "NuwaJsonContent{" +
                "updateCommonValues=" + updateCommonValues +
                ", functions=" + functions +
                '}';
    }

    /**
     * Collects entries in call order; each setter appends one element and returns this for
     * chaining.
     */
    public final static class Builder {
        private List<UpdateCommonValuesBean> updateCommonValues;
        private List<FunctionsBean> functions;

        private Builder() {
            updateCommonValues = new ArrayList<>();
            functions = new ArrayList<>();
        }

        /**
         * Adds a value update of type "text" for target str; the two-argument form passes null as
         * the last value.
         */
        public final Builder setText(String str, String str2, String str3) {
            this.updateCommonValues.add(UpdateCommonValuesBean.staticFrom(str, "text", str2, str3));
            return this;
        }

        public final Builder setArgs(String str, List<ArgsBean> list) {
            // Records the caller's argument list under the function name "setVisibility", whatever
            // the arguments hold.
            this.functions.add(FunctionsBean.staticFrom(str, "setVisibility", list));
            return this;
        }

        public final Builder setImg(String str, String str2) {
            this.updateCommonValues.add(UpdateCommonValuesBean.staticFrom(str, "image", str2, null));
            return this;
        }

        /**
         * Same as the two-argument setImg, but with a fourth value passed through instead of null.
         */
        public final Builder setImg(String str, String str2, String str3) {
            this.updateCommonValues.add(UpdateCommonValuesBean.staticFrom(str, "image", str2, str3));
            return this;
        }

        public final Builder setGone(String str) {
            // Stores View.GONE as a string, so setGone("a") adds a "setVisibility" call on "a"
            // with one Integer argument "8"; setInvisible and setVisible differ only in that
            // value, "4" and "0".
            this.functions.add(FunctionsBean.staticFrom(str, "setVisibility", ArgsBean.staticFrom("Integer", String.valueOf(View.GONE))));
            return this;
        }

        public final Builder setText(String str, String str2) {
            this.updateCommonValues.add(UpdateCommonValuesBean.staticFrom(str, "text", str2, null));
            return this;
        }

        public final Builder setInvisible(String str) {
            this.functions.add(FunctionsBean.staticFrom(str, "setVisibility", ArgsBean.staticFrom("Integer", String.valueOf(View.INVISIBLE))));
            return this;
        }

        public final Builder setVisible(String str) {
            this.functions.add(FunctionsBean.staticFrom(str, "setVisibility", ArgsBean.staticFrom("Integer", String.valueOf(View.VISIBLE))));
            return this;
        }

        /**
         * Can be called more than once, and every result shares this builder's two lists.
         */
        public final NuwaJsonContent build() {
            return new NuwaJsonContent(this);
        }
    }

}
