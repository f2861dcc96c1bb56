/*
 * Builds Nuwa card views from a notification record, a bare layout path or a LiveData, and tracks
 * each one by a numeric id. Every createAndBindCard overload checks its input and then passes an
 * id, layout path, JSON content and tag object to createAndBindCardInternal. That method resolves
 * the card, registers it with the AppletManager, puts its view into the parent and applies the
 * JSON. Release and update calls look the id up in the AppletManager first and then in the
 * resolver. dispose nulls both references, so it must be the last call on an instance.
 */
package com.vivo.vipc.internal.consumer.nuwa;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.vivo.connect.R;
import com.vivo.nuwaengine.resolve.AppletManager;
import com.vivo.nuwaengine.resolve.AppletViewResolver;
import com.vivo.nuwaengine.resolve.ResolvedCard;
import com.vivo.nuwaengine.resolve.ResolverOptions;
import com.vivo.vipc.common.database.entity.NotificationTableEntity;
import com.vivo.vipc.common.database.entity.RegisterTableEntity;
import com.vivo.vipc.consumer.api.NuwaView;
import com.vivo.vipc.internal.consumer.NuwaApi;
import com.vivo.vipc.internal.utils.LogUtils;
import com.vivo.vipc.livedata.LiveData;

public class NuwaApiImpl implements NuwaApi {
    /**
     * Key under which a card's view holds its NotificationTableEntity, or null for path and
     * LiveData cards; releaseCard clears it and updateCardContent replaces it.
     */
    public static int NOTIFICATION_TAG = R.integer.abc_config_activityDefaultDur;

    private static final String TAG = "NuwaApi";

    private Context mContext;

    private AppletManager mAppletManager;

    private AppletViewResolver mAppletViewResolver;

    // ids of the cards made from a layout path: negative, so they meet no notification's or LiveData's id
    private long mPathCardId;

    /**
     * Returns the card's view, or null when no card or view is resolved; content is applied only
     * when a view exists, after it has been attached to the parent.
     */
    private View createAndBindCardInternal(Context context, ViewGroup parent, long id, String path, String nuwaJsonContent, Object entity) {
        ResolvedCard resolvedCard = mAppletViewResolver.getResolvedCard(id, path, context, parent);

        if (resolvedCard == null) {
            // Drops whatever the resolver kept for this id, so a failed resolve leaves no entry
            // that later lookups would find.
            mAppletViewResolver.releaseResolvedCard(id);
            LogUtils.d(TAG, "createAndBindCard: error null card");
            return null;
        }

        // Registering here lets releaseCard and updateCardContent find the card by the same id
        // before they fall back to the resolver.
        mAppletManager.setResolvedCard(id, resolvedCard);


        View focusedView = resolvedCard.getResolvedView();
        if (focusedView != null) {
            focusedView.setTag(NOTIFICATION_TAG, entity);

            // Replace any previous content of the parent with the new card view
            if (parent != null) {
                // The parent ends up holding only this card's view.
                if (parent.getChildCount() != 0) {
                    LogUtils.d(TAG, "createAndBindCard: remove all child views" );
                    parent.removeAllViews();
                }

                LogUtils.d(TAG, "createAndBindCard: add child view" );
                parent.addView(focusedView);
            }

            LogUtils.d(TAG, "createAndBindCard: card view generated" );

            resolvedCard.getAppletUpdateHelper().applyUpdateForCard(nuwaJsonContent);
        }

        return focusedView;
    }

    public NuwaApiImpl(Context context) {
        mContext = context;
        mAppletManager = AppletManager.getInstance();
        mAppletViewResolver = AppletViewResolver.getInstance();

        // Clicks on cards are intercepted, and content changes are handed to NuwaCardClickHandler;
        // these options are set on the resolver from getInstance.
        ResolverOptions options = new ResolverOptions.Builder(context)
                .setAppletStoragePath("/data/bbkcore")
                .setInterceptClickEvent(true)
                .setOnCardContentChangeListener(new NuwaCardClickHandler(context))
                .build();
        mAppletViewResolver.setResolveOptions(options);
    }

    @Override
    public View createAndBindCard(@NonNull Context context, @Nullable ViewGroup parent, @NonNull RegisterTableEntity registerTableEntity, @NonNull NotificationTableEntity notificationTableEntity) {
        // The @NonNull annotations are not enforced at runtime, so nulls are still checked and
        // answered with a null view.
        if (context == null) {
            LogUtils.d(TAG, "createAndBindCard: context is null");
            return null;
        }

        if (registerTableEntity == null) {
            LogUtils.d(TAG, "createAndBindCard: registerTableEntity is null");
            return null;
        }

        if (notificationTableEntity == null) {
            LogUtils.d(TAG, "createAndBindCard: notificationTableEntity is null");
            return null;
        }

        LogUtils.d(TAG, "createAndBindCard: registerTableEntity: registerTableEntity=" + registerTableEntity);
        LogUtils.d(TAG, "createAndBindCard: registerTableEntity: notificationTableEntity=" + notificationTableEntity);

        // Keying the card by the notification's mId lets releaseCard(notificationId) and
        // updateCardContent(entity) reach this same card later.
        return createAndBindCardInternal(context, parent, notificationTableEntity.mId, registerTableEntity.mNuwaLayoutPath, notificationTableEntity.mNuwaJsonContent, notificationTableEntity);
    }

    @Override
    public View createAndBindCard(@NonNull Context context, @Nullable ViewGroup parent, String nuwaLayoutPath, String nuwaJsonContent) {
        if (context == null) {
            LogUtils.d(TAG, "createAndBindCard: context is null");
            return null;
        }

        if (TextUtils.isEmpty(nuwaLayoutPath)) {
            LogUtils.d(TAG, "createAndBindCard: path is null");
            return null;
        }

        // The predecrement gives the first path card of an instance the id -1, the next -2, and so
        // on.
        return createAndBindCardInternal(context, parent, --mPathCardId, nuwaLayoutPath, nuwaJsonContent, null);
    }

    @Override
    public NuwaView createAndBindCard(@NonNull Context context, @Nullable ViewGroup parent, LiveData liveData) {

        if (context == null) {
            LogUtils.d(TAG, "createAndBindCard: context is null");
            return null;
        }

        if (liveData == null) {
            LogUtils.d(TAG, "createAndBindCard: liveData is null");
            return null;
        }

        // Unlike the null checks above, a null or non-String content throws instead of returning
        // null.
        Object content = liveData.getDataAsString();
        if (content == null) {
            throw new NullPointerException("createAndBindCard livedata = null!!!");
        }

        if (!(content instanceof String)) {
            throw new RuntimeException("error content of LiveData,must be json string.");
        }

        // The layout path is not checked for emptiness here, unlike the path overload.
        View card = createAndBindCardInternal(context, parent, liveData.getId(), liveData.getNuwaLayoutPath(), (String) content, null);
        NuwaTag nuwaTag = new NuwaTag(liveData.getPackageName(), liveData.getSchema(), liveData.getCmd(), (String) content);
        // The parent is tagged only when a view was built, but the returned NuwaView always
        // carries the tag, even with a null card.
        if (card != null && parent != null) {
            parent.setTag(nuwaTag);
        }
        NuwaView nuwaView = new NuwaView(card, nuwaTag);
        return nuwaView;
    }

    @Override
    public void dispose() {
        // After this both fields are null, and releaseAllCards, releaseCard,
        // releaseOtherCardsExcept and updateCardContent dereference them without a check.
        if (mAppletViewResolver != null) {
            mAppletViewResolver.releaseAllCards();
            mAppletViewResolver = null;
        }

        if (mAppletManager != null) {
            mAppletManager.releaseAllCards();
            mAppletManager = null;
        }
    }

    @Override
    public void releaseAllCards() {
        LogUtils.d(TAG, "releaseAllCards");
        // Both stores are cleared, because a card may be held by either one.
        mAppletViewResolver.releaseAllCards();
        mAppletManager.releaseAllCards();
    }

    @Override
    public void releaseCard(long notificationId) {
        LogUtils.d(TAG, "removeCard: enter id=" + notificationId);

        // Cards built through createAndBindCardInternal are registered here; the resolver lookup
        // covers ids that only the resolver holds.
        ResolvedCard resolvedCard = mAppletManager.getResolvedCard(notificationId);
        if (resolvedCard == null) {
            LogUtils.d(TAG, "removeCard: fallback to fetch resolvedCard");
            resolvedCard = mAppletViewResolver.getResolvedCard(notificationId);
        }

        if (resolvedCard == null) {
            LogUtils.d(TAG, "removeCard: resolvedCard is null");
            return;
        }

        View view = resolvedCard.getResolvedView();
        if (view != null) {
            // Clearing the tag drops the view's reference to the notification entity once the card
            // is released.
            view.setTag(NOTIFICATION_TAG, null);
        }

        // The same id is released from both stores, mirroring how it was registered.
        mAppletViewResolver.releaseResolvedCard(notificationId);
        mAppletManager.releaseResolvedCard(notificationId);
    }

    @Override
    public void releaseOtherCardsExcept(long id) {
        LogUtils.d(TAG, "releaseOtherCardsExcept: enter id=" + id);
        // Both stores keep only the card with this id.
        mAppletViewResolver.releaseOtherCardsExcept(id);
        mAppletManager.releaseOtherCardsExcept(id);
    }

    @Override
    public void updateCardContent(@NonNull NotificationTableEntity notificationTableEntity) {
        LogUtils.d(TAG, "updateCardContent: enter " + notificationTableEntity);
        // The log line above runs before this check, so a null entity is still logged.
        if (notificationTableEntity == null) {
            LogUtils.d(TAG, "updateCardContent: notificationTableEntity is null");
            return;
        }

        ResolvedCard resolvedCard = mAppletManager.getResolvedCard(notificationTableEntity.mId);
        if (resolvedCard == null) {
            LogUtils.d(TAG, "updateCardContent: fallback to fetch resolvedCard");
            resolvedCard = mAppletViewResolver.getResolvedCard(notificationTableEntity.mId);
        }

        if (resolvedCard == null) {
            LogUtils.d(TAG, "updateCardContent: resolvedCard is null, just return");
            return;
        }

        View focusedView = resolvedCard.getResolvedView();

        if (focusedView != null) {
            // The tag is replaced before the new JSON is applied, so the view's tag matches the
            // content it shows.
            focusedView.setTag(NOTIFICATION_TAG, notificationTableEntity);
        }

        resolvedCard.getAppletUpdateHelper().applyUpdateForCard(notificationTableEntity.mNuwaJsonContent);
    }
}
