/*
 * Base for the sensitive-data types: a subclass finds matches in a piece of text and gives its
 * priority, and applyMarks turns those matches into marks on a shared MaskedText. The masker
 * passed in is kept in strategy for subclasses to compute replacement text. DesenManager calls
 * applyMarks on each entity in descending priority order.
 */
package com.vivo.vcodeimpl.desen.entity;

import android.text.TextUtils;

import com.vivo.vcodeimpl.desen.MaskedText;
import com.vivo.vcodeimpl.desen.mask.Masker;

import java.util.ArrayList;
import java.util.List;

public abstract class Entity {

    protected Masker strategy;

    public Entity(Masker strategy) {
        this.strategy = strategy;
    }

    protected abstract List<MaskedText.Mark> findMatches(String text);

    public void applyMarks(MaskedText maskedText) {
        if (maskedText == null) {
            return;
        }
        List<MaskedText.Segment> segments = maskedText.getSegments();
        if (segments == null || segments.size() == 0) {
            return;
        }
        // addMark clears and rebuilds the live segments list, so the loop walks a copy; iterating
        // the live list would throw ConcurrentModificationException after the first accepted mark.
        List<MaskedText.Segment> tmpSegments = new ArrayList<>(segments);
        for (MaskedText.Segment segment : tmpSegments) {
            if (segment == null || TextUtils.isEmpty(segment.text)) {
                continue;
            }
            List<MaskedText.Mark> marks = findMatches(segment.text);
            if (marks == null || marks.size() == 0) {
                continue;
            }
            for (MaskedText.Mark mark : marks) {
                if (mark != null) {
                    // Matches are positions within segment.text, so the segment's offset is added:
                    // a match at 2..6 in a segment starting at 10 marks 12..16 of the content.
                    maskedText.addMark(mark.start + segment.start, mark.end + segment.start, mark.replacement);
                }
            }
        }
    }

    public abstract int getPriority();

}
