/*
 * Handles clicks on Nuwa cards. When a NuwaTag is found on the clicked view or an ancestor, the
 * click is forwarded as an event to the app that owns the card. When the action value is a
 * deep-link action, the link is opened. The ancestor walk depends on the NuwaTag that the LiveData
 * overload of NuwaApiImpl.createAndBindCard places on the parent.
 */
package com.vivo.vipc.internal.consumer.nuwa;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.vivo.nuwaengine.resolve.ActionInfo;
import com.vivo.nuwaengine.update.OnCardContentChangeListener;
import com.vivo.vipc.internal.livedata.LiveDataMananger;
import com.vivo.vipc.internal.utils.LogUtils;

public class NuwaCardClickHandler implements OnCardContentChangeListener {
    private static final String TAG = "NuwaCardClickHandler";
    private static final String DEEP_LINK_TAG = "deeplink";

    private Context mContext;


    public NuwaCardClickHandler(Context context) {
        mContext = context;
    }

    /**
     * Walks from the view up through ViewGroup parents and returns the first plain tag that is a
     * NuwaTag, or null at the top; the keyed NOTIFICATION_TAG tag is not looked at.
     */
    private NuwaTag findNuwaTag(View view) {
        do {
            Object obj = view.getTag();
            if (obj instanceof NuwaTag) {
                return (NuwaTag) obj;
            }

            ViewParent parent = view.getParent();
            if (parent != view && parent instanceof ViewGroup) {
                view = (View) parent;
            } else {
                view = null;
            }
        } while (view != null);

        return null;
    }

    @Override
    public boolean onCardClicked(View view, ActionInfo action, String actionValue) {
        LogUtils.d(TAG, "action.id: " + action.getId() + ",action.value: " + action.getValue() + ", valueId : " + actionValue);

        NuwaTag nuwaTag = findNuwaTag(view);
        if (nuwaTag != null) {
            // The event carries the clicked element's action id and the JSON the card was created
            // with, and goes to the package, schema and cmd recorded in the tag.
            ContentValues values = new ContentValues();
            values.put("viewId", action.getId());
            values.put("nuwaJsonContent", nuwaTag.getNuwaString());
            LiveDataMananger.getInstance().sendEvent(view.getContext(), nuwaTag.getTargetPackageName(), nuwaTag.getSchema(), nuwaTag.getCmd(), "___NUWA_VIEW_ON_CLICK", values);
        }

        // The match ignores case, so "DeepLink" also counts; actionValue is parsed as the URI to
        // open.
        if (action.getValue().toLowerCase().equals(DEEP_LINK_TAG)) {
            try {
                Uri uri = Uri.parse(actionValue);
                Intent intent = new Intent();
                intent.setData(uri);
                // NEW_TASK is set because mContext may not be an Activity context. A parse or
                // start failure is only logged, and true is returned either way to mark the click
                // as handled.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);
            } catch (Exception e) {
                LogUtils.w(TAG, e);
            }
            return true;
        }

        return false;
    }

    @Override
    public void onCardComponentVisibilityChanged(View view, int visibilityStatus) {

    }
}
