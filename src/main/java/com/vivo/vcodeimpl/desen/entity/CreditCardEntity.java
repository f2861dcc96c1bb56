/*
 * Marks runs of 16 or 19 digits, replacing each match with the masker's output for the matched
 * digits, at priority 500.
 */
package com.vivo.vcodeimpl.desen.entity;

import com.vivo.vcodeimpl.desen.MaskedText;
import com.vivo.vcodeimpl.desen.mask.Masker;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CreditCardEntity extends Entity {

    public CreditCardEntity(Masker strategy) {
        super(strategy);
    }

    @Override
    protected List<MaskedText.Mark> findMatches(String text) {
        // The 19-digit alternative is tried first, so a 20-digit run matches its first 19 digits
        // and a 17-digit run its first 16. The digits need not be separated from surrounding text.
        String regex = "((\\d{19}|\\d{16}))";
        Pattern pattern = Pattern.compile(regex.trim());
        // 在原文上匹配，保证位置与片段偏移一致
        Matcher matcher = pattern.matcher(text);
        List<MaskedText.Mark> marks = new ArrayList<>();
        while (matcher.find()) {
            marks.add(new MaskedText.Mark(matcher.start(), matcher.end(), strategy.mask(matcher.group())));
        }
        return marks;
    }

    @Override
    public int getPriority() {
        return 500;
    }

}
