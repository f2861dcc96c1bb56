package com.sp.sdk.scene;

import android.os.Parcel;
import android.os.Parcelable;

final class SpSceneEventRecord$1 implements Parcelable.Creator<SpSceneEventRecord> {

   @Override
   public final SpSceneEventRecord createFromParcel(Parcel in) {
      return new SpSceneEventRecord(in);
   }

   @Override
   public final SpSceneEventRecord[] newArray(int size) {
      return new SpSceneEventRecord[size];
   }
}
