package com.vivo.assistant.vcorentsdk.template;

import android.os.Parcelable;

/********************************************************************************
 * 类名：ContentTemp
 * 包名：com.vivo.assistant.vcorentsdk.template
 * 类描述：Content模版类型
 ********************************************************************************/

public interface ContentTemp extends Parcelable {

}
