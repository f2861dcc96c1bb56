/*
 * Redacts a string by the type chosen at construction. The email, idCard, creditCard and phoneNum
 * types each keep a readable part and star the rest, and any other type stars every character.
 * Null or empty content is returned unchanged.
 */
package com.vivo.vcodeimpl.desen.mask;

import android.text.TextUtils;

/**
 * 有类型的mask
 */
public class TypedMasker extends Masker {
    private String maskType;

    public TypedMasker(String type) {
        this.maskType = type;
    }

    @Override
    public String mask(String content) {
        if (TextUtils.isEmpty(content)) {
            return content;
        }

        switch (maskType) {
            case "email":
                int index = content.indexOf("@");
                if (index != -1) {
                    String prefix = "***";
                    content = prefix + content.substring(index, content.length());
                }
                break;
            case "idCard":
                // 15 characters keep 0–11, star 12–13 and keep 14. 18 characters keep 0–13, star
                // 14–15, keep 16 and star 17. Other lengths pass through.
                if (content.length() == 15) {
                    content = content.substring(0, 12) + "**" + content.charAt(14);
                } else if (content.length() == 18) {
                    content = content.substring(0, 14) + "**" + content.charAt(16) + "*";
                }
                break;
            case "creditCard":
                int len = content.length();
                // A 10-character number keeps its first 6 characters and gets 4 stars. Six
                // characters or fewer stay as they are.
                if (len > 6) {
                    content = content.substring(0, 6) + repeatStar(len - 6);
                }
                break;
            case "phoneNum":
                String phoneNum = content;
                // A leading + and then a leading 86 are stripped, so +8613812345678 becomes
                // 13812345678 and masks to 1381********. The output always ends in eight stars,
                // whatever the remaining length.
                if (phoneNum.startsWith("+")) {
                    phoneNum = phoneNum.substring(1, phoneNum.length());
                }
                // 前缀判断基于去掉加号后的内容
                if (phoneNum.startsWith("86")) {
                    phoneNum = phoneNum.substring(2, phoneNum.length());
                }
                content = phoneNum.substring(0, 4) + "********";
                break;
            default:
                // 缺省情况全部mask
                content = repeatStar(content.length());
        }

        return content;
    }

    /**
     * Returns repeat stars. Zero or a negative count gives an empty string.
     */
    private String repeatStar(int repeat) {
        String starStr = "";
        for (int i = 0; i < repeat; i++) {
            starStr += "*";
        }
        return starStr;
    }
}
