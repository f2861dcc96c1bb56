/*
 * Finds http, https and ftp URLs in text and returns a Mark for each match carrying the strategy's
 * replacement; getPriority returns 300.
 */
package com.vivo.vcodeimpl.desen.entity;

import com.vivo.vcodeimpl.desen.MaskedText;
import com.vivo.vcodeimpl.desen.mask.Masker;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UrlEntity extends Entity {

    public UrlEntity(Masker strategy) {
        super(strategy);
    }

    @Override
    protected List<MaskedText.Mark> findMatches(String text) {
        // A match runs until whitespace, a quote or an angle bracket, so trailing punctuation such
        // as a full stop stays inside the match.
        String regex = "((https?|ftp)://[^\\s\"'<>]+)";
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
        return 300;
    }

}
