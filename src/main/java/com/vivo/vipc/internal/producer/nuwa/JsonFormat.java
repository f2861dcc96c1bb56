/*
 * Contract for beans that fill themselves from a JSONObject and serialize back to one.
 */
package com.vivo.vipc.internal.producer.nuwa;

import org.json.JSONException;
import org.json.JSONObject;

public interface JsonFormat {
    void fromJsonObj(JSONObject jobj);
    JSONObject toJsonObj() throws JSONException;
}
