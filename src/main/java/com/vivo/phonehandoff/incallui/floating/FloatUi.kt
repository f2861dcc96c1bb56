/*
 * Drives the floating call window: it binds the views of one inflated layout, fills them from a
 * CallInfoModel and switches between a ringing button set, an in-call button set and a second-call
 * panel. initViewByIds must run first, because every view field starts null and each later access
 * uses a safe call, so earlier calls change nothing. sendDataToView is the main path: it writes
 * name and detail text into the primary or secondary views, re-applies orientation sizes, then
 * sets visibility by call state and starts the show or hide animator sets for the second panel.
 * mIsSecondaryIncomingCall is set from outside and chooses the target views, while
 * mIsSecondaryIncomingCallView records whether the second panel is showing and sets the window
 * height. Work that must wait for layout or for time is handed to the nested Runnable and
 * coroutine block, which call back into the class on the main thread.
 */
package com.vivo.phonehandoff.incallui.floating

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.media.AudioManager
import android.os.SystemClock
import android.text.TextUtils
import android.view.View
import android.widget.Chronometer
import android.widget.LinearLayout

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.dynamicanimation.animation.SpringAnimation

import com.vivo.phonehandoff.App
import com.vivo.phonehandoff.HandoffConstant.CallState
import com.vivo.phonehandoff.R
import com.vivo.phonehandoff.business.PadAudioManager
import com.vivo.phonehandoff.incallui.CallList
import com.vivo.phonehandoff.incallui.floating.widget.FloatAnimButton
import com.vivo.phonehandoff.incallui.floating.widget.FloatTextView
import com.vivo.phonehandoff.socket.data.CallInfoModel
import com.vivo.phonehandoff.util.AudioUtils
import com.vivo.phonehandoff.util.CommonUtils
import com.vivo.phonehandoff.util.FloatUtils
import com.vivo.phonehandoff.util.NightModeUtil
import com.vivo.phonehandoff.util.TypefaceHelper
import com.vivo.phonehandoff.util.Utils
import com.vivo.phonehandoff.util.VLog

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Holds nullable references into one inflated layout, and the nested helpers read the internal
 * fields.
 */
open class FloatUi : IFloatUi {

    private val TAG = "FloatUi"

    private var mTime: Chronometer? = null
    private var mCallInfo: LinearLayout? = null
    private var mCallNameParent: LinearLayout? = null
    private var mName: FloatTextView? = null
    private var mSimName: FloatTextView? = null
    private var mNumber: FloatTextView? = null
    private var mNumberType: FloatTextView? = null
    private var mLocation: FloatTextView? = null
    private var mIndex: FloatTextView? = null
    private var mRejectView: FloatAnimButton? = null
    private var mRejectView01: FloatAnimButton? = null
    private var mAnswerView: FloatAnimButton? = null
    /**
     * Internal so SecondHangupAnimListener can give it back its background drawable when a hangup
     * animation starts.
     */
    internal var mHostView: View? = null

    private var mIncallAudio: FloatAnimButton? = null
    private var mInCallMute: FloatAnimButton? = null

    /**
     * Starts true, is set true on every ringing update and is cleared only by onActive, so
     * DelayedActiveUpdate uses it to decide whether the in-call buttons still need switching on.
     */
    internal var mIsIncoming = true

    private var mIncomingFirstView: View? = null
    /**
     * Internal so SecondHangupAnimListener can hide it once the hangup animation ends.
     */
    internal var mIncomingSecondView: View? = null

    private var mSecondRejectParentView: LinearLayout? = null
    private var mSecondRejectView: FloatAnimButton? = null
    private var mSecondRejectText: FloatTextView? = null

    private var mSecondHangupAndAnswerParentView: LinearLayout? = null
    private var mSecondHangupAndAnswerView: FloatAnimButton? = null
    private var mSecondHangupAndRejectText: FloatTextView? = null

    private var mSecondHoldAndAnswerParentView: LinearLayout? = null
    private var mSecondHoldAndAnswerView: FloatAnimButton? = null
    private var mSecondHoldAndAnswerText: FloatTextView? = null

    private var mCallNameSecondParent: LinearLayout? = null
    private var mCallNameSecondView: FloatTextView? = null
    private var mCallInfoSecondView: LinearLayout? = null
    private var mNumberSecondView: FloatTextView? = null
    private var mCallTypeSecondView: FloatTextView? = null
    private var mSimNameSecondView: FloatTextView? = null
    private var mCallLocationSecondView: FloatTextView? = null

    private var mFloatBgpad: View? = null

    /**
     * Set only through setIsSecondaryIncomingCall; sendDataToView reads it to choose which text
     * views to fill and which ringing branch to take, and resetCallNameParent does nothing while
     * it is false.
     */
    private var mIsSecondaryIncomingCall = false
    /**
     * True while the second-call panel is shown; it is set when the show animation starts and
     * cleared when the primary view comes back, and getViewHeight reads it to pick the taller
     * size.
     */
    private var mIsSecondaryIncomingCallView = false
    /**
     * Kept between calls so a new show animation is not started while the previous one is still
     * running.
     */
    private var mSecondIncomingAnimatorSet: AnimatorSet? = null
    /**
     * Same guard for the hangup animation, which also carries a listener that must be detached
     * before the set is replaced.
     */
    private var mSecondHangupAnimatorSet: AnimatorSet? = null

    /**
     * Each call builds a new FloatView from the floating layout, so initViewByIds has to be run
     * again on the returned view.
     */
    override fun getView(context: Context): FloatView {
        return FloatView(context, R.layout.vivo_pad_incall_floating_layout)
    }

    /**
     * Binds every view field by id, then sets drawables, night-mode exemptions, typefaces, shadow
     * and host width. Each id that is absent from the layout leaves its field null, and later safe
     * calls then skip that view.
     */
    override fun initViewByIds(view: FloatView) {
        mHostView = view.findViewById(R.id.host_view_pad)
        mIncomingFirstView = view.findViewById(R.id.incoming_first_view_pad)
        mRejectView = view.findViewById(R.id.incoming_reject_pad)
        mAnswerView = view.findViewById(R.id.incoming_answer_pad)
        mCallNameParent = view.findViewById(R.id.callName_parent_pad)
        mName = view.findViewById(R.id.callName_pad)
        mCallInfo = view.findViewById(R.id.callInfo_pad)
        mIndex = view.findViewById(R.id.callIndex_pad)
        mNumber = view.findViewById(R.id.callNumber_pad)
        mLocation = view.findViewById(R.id.callLocation_pad)
        mNumberType = view.findViewById(R.id.callType_pad)
        mSimName = view.findViewById(R.id.simName_pad)
        mTime = view.findViewById(R.id.time_pad)
        mRejectView01 = view.findViewById(R.id.incoming_one_reject_pad)
        mIncallAudio = view.findViewById(R.id.incall_audio_pad)
        mInCallMute = view.findViewById(R.id.incall_mute_pad)
        mIncomingSecondView = view.findViewById(R.id.incoming_second_view_pad)
        mSecondRejectParentView = view.findViewById(R.id.incoming_second_reject_parent_pad)
        mSecondRejectView = view.findViewById(R.id.incoming_second_reject_pad_btn)
        mSecondRejectText = view.findViewById(R.id.incoming_second_reject_pad_text)
        mSecondHangupAndAnswerParentView =
            view.findViewById(R.id.incoming_second_answer_and_hangup_parent_pad)
        mSecondHangupAndAnswerView =
            view.findViewById(R.id.incoming_second_hangup_and_answer_btn)
        mSecondHangupAndRejectText =
            view.findViewById(R.id.incoming_second_hangup_and_answer_text)
        mSecondHoldAndAnswerParentView =
            view.findViewById(R.id.incoming_second_answer_and_hold_parent_pad)
        mSecondHoldAndAnswerView =
            view.findViewById(R.id.incoming_second_hold_and_answer_btn)
        mSecondHoldAndAnswerText =
            view.findViewById(R.id.incoming_second_hold_and_answer_text)
        mCallNameSecondParent = view.findViewById(R.id.callName_second_parent_pad)
        mCallNameSecondView = view.findViewById(R.id.callName_second_pad)
        mCallInfoSecondView = view.findViewById(R.id.callInfo_second_pad)
        mSimNameSecondView = view.findViewById(R.id.simName_second_pad)
        mNumberSecondView = view.findViewById(R.id.callNumber_second_pad)
        mCallTypeSecondView = view.findViewById(R.id.callType_second_pad)
        mCallLocationSecondView = view.findViewById(R.id.callLocation_second_pad)

        //Marquee
        mName?.setMarquee(-1)

        mFloatBgpad = view.findViewById(R.id.float_bg_pad)

        // Button backgrounds are set in code, so the same drawables are assigned to the primary
        // and secondary reject buttons.
        mRejectView?.setBackgroundResource(R.drawable.vivo_float_window_reject)
        mRejectView01?.setBackgroundResource(R.drawable.vivo_float_window_reject)
        mAnswerView?.setBackgroundResource(R.drawable.vivo_float_window_answer)
        mHostView?.setBackgroundResource(R.drawable.incoming_window_background_pad)
        // The speaker button picks the ROM 13 drawable when Utils.AT_LEAST_ROM_13_0 is true;
        // setUiForAudioMode applies the same choice when the audio mode changes.
        mIncallAudio?.setBackgroundResource(
            if (Utils.AT_LEAST_ROM_13_0) R.drawable.vivo_float_window_audio_nor_rom13 else R.drawable.vivo_float_window_audio_nor
        )
        mInCallMute?.setBackgroundResource(R.drawable.vivo_float_window_mute_off)

        // keep these colors fixed in night mode
        NightModeUtil.setNotChangeColor(
            mHostView,
            mRejectView,
            mRejectView01,
            mName,
            mNumber,
            mLocation,
            mNumberType,
            mSimName,
            mTime,
            mAnswerView,
            mIncallAudio,
            mInCallMute
        )

        // Medium sans-serif for the secondary text lines; the name views are left out because
        // setNameText gives them their own typeface for each call.
        TypefaceHelper.setViewTypeFace(Typeface.create("sans-serif-medium", Typeface.NORMAL),
            mIndex, mSimName, mNumber, mNumberType, mLocation)

        // Uses the application context, not the FloatView's context, for the night-mode check and
        // for dp conversion.
        val context = App.getContext()
        // shadow only outside night mode
        if (!NightModeUtil.isNightMode(context)) {
            // Lifting the host by 10 in Z lets the outline draw a shadow, and both the ambient and
            // the spot colors are set to the same value.
            mHostView?.translationZ = 10f
            mHostView?.outlineAmbientShadowColor = Color.parseColor("#96000000")
            mHostView?.outlineSpotShadowColor = Color.parseColor("#96000000")
        }
        // Host width is 600 dp in a horizontal screen and 480 dp otherwise; updateWindowViews
        // repeats this so the width follows a rotation.
        mHostView?.let {
            val layoutParams = it.layoutParams
            layoutParams?.width =
                CommonUtils.dp2px(context, if (FloatUtils.isHorizontalScreen(context)) 600f else 480f)
            it.requestLayout()
        }
        // The second-call name scrolls as a marquee, like the primary name above.
        mCallNameSecondView?.setMarquee(-1)

        mSecondRejectView?.setBackgroundResource(R.drawable.vivo_float_window_reject)
        mSecondHangupAndAnswerView?.setBackgroundResource(R.drawable.vivo_float_window_hangup_and_answer)
        mSecondHoldAndAnswerView?.setBackgroundResource(R.drawable.vivo_float_window_hold_and_answer)
        NightModeUtil.setNotChangeColor(
            mCallNameSecondView,
            mNumberSecondView,
            mCallLocationSecondView,
            mCallTypeSecondView,
            mSimNameSecondView,
            mSecondRejectView,
            mSecondHangupAndAnswerView,
            mSecondHoldAndAnswerView
        )

        // Applies the same medium typeface to the second-call detail lines and their button
        // captions.
        TypefaceHelper.setViewTypeFace(Typeface.create("sans-serif-medium", Typeface.NORMAL),
            mIndex, mSimNameSecondView, mNumberSecondView, mCallTypeSecondView, mCallLocationSecondView, mSecondRejectText, mSecondHangupAndRejectText)
    }

    /**
     * One listener is shared by every button and by the root view, so the listener has to tell
     * clicks apart by the view it receives.
     */
    override fun setOnClickListener(
        context: Context?,
        view: FloatView?,
        listener: View.OnClickListener?
    ) {
        mRejectView?.setOnClickListener(listener)
        mRejectView01?.setOnClickListener(listener)
        mSecondRejectView?.setOnClickListener(listener)
        mAnswerView?.setOnClickListener(listener)
        mIncallAudio?.setOnClickListener(listener)
        mInCallMute?.setOnClickListener(listener)
        mSecondHangupAndAnswerView?.setOnClickListener(listener)
        mSecondHoldAndAnswerView?.setOnClickListener(listener)
        view?.setOnClickListener(listener)
    }


    /**
     * Limits the width of the primary name row so that long names do not push past the screen; it
     * returns at once unless a second incoming call is flagged. It reads parent.width, which stays
     * 0 until the row has been measured, so it is run through a posted Runnable.
     */
    internal fun resetCallNameParent(context: Context, portrait: Boolean, widthRatio: Float) {
        var widthRatio = widthRatio
        if (!mIsSecondaryIncomingCall) {
            return
        }
        // widthRatio is capped at 1; with 1.5 the landscape limit becomes the shorter screen side
        // minus 200 dp and the end padding 160 dp, the same as with 1.
        if (widthRatio > 1) {
            widthRatio = 1f
        }

        val screenWidth: Int = CommonUtils.getWidthPixels(context)
        val screenHeight: Int = CommonUtils.getHeightPixels(context)
        if (portrait) {
            // Portrait limit: the shorter screen side minus 80 dp.
            val width_limit: Int = screenHeight.coerceAtMost(screenWidth) - CommonUtils.dp2px(
                App.getContext(),
                80.0f
            )
            val parent: LinearLayout? = mCallNameParent
            if (parent != null) {
                if (parent.width > width_limit) {
                    // A width of 0 is ConstraintLayout's match-constraints size, so an over-wide
                    // row spans its constraints with 20 dp of inset on each side instead of
                    // growing past the limit.
                    parent.layoutParams.width = 0
                    parent.setPadding(
                        CommonUtils.dp2px(App.getContext(), 20f),
                        0,
                        CommonUtils.dp2px(App.getContext(), 20f),
                        0
                    )
                } else {
                    // A row that fits goes back to wrap-content with no padding, which undoes an
                    // earlier clamp.
                    parent.layoutParams.width = ConstraintLayout.LayoutParams.WRAP_CONTENT
                    parent.setPadding(0, 0, 0, 0)
                }
                parent.requestLayout()
            }
        } else {
            // Landscape limit scales with the ratio: the shorter screen side minus widthRatio ×
            // 200 dp.
            val width_limit: Int = screenHeight.coerceAtMost(screenWidth) - CommonUtils.dp2px(
                App.getContext(),
                widthRatio * 200
            )
            val parent: LinearLayout? = mCallNameParent
            if (parent != null) {
                if (parent.width > width_limit) {
                    // An over-wide row is fixed at the limit, with an end padding of widthRatio ×
                    // 160 dp.
                    parent.layoutParams.width = width_limit
                    parent.setPadding(0, 0, CommonUtils.dp2px(App.getContext(), widthRatio * 160), 0)
                } else {
                    parent.layoutParams.width = ConstraintLayout.LayoutParams.WRAP_CONTENT
                    parent.setPadding(0, 0, 0, 0)
                }
                parent.requestLayout()
            }
        }
    }

    /**
     * Only the root view gets the touch listener, so dragging and swiping are handled for the
     * window as a whole.
     */
    override fun setOnTouchListener(
        context: Context?,
        view: FloatView?,
        listener: View.OnTouchListener?
    ) {
        view?.setOnTouchListener(listener)
    }

    /**
     * Text is filled first, then the orientation sizes are re-applied, then visibility is set by
     * state. A state that is neither RINGING nor ACTIVE updates the text only and leaves the
     * buttons as they were.
     */
    override fun sendDataToView(context: Context, call: CallInfoModel) {
        VLog.i(TAG, "sendDataToView call = $call")
        // isNoName tests call.mName, while getDisplayName and getDisplayNumber test call.name.
        val isNoName = TextUtils.isEmpty(call.mName)
        setNameText(call, mIsSecondaryIncomingCall)
        setCallInfo(call, isNoName, mIsSecondaryIncomingCall)
        updateWindowViews()
        // 4: incoming
        if (call.state == CallState.RINGING) {
            mIsIncoming = true

            // A ringing call has no duration yet, so the chronometer is hidden.
            mTime?.visibility = View.GONE
            // Posted so that resetCallNameParent runs after the next layout pass, when the name
            // row has a measured width.
            mCallNameParent?.post(CallNameParentResetter(this))

            // Ringing on the primary call: if the second panel was shown, it is animated away and
            // the primary view is restored before the ringing buttons are set.
            if (!mIsSecondaryIncomingCall) {
                if (mIsSecondaryIncomingCallView) {
                    // The hangup animation runs only when the second view is actually visible, but
                    // the flag below is cleared in either case.
                    if (mIncomingSecondView != null && mIncomingSecondView!!.visibility == View.VISIBLE) {
                        startFloatUiSecondHangupAnim()
                    }
                    mIncomingFirstView?.visibility = View.VISIBLE
                    mIsSecondaryIncomingCallView = false
                }
                //来电状态，挂断按钮、免提、静音设置为不可见
                mInCallMute?.visibility = View.GONE
                mIncallAudio?.visibility = View.GONE
                mRejectView01?.visibility = View.GONE
                mRejectView?.visibility = View.VISIBLE
                mAnswerView?.visibility = View.VISIBLE
                // The status line shows the ringing label at 14 sp, which is the same size
                // updateWindowViews restores for any text other than the video upgrade label.
                mIndex?.text = context.getString(R.string.float_call_pad_index)
                mIndex?.textSize = CommonUtils.dp2sp(context, 14f)
                mIndex?.visibility = View.VISIBLE
            } else {
                // The show animation runs only when the panel is not already visible, so repeated
                // ringing updates for the same second call do not restart it.
                if (mIncomingSecondView == null || mIncomingSecondView!!.visibility != View.VISIBLE) {
                    mIncomingSecondView?.visibility = View.VISIBLE
                    startFloatUiSecondIncomingAnim()
                    mIsSecondaryIncomingCallView = true
                }
            }
        } else if (call.state == CallState.ACTIVE) {
            // 5: active
            if (mIsSecondaryIncomingCallView) {
                // An active call also closes a second panel that is still showing, with the same
                // hangup animation as on the ringing path.
                if (mIncomingSecondView != null && mIncomingSecondView!!.visibility == View.VISIBLE) {
                    startFloatUiSecondHangupAnim()
                }
                mIncomingFirstView?.visibility = View.VISIBLE
                mIsSecondaryIncomingCallView = false
            }
            // Video call: the status line shows the video upgrade label, and the timer and every
            // detail line are hidden and stopped.
            if (call.isVideoCall) {
                mIndex?.visibility = View.VISIBLE
                mIndex?.text = context.getString(R.string.float_call_video_upgrade_text)
                // The smaller 11 sp size is used only in portrait; updateWindowViews applies the
                // same rule after a rotation.
                if (!FloatUtils.isHorizontalScreen(context)) {
                    mIndex?.textSize = CommonUtils.dp2sp(context, 11f)
                }
                mTime?.visibility = View.GONE
                mTime?.stop()
                mSimName?.visibility = View.GONE
                mNumberType?.visibility = View.GONE
                mNumber?.visibility = View.GONE
                mLocation?.visibility = View.GONE
            } else {
                // Starts or resumes the chronometer from the start time stored for this call id.
                updateCallTime(call)
                mIndex?.visibility = View.GONE
                mSimName?.visibility = View.GONE
                mNumberType?.visibility = View.GONE
                mRejectView01?.visibility = View.VISIBLE
                mIncallAudio?.visibility = View.VISIBLE
                mInCallMute?.visibility = View.VISIBLE
                mAnswerView?.visibility = View.GONE
                mRejectView?.visibility = View.GONE
                // The visibility changes above must come first: setUiForAudioMode returns early
                // while the speaker button is GONE. The mode comes from the devices routed for
                // STREAM_MUSIC.
                setUiForAudioMode(
                    AudioUtils.changeDevicesToAudioState(
                        AudioUtils.getDevicesForStream(
                            App.getContext(), AudioManager.STREAM_MUSIC
                        ).toString()
                    )
                )
                // The mute icon is taken from the state held by the PadAudioManager singleton, not
                // from the call model.
                val padAudioManager = PadAudioManager.getInstance()
                setUiForMute(padAudioManager.muteState)
                // Same rule as setCallInfo: the number line appears only below a contact name and
                // when the number is non-empty.
                if (!isNoName && !TextUtils.isEmpty(getDisplayNumber(call))) {
                    mNumber?.visibility = View.VISIBLE
                    mNumber?.text = getDisplayNumber(call)
                } else {
                    mNumber?.visibility = View.GONE
                }
                mIsSecondaryIncomingCallView = false

                // Launched on the main dispatcher, so the delayed onActive call touches the views
                // on the UI thread one second after this update.
                CoroutineScope(Dispatchers.Main).launch(block = DelayedActiveUpdate(this, call))
            }
        }
    }

    /**
     * Writes the display name into the primary or secondary name view. The contact name gets one
     * typeface, and a bare phone number, which is shown as the name when there is no contact name,
     * gets another.
     */
    private fun setNameText(call: CallInfoModel?, isSecondary: Boolean) {
        if (call == null) {
            return
        }
        val displayName = getDisplayName(call)
        // TextUtils.equals treats two nulls as equal, so a call with neither name nor number takes
        // the phone-number typeface.
        if (TextUtils.equals(displayName, call.phoneNumber)) {
            TypefaceHelper.setViewTypeFace(TypefaceHelper.getHanYiTypeface(65, 2),
                (if (isSecondary) mCallNameSecondView else mName)
            )
        } else {
            TypefaceHelper.setViewTypeFace(TypefaceHelper.getHanYiTypeface(70, 0),
                (if (isSecondary) mCallNameSecondView else mName)
            )
        }
        if (isSecondary) {
            mCallNameSecondView?.text = displayName
        } else {
            mName?.text = displayName
        }
    }

    /**
     * Each detail line (location, number type, number, SIM name) is shown only when it has text,
     * and isGone stays true only if all four are hidden, in which case the whole info row is
     * hidden. For example, a call with a contact name and a number but no location, type or SIM
     * shows only the number line, and the row stays visible.
     */
    private fun setCallInfo(call: CallInfoModel, isNoName: Boolean, isSecondary: Boolean) {
        var isGone = true
        if (isSecondary) {
            if (TextUtils.isEmpty(call.location)) {
                mCallLocationSecondView?.visibility = View.GONE
            } else {
                mCallLocationSecondView?.visibility = View.VISIBLE
                mCallLocationSecondView?.text = call.location
                isGone = false
            }
            // The number type is shown only for calls without mName, which is when the bare number
            // takes the name slot.
            if (TextUtils.isEmpty(call.mName) && !TextUtils.isEmpty(call.mType)) {
                mCallTypeSecondView?.visibility = View.VISIBLE
                mCallTypeSecondView?.text = call.mType
                isGone = false
            } else {
                mCallTypeSecondView?.visibility = View.GONE
            }
            // getDisplayNumber returns the number only when call.name is set, so the number is
            // never shown twice, once as the name and again as the detail line.
            if (!isNoName && !TextUtils.isEmpty(getDisplayNumber(call))) {
                mNumberSecondView?.visibility = View.VISIBLE
                mNumberSecondView?.text = getDisplayNumber(call)
                isGone = false
            } else {
                mNumberSecondView?.visibility = View.GONE
            }
            if (!TextUtils.isEmpty(call.simDisplayName)) {
                mSimNameSecondView?.visibility = View.VISIBLE
                mSimNameSecondView?.text = call.simDisplayName
                isGone = false
            } else {
                mSimNameSecondView?.visibility = View.GONE
            }
            if (isGone) {
                mCallInfoSecondView?.visibility = View.GONE
            } else {
                mCallInfoSecondView?.visibility = View.VISIBLE
            }
        } else {
            if (TextUtils.isEmpty(call.location)) {
                mLocation?.visibility = View.GONE
            } else {
                mLocation?.visibility = View.VISIBLE
                mLocation?.text = call.location
                isGone = false
            }
            if (TextUtils.isEmpty(call.mName) && !TextUtils.isEmpty(call.mType)) {
                mNumberType?.visibility = View.VISIBLE
                mNumberType?.text = call.mType
                isGone = false
            } else {
                mNumberType?.visibility = View.GONE
            }
            if (!isNoName && !TextUtils.isEmpty(getDisplayNumber(call))) {
                mNumber?.visibility = View.VISIBLE
                mNumber?.text = getDisplayNumber(call)
                isGone = false
            } else {
                mNumber?.visibility = View.GONE
            }
            if (!TextUtils.isEmpty(call.simDisplayName)) {
                mSimName?.visibility = View.VISIBLE
                mSimName?.text = call.simDisplayName
                isGone = false
            } else {
                mSimName?.visibility = View.GONE
            }
            if (isGone) {
                mCallInfo?.visibility = View.GONE
            } else {
                mCallInfo?.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Switches to the in-call button set and clears mIsIncoming, but only if the captured call was
     * ACTIVE. It is called from DelayedActiveUpdate with the model from one second earlier.
     */
    internal fun onActive(call: CallInfoModel) {
        if (call.state == CallState.ACTIVE) {
            mSimName?.visibility = View.GONE
            mNumberType?.visibility = View.GONE
            mRejectView01?.visibility = View.VISIBLE
            mIncallAudio?.visibility = View.VISIBLE
            mInCallMute?.visibility = View.VISIBLE
            mAnswerView?.visibility = View.GONE
            mRejectView?.visibility = View.GONE
            mIsIncoming = false
        }
    }

    /**
     * 97 dp for a single call or 180 dp with the second panel, plus 38 dp in both cases; for
     * example a single call reserves 135 dp.
     */
    override fun getViewHeight(context: Context): Int {
        val height = if (mIsSecondaryIncomingCallView) 180f else 97f
        return CommonUtils.dp2px(context, height) + CommonUtils.dp2px(context, 38f)
    }

    /**
     * Picks the landscape or portrait width dimension, then passes it through dp2px.
     */
    override fun getViewWidth(context: Context): Int {
        var width =
            context.resources.getDimension(if (FloatUtils.isHorizontalScreen(context)) R.dimen.float_views_width_land else R.dimen.float_views_width)
        return CommonUtils.dp2px(context, width)
    }

    /**
     * A fixed 18 dp gap above the window.
     */
    override fun getViewMarginTop(context: Context): Int {
        return CommonUtils.dp2px(context, 18f)
    }

    /**
     * Uses the default add animation with 0 as its final argument.
     */
    override fun getViewAddAnim(
        context: Context,
        window: IVivoIncomingWindow
    ): MutableList<ValueAnimator> {
        return FloatUtils.getDefaultViewAddAnim(context, window, 0)
    }

    /**
     * Chooses the exit animation by swipe direction: a horizontal slide is checked first, then a
     * vertical slide that accounts for the window margin, and otherwise a fade.
     */
    override fun getViewRemoveAnim(
        context: Context,
        window: IVivoIncomingWindow,
        isReverse: Boolean
    ): ValueAnimator {
        return when {
            window.isSwipeX -> FloatUtils.getDefaultViewRemoveAnimX(context, window, isReverse)
            window.isSwipeY -> FloatUtils.getDefaultViewRemoveAnimY(
                context, window, isReverse, FloatUtils.getDimen(context, R.dimen.float_views_margin)
            )
            else -> FloatUtils.getDefaultViewRemoveAnimAlpha(context, window, isReverse)
        }
    }

    /**
     * Slides the window back to finalPosition with a value animator.
     */
    override fun getViewScrollBackAnim(
        context: Context,
        window: IVivoIncomingWindow,
        finalPosition: Float
    ): ValueAnimator {
        return FloatUtils.getDefaultViewScrollBackAnim(context, window, finalPosition)
    }

    /**
     * Spring variant, which carries over the release velocity of the gesture.
     */
    override fun getViewScrollBackAnim(
        context: Context?,
        window: IVivoIncomingWindow?,
        finalPosition: Float,
        velocity: Float
    ): SpringAnimation {
        return FloatUtils.getDefaultViewScrollBackAnim(context, window, finalPosition, velocity)
    }

    /**
     * Has no effect while the speaker button is GONE, so callers must make it visible first. Mode
     * 2 selects the bluetooth icon, and every other value, 4 and 8 included, selects the normal
     * icon, each in its ROM 13 variant when Utils.AT_LEAST_ROM_13_0 is true.
     */
    override fun setUiForAudioMode(audioMode: Int) {
        if (mIncallAudio != null && mIncallAudio!!.visibility == View.GONE) {
            return
        }

        when (audioMode) {
            // bluetooth
            2 -> mIncallAudio?.setBackgroundResource(
                if (Utils.AT_LEAST_ROM_13_0) R.drawable.vivo_float_window_audio_bluetooth_rom13
                else R.drawable.vivo_float_window_audio_bluetooth
            )
            4 -> mIncallAudio?.setBackgroundResource(
                if (Utils.AT_LEAST_ROM_13_0) R.drawable.vivo_float_window_audio_nor_rom13
                else R.drawable.vivo_float_window_audio_nor
            )
            8 -> mIncallAudio?.setBackgroundResource(
                if (Utils.AT_LEAST_ROM_13_0) R.drawable.vivo_float_window_audio_nor_rom13
                else R.drawable.vivo_float_window_audio_nor
            )
            else -> mIncallAudio?.setBackgroundResource(
                if (Utils.AT_LEAST_ROM_13_0) R.drawable.vivo_float_window_audio_nor_rom13
                else R.drawable.vivo_float_window_audio_nor
            )
        }
    }

    /**
     * The timer runs only for ACTIVE or ON_HOLD calls; a null call or any other state hides it.
     */
    override fun updateCallTime(call: CallInfoModel?) {
        TypefaceHelper.setViewTypeFace(TypefaceHelper.getHanYiTypeface(65, 3), mTime)
        if (call == null || (call.state != CallState.ACTIVE && call.state != CallState.ON_HOLD)) {
            mTime?.visibility = View.GONE
            return
        }
        // reuse the stored start time of this call if there is one
        val activeTimeById = CallList.getInstance().getActiveTimeById(call.id)
        if (activeTimeById != -1L) {
            startCallTime(activeTimeById)
        } else {
            // elapsedRealtime is the clock Chronometer measures its base against.
            val base: Long = SystemClock.elapsedRealtime()
            CallList.getInstance().putActiveTime(call.id, base)
            startCallTime(base)
        }
    }

    /**
     * Null is ignored; state 2 replaces the detail lines with the network error text and state 0
     * shows the timer and location again. Other values change nothing, and state 0 does not bring
     * back the SIM name or number type.
     */
    override fun updateNetworkState(serviceState: Int?) {
        if (serviceState == null) {
            return
        }
        if (serviceState == 2) {
            val context = App.getContext()
            mIndex?.visibility = View.VISIBLE
            mTime?.visibility = View.GONE
            mSimName?.visibility = View.GONE
            mNumberType?.visibility = View.GONE
            mLocation?.visibility = View.GONE
            mIndex?.text = context.getString(R.string.float_call_network_error_text)
            mIndex?.textSize = CommonUtils.dp2sp(context, 14f)
        } else if (serviceState == 0) {
            mIndex?.visibility = View.GONE
            mTime?.visibility = View.VISIBLE
            mLocation?.visibility = View.VISIBLE
        }
    }

    /**
     * Only swaps the icon; the mute state itself is held elsewhere.
     */
    override fun setUiForMute(isMuted: Boolean) {
        mInCallMute?.setBackgroundResource(
            if (isMuted) R.drawable.vivo_float_window_mute_on
            else R.drawable.vivo_float_window_mute_off
        )
    }

    /**
     * Re-applies every size that depends on orientation: host width, the margins of the
     * second-call button groups, the end margins of the single-call buttons and the status text
     * size. sendDataToView calls it on each update.
     */
    override fun updateWindowViews() {
        val context = App.getContext()
        mHostView?.let {
            val layoutParams = it.layoutParams
            layoutParams?.width =
                CommonUtils.dp2px(context, if (FloatUtils.isHorizontalScreen(context)) 600f else 480f)
            it.requestLayout()
        }
        mSecondRejectParentView?.let {
            // The layout params are cast to ConstraintLayout params, which assumes these parents
            // sit directly inside a ConstraintLayout.
            val layoutParams = it.layoutParams as ConstraintLayout.LayoutParams?
            layoutParams?.marginStart =
                CommonUtils.dp2px(context,  if (FloatUtils.isHorizontalScreen(context)) 193f else 138f)
            // The params are assigned back before start and end are resolved against the view's
            // layout direction, so the margins follow right-to-left layouts.
            it.layoutParams = layoutParams
            it.layoutParams?.resolveLayoutDirection(it.layoutDirection)
            it.requestLayout()
        }
        mSecondHangupAndAnswerParentView?.let {
            val layoutParams = it.layoutParams as ConstraintLayout.LayoutParams?
            layoutParams?.marginEnd =
                CommonUtils.dp2px(context, if (FloatUtils.isHorizontalScreen(context)) 185f else 130f)
            it.layoutParams = layoutParams
            it.layoutParams?.resolveLayoutDirection(it.layoutDirection)
            it.requestLayout()
        }
        resetOneCallButtonMarginEnd(
            context,
            mRejectView01,
            mIncallAudio,
            mRejectView
        )
        mIndex?.let {
            // The label text is compared so that the video upgrade label keeps its smaller
            // portrait size after a rotation, while any other text gets 14 sp.
            if ((it.text == context.getString(R.string.float_call_video_upgrade_text)) && !FloatUtils.isHorizontalScreen(context)) {
                it.textSize = CommonUtils.dp2sp(context, 11f)
            } else {
                it.textSize = CommonUtils.dp2sp(context, 14f)
            }
        }
    }

    /**
     * Gives each button the same end margin, 34 dp in a horizontal screen and 28 dp otherwise;
     * null entries are skipped.
     */
    private fun resetOneCallButtonMarginEnd(
        context: Context,
        vararg buttons: FloatAnimButton?
    ) {
        for (button in buttons) {
            button?.let {
                val layoutParams = it.layoutParams as ConstraintLayout.LayoutParams?
                layoutParams?.marginEnd =
                    CommonUtils.dp2px(context, if (FloatUtils.isHorizontalScreen(context)) 34f else 28f)
                it.layoutParams = layoutParams
                it.layoutParams?.resolveLayoutDirection(it.layoutDirection)
                it.requestLayout()
            }
        }
    }

    /**
     * base must be an elapsedRealtime value. The status line is hidden so that only the timer is
     * shown.
     */
    fun startCallTime(base: Long) {
        mIndex?.visibility = View.GONE
        mTime?.visibility = View.VISIBLE
        mTime?.base = base
        mTime?.start()
    }

    /**
     * Prefers the contact name and falls back to the phone number, which may itself be null.
     */
    private fun getDisplayName(call: CallInfoModel?): String? {
        if (call == null) {
            return null
        }
        return if (!TextUtils.isEmpty(call.name)) {
            call.name
        } else {
            call.phoneNumber
        }
    }

    /**
     * Returns the number only when a contact name exists, so a caller gets either name plus
     * number, or the number alone in the name slot.
     */
    private fun getDisplayNumber(call: CallInfoModel?): String? {
        if (call == null) {
            return null
        }
        return if (!TextUtils.isEmpty(call.name)) {
            call.phoneNumber
        } else {
            null
        }
    }

    /**
     * Must be set before sendDataToView, which reads it to pick the target views and the ringing
     * branch.
     */
    fun setIsSecondaryIncomingCall(mIsSecondaryIncomingCall: Boolean) {
        this.mIsSecondaryIncomingCall = mIsSecondaryIncomingCall
    }

    fun getIsSecondaryIncomingCall(): Boolean {
        return mIsSecondaryIncomingCall
    }

    fun isSecondaryIncomingCallView(): Boolean {
        return mIsSecondaryIncomingCallView
    }

    /**
     * Plays four prepared sets at once: show the second view, hide the first, animate the host
     * background and scale the second-call buttons. Finished previous sets are cancelled and
     * replaced, but a set that is still running makes the call return.
     */
    private fun startFloatUiSecondIncomingAnim() {
        //请勿同时进行多组动画
        if (mSecondIncomingAnimatorSet != null && mSecondIncomingAnimatorSet!!.isRunning) {
            return
        }
        if (mSecondIncomingAnimatorSet != null) {
            mSecondIncomingAnimatorSet?.cancel()
        }
        mSecondIncomingAnimatorSet = AnimatorSet()

        val floatUiSecondShowAnimatorSet: AnimatorSet? =
            AnswerAnimUtils.getFloatUiSecondShowAnimatorSet(mIncomingSecondView)
        val floatUiFirstHideAnimatorSet: AnimatorSet? =
            AnswerAnimUtils.getFloatUiFirstHideAnimatorSet(mIncomingFirstView)
        val backgroundAnimatorSet: AnimatorSet? =
            AnswerAnimUtils.getBackgroundAnimatorSet(mHostView)
        val secondButtonScaleAnimtorSet: AnimatorSet? =
            AnswerAnimUtils.getSecondButtonScaleAnimtorSet(mSecondRejectView, mSecondHangupAndAnswerView)
        mSecondIncomingAnimatorSet?.playTogether(floatUiSecondShowAnimatorSet,floatUiFirstHideAnimatorSet, backgroundAnimatorSet, secondButtonScaleAnimtorSet)
        mSecondIncomingAnimatorSet?.start()
    }

    /**
     * Mirror of the incoming animation: hide the second view, show the first, reverse the
     * background and button scale, with a listener that finishes the hand-back.
     */
    private fun startFloatUiSecondHangupAnim() {
        //请勿同时进行多组动画
        if (mSecondHangupAnimatorSet != null && mSecondHangupAnimatorSet!!.isRunning) {
            return
        }
        if (mSecondHangupAnimatorSet != null) {
            // The old set's listener is detached before the cancel, so it cannot act on the views
            // after the set has been replaced.
            mSecondHangupAnimatorSet?.removeAllListeners()
            mSecondHangupAnimatorSet?.cancel()
        }
        mSecondHangupAnimatorSet = AnimatorSet()

        //用于配置好动画
        val hangupFloatUiSecondHideAnimatorSet: AnimatorSet? =
            AnswerAnimUtils.getHangUpFloatUiSecondHideAnimatorSet(mIncomingSecondView)
        val hangupFloatUiFirstShowAnimatorSet: AnimatorSet? =
            AnswerAnimUtils.getHangUpFloatUiFirstShowAnimatorSet(mIncomingFirstView)
        val hangupBackgroundAnimatorSet: AnimatorSet? =
            AnswerAnimUtils.getHangUpBackgroundAnimatorSet(mHostView)
        val secondButtonScaleAnimtorSet: AnimatorSet? =
            AnswerAnimUtils.getHangUpSecondButtonScaleAnimtorSet(mSecondRejectView, mSecondHangupAndAnswerView)
        mSecondHangupAnimatorSet?.playTogether(
            hangupFloatUiSecondHideAnimatorSet,
            hangupFloatUiFirstShowAnimatorSet,
            hangupBackgroundAnimatorSet,
            secondButtonScaleAnimtorSet
        )
        // The listener restores the host background at start and hides the second view at the end.
        mSecondHangupAnimatorSet?.addListener(SecondHangupAnimListener(this))

        mSecondHangupAnimatorSet?.start()
    }

    /**
     * Posted to the name row so that it runs after layout; it always passes portrait mode and a
     * ratio of 1.
     */
    internal class CallNameParentResetter(private val ui: FloatUi) : Runnable {

        override fun run() {
            val context = App.getContext()
            ui.resetCallNameParent(context, true, 1.0f)
        }
    }

    /**
     * Implements the suspend function type so an instance can be passed directly as the launch
     * block.
     */
    internal class DelayedActiveUpdate(
        private val ui: FloatUi,
        private val call: CallInfoModel
    ) : suspend (CoroutineScope) -> Unit {

        override suspend fun invoke(scope: CoroutineScope) {
            // The one-second delay suspends without blocking the main thread; if the state has
            // changed by then, mIsIncoming is false and nothing happens.
            delay(1000)
            if (ui.mIsIncoming) {
                ui.onActive(call)
            }
        }
    }

    /**
     * 第二个来电视图挂断动画监听器
     * 动画开始时为宿主视图补充背景，动画结束后隐藏第二个来电视图
     * @param ui 悬浮窗
     */
    class SecondHangupAnimListener internal constructor(
        private val ui: FloatUi
    ) : Animator.AnimatorListener {

        /**
         * 动画开始时若宿主视图没有背景则设置背景
         * @param animation 动画
         */
        override fun onAnimationStart(animation: Animator) {
            // Gives the host the same drawable initViewByIds assigned, but only when it has none
            // at that moment.
            if (ui.mHostView?.background == null) {
                ui.mHostView?.setBackgroundResource(R.drawable.incoming_window_background_pad)
            }
        }

        /**
         * 动画结束后隐藏第二个来电视图
         * @param animation 动画
         */
        override fun onAnimationEnd(animation: Animator) {
            // Hiding only at the end lets the view stay on screen through its hide animation.
            ui.mIncomingSecondView?.visibility = View.GONE
        }

        override fun onAnimationCancel(animation: Animator) {
            // 没有要操作的
        }

        override fun onAnimationRepeat(animation: Animator) {
            // 没有要操作的
        }
    }
}
