/*
 * Shows a dialog listing up to three features, anchored at the bottom of the screen at full width.
 * The constructor holds the activity only through a weak reference. onCreate inflates the layout,
 * wires the title and buttons and sizes the window, and it does nothing if the activity is gone.
 * setData feeds the list to FunctionAdapter, and show() tells the report listener which buttons
 * are visible. onDetachedFromWindow unhooks the buttons and cancels icon loads and the pending
 * feature request.
 */
package com.vivo.tipssdk.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TextView;

import com.vivo.tipssdk.callback.DialogEventListener;
import com.vivo.tipssdk.callback.DialogReportListener;
import com.vivo.tipssdk.data.FeatureInfoRequester;
import com.vivo.tipssdk.data.Function;
import com.vivo.tipssdk.util.EnvConfig;
import com.vivo.tipssdk.util.ImageLoader;
import com.vivo.tipssdk.util.Logger;
import com.vivo.tipssdk.util.ObjectInfo;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class FeaturesDialog extends Dialog {
    private View contentView;
    private TextView continueButton;
    /**
     * The dialog's own copy of the list; it is replaced only by non-empty input, so a null or
     * empty setData keeps earlier items.
     */
    private List<Function> functions = new ArrayList();
    private ListView featuresList;
    /**
     * Weak so the dialog does not keep the activity alive; every use checks for a cleared
     * reference.
     */
    private WeakReference<Activity> activityRef;
    private FunctionAdapter adapter = new FunctionAdapter();
    private TextView knowMoreButton;
    private View.OnClickListener continueClickListener = new ContinueClickListener(this);
    private View.OnClickListener knowMoreClickListener = new KnowMoreClickListener(this);
    /**
     * Read directly by both click listeners in this package; it is cleared in
     * onDetachedFromWindow, so no reports are sent after detach.
     */
    DialogEventListener reportListener;
    private TextView titleView;
    /**
     * Set by setData; a value of 0 makes KnowMoreClickListener return without opening a detail
     * page.
     */
    int typeId;

    public FeaturesDialog(Activity activity) {
        // The theme is looked up by resource name at run time through EnvConfig rather than
        // through a generated R constant.
        super(activity, EnvConfig.getResourceId(activity, "style", "tips_sdk_dialog_features"));
        this.activityRef = new WeakReference(activity);
        Logger.info("FeaturesDialog", "FeaturesDialog constructor excuted = " + ObjectInfo.describe(this, false));
    }

    private void setupWindow() {
        WeakReference<Activity> activityRef = this.activityRef;
        if (activityRef == null || ((Activity) activityRef.get()) == null) {
            return;
        }
        Window window = getWindow();
        if (window == null) {
            return;
        }
        // 80 is Gravity.BOTTOM. With width -1 (MATCH_PARENT) and height -2 (WRAP_CONTENT), the
        // dialog spans the full width at the bottom edge and is as tall as its content.
        window.setGravity(80);
        WindowManager.LayoutParams params = window.getAttributes();
        params.x = 0;
        params.y = 0;
        params.width = -1;
        params.height = -2;
        onWindowAttributesChanged(params);
    }

    private void initCustomView(Activity activity) {
        Logger.info("FeaturesDialog", "FeaturesDialog initCustomView excuted");
        // Views are found by resource name. If one is missing, the field is null and the
        // setOnClickListener call below throws, which the try in onCreate catches and logs.
        this.titleView = (TextView) this.contentView.findViewById(EnvConfig.getResourceId(activity, "id", "tips_sdk_dialog_title"));
        this.featuresList = (ListView) this.contentView.findViewById(EnvConfig.getResourceId(activity, "id", "tips_sdk_features"));
        this.knowMoreButton = (TextView) this.contentView.findViewById(EnvConfig.getResourceId(activity, "id", "tips_sdk_know_more"));
        this.continueButton = (TextView) this.contentView.findViewById(EnvConfig.getResourceId(activity, "id", "tips_sdk_continue_btn"));
        this.knowMoreButton.setOnClickListener(this.knowMoreClickListener);
        // 16 is Gravity.CENTER_VERTICAL.
        this.knowMoreButton.setGravity(16);
        this.knowMoreButton.setIncludeFontPadding(false);
        this.continueButton.setOnClickListener(this.continueClickListener);
        String versionName = EnvConfig.getVersionName(activity);
        String newFunction = activity.getString(EnvConfig.getResourceId(activity, "string", "tips_sdk_new_function"));
        // With a non-empty version name, the title uses the new-features format string with the
        // version filled in; otherwise the plain new-function text is kept.
        if (!TextUtils.isEmpty(versionName)) {
            newFunction = String.format(activity.getString(EnvConfig.getResourceId(activity, "string", "tips_sdk_new_features")), new Object[]{versionName});
        }
        this.titleView.setText(newFunction);
        this.featuresList.setAdapter(this.adapter);
        // 0 is VISIBLE and 8 is GONE; show() later reads this visibility to choose which report to
        // send.
        this.knowMoreButton.setVisibility(EnvConfig.isKnowMoreEnabled(activity) ? 0 : 8);
    }

    public void setReportListener(DialogReportListener listener) {
        this.reportListener = listener;
    }

    public void setData(List<Function> functions, int id) {
        // Null or empty input leaves the previous list in place, but typeId below is still
        // overwritten.
        if (functions != null && functions.size() > 0) {
            this.functions.clear();
            this.functions.addAll(functions);
        }
        this.typeId = id;
        this.adapter.updateFunctions(this.functions);
        Logger.info("FeaturesDialog", "setData id = " + this.typeId + ",info = " + this.functions);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        WeakReference<Activity> activityRef = this.activityRef;
        // Without a live activity, this returns before super.onCreate and before any content is
        // set.
        if (activityRef == null) {
            return;
        }
        Activity activity = (Activity) activityRef.get();
        if (activity == null) {
            return;
        }
        super.onCreate(savedInstanceState);
        // Inflation or lookup failures are logged rather than thrown, so the window setup and
        // outside-touch cancel below still run.
        try {
            this.contentView = LayoutInflater.from(activity).inflate(EnvConfig.getResourceId(activity, "layout", "tips_sdk_layout_dialog"), null);
            setContentView(this.contentView);
            initCustomView(activity);
        } catch (Exception e) {
            Logger.error("FeaturesDialog", e);
        }
        setupWindow();
        // Touching outside cancels the dialog, which fires the cancel listener attached by
        // FeatureResponseHandler.
        setCanceledOnTouchOutside(true);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (isShowing()) {
            dismiss();
        }
        TextView textView = this.knowMoreButton;
        if (!(textView == null || this.knowMoreClickListener == null)) {
            // Detaching the click listeners stops the buttons from holding the dialog through
            // them.
            textView.setOnClickListener(null);
        }
        textView = this.continueButton;
        if (!(textView == null || this.continueClickListener == null)) {
            textView.setOnClickListener(null);
        }
        this.reportListener = null;
        // Cancels queued icon downloads and the feature request once the dialog's views are gone.
        ImageLoader.getInstance().cancelAll();
        FeatureInfoRequester.getInstance().cancelRequest();
        Logger.info("FeaturesDialog", "FeaturesDialog onDetachedFromWindow");
    }

    @Override
    public void show() {
        // super.show() runs first because the first show triggers onCreate, which builds the
        // buttons whose visibility is checked below.
        super.show();
        if (this.reportListener != null) {
            String str;
            // A missing button counts as gone, so each show with a listener reports exactly one of
            // knowMoreShow and knowMoreGone.
            if (this.knowMoreButton == null || this.knowMoreButton.getVisibility() != 0) {
                this.reportListener.knowMoreGone();
                str = "know more button is invisible";
            } else {
                this.reportListener.knowMoreShow();
                str = "know more button is visible";
            }
            Logger.info("FeaturesDialog", str);
            // continueShow fires only for a visible button; there is no matching report for a
            // hidden one.
            if (this.continueButton != null && this.continueButton.getVisibility() == 0) {
                this.reportListener.continueShow();
                Logger.info("FeaturesDialog", "continue button is visible");
            }
        }
    }
}
