/*
 * Finds mobile-number-like sequences in text and returns a Mark for each match holding the masked
 * text from the strategy; getPriority returns 400.
 */
package com.vivo.vcodeimpl.desen.entity;

import com.vivo.vcodeimpl.desen.MaskedText;
import com.vivo.vcodeimpl.desen.mask.Masker;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PhoneNumEntity extends Entity {

    public PhoneNumEntity(Masker strategy) {
        super(strategy);
    }

    @Override
    protected List<MaskedText.Mark> findMatches(String text) {
        // 手机号，可带+86/86前缀
        String regex = "(?<![0-9])((\\+?86)?1[3-9]\\d{9})(?![0-9])";
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(text);
        List<MaskedText.Mark> marks = new ArrayList<>();
        while (matcher.find()) {
            marks.add(new MaskedText.Mark(matcher.start(), matcher.end(), strategy.mask(matcher.group())));
        }
        return marks;
    }

    @Override
    public int getPriority() {
        return 400;
    }

}
