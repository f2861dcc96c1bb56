/*
 * Feeds the features ListView with up to three Function rows, each showing an icon, a title and an
 * introduction. updateFunctions copies the caller's list, cut to its first three items, and
 * refreshes the view. getView inflates a left-to-right or right-to-left row layout and keeps its
 * child views in a ViewHolder tag. It then forces the row height from a dimension resource and
 * starts an ImageLoader download for the icon.
 */
package com.vivo.tipssdk.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.vivo.tipssdk.data.Function;
import com.vivo.tipssdk.util.EnvConfig;
import com.vivo.tipssdk.util.ImageLoader;
import com.vivo.tipssdk.util.Logger;

import java.util.ArrayList;
import java.util.List;

public final class FunctionAdapter extends BaseAdapter {
    /**
     * Contents are copied in, so later changes to the caller's list do not change the rows.
     */
    private List<Function> functions = new ArrayList();

    // shows at most the first three functions
    final void updateFunctions(List<Function> appFunctions) {
        // Null or empty input returns early, keeping the current rows without a refresh. With five
        // items, subList(0, 3) copies items 0 to 2.
        if (appFunctions == null || appFunctions.isEmpty()) {
            return;
        }
        this.functions.clear();
        List<Function> updateFunctions = appFunctions.size() > 3 ? appFunctions.subList(0, 3) : appFunctions;
        this.functions.addAll(updateFunctions);
        notifyDataSetChanged();
    }

    @Override
    public final int getCount() {
        List<Function> list = this.functions;
        return list == null ? 0 : list.size();
    }

    @Override
    public final Function getItem(int position) {
        // There is no bounds check, so position must be below getCount().
        return this.functions.get(position);
    }

    @Override
    public final long getItemId(int position) {
        return (long) position;
    }

    @Override
    public final View getView(int position, View view, ViewGroup parent) {
        Context context = parent.getContext();
        if (context == null) {
            return null;
        }
        ViewHolder vh;
        // A recycled row already carries its ViewHolder in its tag, so the child views are looked
        // up only once per inflated row.
        if (view == null) {
            int layoutId = EnvConfig.getResourceId(context, "layout", "tips_sdk_layout_dialog_item");
            // The mirrored layout is chosen only at inflation, so a recycled view keeps the layout
            // it was created with.
            if (EnvConfig.isRtl(context)) {
                layoutId = EnvConfig.getResourceId(context, "layout", "tips_sdk_layout_dialog_item_rtl");
            }
            // The row is inflated without a parent, so its root layout params are dropped; the
            // block below supplies them.
            view = LayoutInflater.from(context).inflate(layoutId, null);
            vh = new ViewHolder(view);
            view.setTag(vh);
        } else {
            vh = (ViewHolder) view.getTag();
        }
        try {
            ViewGroup.LayoutParams params = view.getLayoutParams();
            // A view inflated without a parent has no layout params, so full-width (-1),
            // wrap-content (-2) params are created here. The height is then overwritten with the
            // dimension resource.
            if (params == null) {
                params = new ViewGroup.LayoutParams(-1, -2);
            }
            int heightId = EnvConfig.getResourceId(context, "dimen", "tips_sdk_dialog_item_height");
            // getDimension returns pixels as a float, which is truncated to int.
            params.height = (int) context.getResources().getDimension(heightId);
            view.setLayoutParams(params);
        } catch (Exception e) {
            Logger.error("DiologAdapter", e);
        }
        int iconWidthId = EnvConfig.getResourceId(context, "dimen", "tips_sdk_dialog_item_icon_width");
        int iconHeightId = EnvConfig.getResourceId(context, "dimen", "tips_sdk_dialog_item_icon_height");
        // The icon size in pixels is handed to ImageLoader, which uses it to pick a downsampling
        // factor.
        int iconWidth = (int) context.getResources().getDimension(iconWidthId);
        int iconHeight = (int) context.getResources().getDimension(iconHeightId);
        Function function = this.functions.get(position);
        if (function != null) {
            String title = function.getFunName();
            String content = function.getFunIntroduction();
            String iconUrl = function.getFunIcon();
            // Values that are empty or only whitespace leave the field untouched; otherwise the
            // trimmed text is set.
            if (!TextUtils.isEmpty(title) && !TextUtils.isEmpty(title.trim())) {
                vh.setTextIfNotEmpty(vh.title, title.trim());
            }
            if (!TextUtils.isEmpty(content) && !TextUtils.isEmpty(content.trim())) {
                vh.setTextIfNotEmpty(vh.content, content.trim());
            }
            if (!(TextUtils.isEmpty(iconUrl) || TextUtils.isEmpty(iconUrl.trim()) || vh.icon == null)) {
                // The trimmed URL serves as both the download address and the cache key.
                ImageLoader.getInstance().loadImage(vh.icon, iconUrl.trim(), iconWidth, iconHeight);
            }
        }
        return view;
    }

    private static final class ViewHolder {
        private ImageView icon;
        private TextView title;
        private TextView content;

        ViewHolder(View convertView) {
            Context context = convertView.getContext();
            // With no context, all three fields stay null; setTextIfNotEmpty and the icon check
            // both tolerate that.
            if (context == null) {
                return;
            }
            this.icon = (ImageView) convertView.findViewById(EnvConfig.getResourceId(context, "id", "tips_sdk_item_icon"));
            this.title = (TextView) convertView.findViewById(EnvConfig.getResourceId(context, "id", "tips_sdk_item_title"));
            this.content = (TextView) convertView.findViewById(EnvConfig.getResourceId(context, "id", "tips_sdk_item_content"));
        }

        private void setTextIfNotEmpty(TextView textView, String text) {
            if (textView != null && !TextUtils.isEmpty(text)) {
                textView.setText(text);
            }
        }
    }
}
