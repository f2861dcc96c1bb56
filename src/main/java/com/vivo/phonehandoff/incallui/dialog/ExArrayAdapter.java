/*
 * ArrayAdapter for the VoiceChooseDialog list that restyles each row for the current theme. Every
 * constructor passes straight through to ArrayAdapter, and getView recolors the row text and swaps
 * its check mark when the row is a CheckedTextView.
 */
package com.vivo.phonehandoff.incallui.dialog;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.vivo.phonehandoff.util.NightModeUtil;

import java.util.List;

/**
 * Extends the raw ArrayAdapter type, so T only constrains the constructor arguments.
 */
public class ExArrayAdapter<T> extends ArrayAdapter {
    private static final String TAG = "ExArrayAdapter";
    public ExArrayAdapter(Context context, int resource) {
         super(context,resource);
    }

    public ExArrayAdapter(Context context, int resource, int textViewResourceId) {
       super(context,resource,textViewResourceId);
    }

    public ExArrayAdapter(Context context, int resource, T[] objects) {
        super(context,resource,objects);
    }

    public ExArrayAdapter(Context context, int resource, int textViewResourceId, T[] objects) {
        super(context,resource,textViewResourceId,objects);
    }

    public ExArrayAdapter(Context context, int resource, List<T> objects) {
        super(context, resource , objects);
    }

    public ExArrayAdapter(Context context, int resource, int textViewResourceId, List<T> objects) {
        super(context , resource, textViewResourceId, objects);
    }
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        // Super binds the item text into a new or recycled view; color and check mark are set
        // again on every call because a recycled row keeps whatever was set on it before.
        View localView = super.getView(position, convertView, parent);
        if(localView instanceof CheckedTextView) {
            CheckedTextView checkedTextView = (CheckedTextView)localView;
            if (NightModeUtil.isNightMode(getContext())) {
                checkedTextView.setTextColor(Color.WHITE);
            } else {
                checkedTextView.setTextColor(Color.BLACK);
            }
            // getIdentifier looks the drawable up by name in another package and returns 0 when it
            // is not found, in which case the row keeps the check mark from its own layout.
            int drawRes = localView.getContext().getResources().getIdentifier(
                    "vigour_btn_radio_light", "drawable", "vivo");
            if(drawRes != 0) {
                checkedTextView.setCheckMarkDrawable(drawRes);
            }
        }
        return localView;
    }
}
