/*
 * Backs a single-choice device list in which each row shows a device name and a non-clickable
 * radio button. Tapping a row whose button is unchecked reports the previous device id as
 * unchecked and the tapped device id as checked, then redraws. The selection is held as one device
 * id shared by all rows, not as a position, so it survives a list swap through updateList. Callers
 * can also change it through setSelectedDeviceId or updateSwitchOnByDeviceId.
 */
package com.vivo.phonehandoff.ui;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import com.vivo.phonehandoff.R;
import com.vivo.phonehandoff.data.DeviceModel;

import java.util.List;
import java.util.Objects;

public class PadAdapter extends BaseAdapter {
    private static final String TAG = "PadAdapter";

    public interface OnCheckedChangeListener {
        void onCheckedChanged(int index, String deviceId, boolean isChecked);
    }

    static class ViewHolder {
        public int mIndex;
        public TextView mPadText;
        public RadioButton mRadioButton;

        private ViewHolder() {}
    }

    /**
     * Row taps only report changes through this listener; while it is null, taps change nothing.
     */
    OnCheckedChangeListener mOnCheckedChangeListener;
    List<DeviceModel> mDeviceList;
    private Context mContext;
    private boolean mEnabled = true;
    /**
     * A null or empty value means no row is checked; getView compares it with each row's device
     * id.
     */
    String selectedDeviceId;


    public PadAdapter(Context context, List<DeviceModel> deviceInfoList) {
        mContext = context;
        mDeviceList = removeNull(deviceInfoList);
    }

    /**
     * Null entries are removed from the passed list in place, so the adapter uses the caller's
     * list. A null list is kept, and getCount then returns 0.
     */
    private List<DeviceModel> removeNull(List<DeviceModel> deviceInfoList) {
        if (deviceInfoList != null && !deviceInfoList.isEmpty()) {
            deviceInfoList.removeIf(Objects::isNull);
        }
        return deviceInfoList;
    }

    public void setOnItemCheckedChangeListener(OnCheckedChangeListener listener) {
        mOnCheckedChangeListener = listener;
    }

    public void updateList(List<DeviceModel> newList) {
        mDeviceList = removeNull(newList);
        notifyDataSetChanged();
    }

    /**
     * An off event clears the selection only when it names the current device, so unchecking
     * another device leaves the checked row alone. This does not redraw; the change shows on the
     * next notifyDataSetChanged.
     */
    public void updateSwitchOnByDeviceId(String receiverDevId, boolean isChecked) {
        if (isChecked) {
            selectedDeviceId = receiverDevId;
        } else {
            // 如果是开关关闭的事件，且如果是当前选中的开关，则需要将当前选中的设备id置为null
            if (TextUtils.equals(receiverDevId, selectedDeviceId)) {
                selectedDeviceId = null;
            }
        }
    }

    public void setSelectedDeviceId(String deviceId) {
        selectedDeviceId = deviceId;
    }

    @Override
    public int getCount() {
        if (mDeviceList != null) {
            return mDeviceList.size();
        }
        return 0;
    }

    @Override
    public String getItem(int position) {
        // Falls back to an empty string for an out-of-range position or a missing name, so row
        // text is never null.
        String s = "";
        if (mDeviceList != null && position >= 0 && position < mDeviceList.size()) {
            DeviceModel deviceInfo = mDeviceList.get(position);
            if (deviceInfo != null) {
                String name = deviceInfo.getName();
                if (name != null) {
                    s = name;
                }
            }
        }
        return s;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.pad_item, null);
            holder = new ViewHolder();
            holder.mPadText = convertView.findViewById(R.id.pad_text);
            holder.mRadioButton = convertView.findViewById(R.id.phone_handoff_switch);
            // The whole row takes the tap, so checking always goes through the click logic below.
            holder.mRadioButton.setClickable(false);
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View inView) {
                    // mIndex is read at click time because recycled rows are rebound, e.g. a
                    // holder made at position 0 and reused at position 5 reports 5.
                    int index = holder.mIndex;
                    // Tapping a row that is already checked does nothing, so a tap never unchecks
                    // a row.
                    if (!holder.mRadioButton.isChecked() && getCount() > 0 && index < getCount() && index >= 0) {
                        DeviceModel deviceInfo = mDeviceList.get(index);
                        if (deviceInfo != null && mOnCheckedChangeListener != null) {
                            // 点击规则，总是选中最新一个，关闭上一个
                            if (!TextUtils.isEmpty(selectedDeviceId)) {
                                // The off event carries the tapped row's index, so the old device
                                // is identified only by its id.
                                mOnCheckedChangeListener.onCheckedChanged(index, selectedDeviceId, false);
                            }
                            selectedDeviceId = deviceInfo.getId();
                            mOnCheckedChangeListener.onCheckedChanged(index, selectedDeviceId, true);
                            notifyDataSetChanged();
                        }
                    }
                }
            });
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // 赋值正确的index
        holder.mIndex = position;

        holder.mPadText.setText(getItem(position));
        holder.mRadioButton.setEnabled(mEnabled);
        convertView.setEnabled(mEnabled);
        DeviceModel deviceInfo = mDeviceList.get(position);
        // The empty check stops a device with an empty id from matching when nothing is selected.
        holder.mRadioButton.setChecked(!TextUtils.isEmpty(selectedDeviceId)
                && TextUtils.equals(deviceInfo.getId(), selectedDeviceId));
        return convertView;
    }

    /**
     * Takes effect on the redraw, where each row and its button are enabled or disabled.
     */
    public void setEnabled(boolean isEnable) {
        mEnabled = isEnable;
        notifyDataSetChanged();
    }
}
