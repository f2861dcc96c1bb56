package com.sp.sdk.speedup;

import android.os.Parcel;
import android.os.Parcelable;

final class SpeedUpRequestRecord$1 implements Parcelable.Creator<SpeedUpRequestRecord> {

   @Override
   public final SpeedUpRequestRecord createFromParcel(Parcel in) {
      return new SpeedUpRequestRecord(in);
   }

   @Override
   public final SpeedUpRequestRecord[] newArray(int size) {
      return new SpeedUpRequestRecord[size];
   }
}
