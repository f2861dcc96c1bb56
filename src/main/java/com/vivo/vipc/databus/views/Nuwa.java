/*
 * Parcelable holder of a card path and its JSON content string. It can be sent through a Parcel
 * and later turned into a bound View by the API obtained from NuwaApiManager.
 */
package com.vivo.vipc.databus.views;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.vivo.vipc.internal.consumer.NuwaApiManager;
import com.vivo.vipc.internal.utils.LogUtils;
import com.vivo.vipc.producer.api.NuwaJsonContent;

import org.json.JSONException;

public class Nuwa implements Parcelable {

    String path;
    String content;


    /**
     * Reads fields in the same order writeToParcel writes them; changing one order without the
     * other breaks decoding.
     */
    protected Nuwa(Parcel in) {
        path = in.readString();
        content = in.readString();
    }

    public Nuwa(String path, NuwaJsonContent nuwaJsonContent) {
        this.path = path;
        try {
            // If the JSON conversion fails the error is only logged and content stays null.
            this.content = nuwaJsonContent.toJsonObj().toString();
        } catch (JSONException e) {
            LogUtils.e("Nuwa", e.getMessage());
        }
    }

    public View createAndBindCard(@NonNull Context context, @Nullable ViewGroup parent) {
        // Uses the application context to get the API but passes the caller's context for creating
        // the view.
        return NuwaApiManager.from(context.getApplicationContext())
                .getNuwaApi()
                .createAndBindCard(context, parent, path, content);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(path);
        dest.writeString(content);
    }

    public static final Creator<Nuwa> CREATOR = new Creator<Nuwa>() {
        @Override
        public Nuwa createFromParcel(Parcel in) {
            return new Nuwa(in);
        }

        @Override
        public Nuwa[] newArray(int size) {
            return new Nuwa[size];
        }
    };

    @Override
    public String toString() {
        return "Nuwa{" +
                "path='" + path + '\'' +
                ", content='" + content + '\'' +
                '}';
    }

}
