/*
 * Holds one string while entities mark spans of it for replacement, then rebuilds the string with
 * those replacements. marks keeps accepted spans sorted by start, and segments keeps the unmarked
 * stretches between them with their absolute offsets. addMark rebuilds segments after each
 * accepted mark, so the next entity only searches text not yet marked. startIndex and endIndex
 * bound where new marks may go and shrink when a mark touches either end. render is called once
 * all entities have added their marks.
 */
package com.vivo.vcodeimpl.desen;

import android.text.TextUtils;

import com.vivo.vcodeimpl.log.DebugLogger2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MaskedText {

    public String content;
    private int startIndex;
    private int endIndex;
    public List<Mark> marks;
    public List<String> pieces;
    public List<Segment> segments;

    /**
     * Null or whitespace-only content throws here, and DesenManager catches it. At first the whole
     * content is one segment starting at 0.
     */
    public MaskedText(String content) {
        if (content == null || TextUtils.isEmpty(content.trim())) {
            throw new NullPointerException("Content should not be null or empty!!");
        }
        this.content = content;
        this.marks = new ArrayList<>();
        this.segments = new ArrayList<>();
        this.segments.add(new Segment(0, content));
        this.startIndex = 0;
        this.endIndex = content.length();
    }

    public String render() {
        if (marks.size() == 0) {
            return content;
        }
        if (pieces == null) {
            pieces = new ArrayList<>();
        }
        pieces.clear();

        StringBuilder origin = new StringBuilder();

        int lastEnd = 0;
        int index = 0;
        // Marks are sorted by start, so the walk goes left to right: first the text between the
        // previous mark's end and this mark's start, then the replacement, and after the last mark
        // any remaining tail. For "id 1234567812345678 ok" with mark [3, 19, "****"], the pieces
        // are "id ", "****" and " ok", rendering "id **** ok".
        for (Mark mark : marks) {
            if (lastEnd < mark.start) {
                String head = content.substring(lastEnd, mark.start);
                pieces.add(head);
                origin.append(head);
            }

            pieces.add(mark.replacement);
            origin.append(mark.replacement);

            if (index == marks.size() - 1 && mark.end != content.length()) {
                String tail = content.substring(mark.end, content.length());
                pieces.add(tail);
                origin.append(tail);
            }
            lastEnd = mark.end;
            index++;
        }

        StringBuilder stringBuilder = new StringBuilder();
        if (pieces != null && pieces.size() != 0) {
            for (String piece : pieces) {
                stringBuilder.append(piece);
            }
        } else {
            return content;
        }

        return stringBuilder.toString();
    }

    public void addMark(int start, int end, String replacement) {
        // Once marks cover everything from startIndex to endIndex, no further mark is accepted.
        if (startIndex == endIndex) {
            return;
        }
        if (start < startIndex || end > endIndex) {
            return;
        }

        if (marks.size() != 0) {
            for (Mark mark : marks) {
                // Overlap is tested by whether the new start or end falls inside an existing
                // half-open span. With [5, 10) present, [10, 15) is accepted because contains(10)
                // is false, while [3, 6) is rejected because contains(6) is true.
                if (mark.contains(start) || mark.contains(end)) {
                    return;
                }
            }
        }

        Mark newMark = new Mark(start, end, replacement);
        DebugLogger2.log(DesenManager.TAG, "add mark " + newMark);
        marks.add(newMark);
        Collections.sort(marks);
        // The window shrinks only from an edge. On content of length 20, a mark [0, 5) moves
        // startIndex to 5 and a mark [15, 20) moves endIndex to 15, while marks in the middle
        // leave both bounds as they are.
        if (startIndex == start) {
            startIndex = end;
        }
        if (endIndex == end) {
            endIndex = start;
        }

        // 根据 marks 重新构建 segments 列表
        segments.clear();
        // With the window closed, segments stays empty and Entity.applyMarks returns without
        // searching.
        if (startIndex == endIndex) {
            return;
        }

        int lastEnd = 0;
        // The gap before each mark, plus the tail after the last one, becomes a segment carrying
        // its offset in content. With a single mark [5, 10) on 20 characters, the segments start
        // at 0 holding characters 0 to 5 and at 10 holding characters 10 to 20.
        for (int i = 0; i < marks.size(); i++) {
            Mark mark = marks.get(i);

            if (mark.start > lastEnd) {
                String head = content.substring(lastEnd, mark.start);
                segments.add(new Segment(lastEnd, head));
            }

            if (i == marks.size() - 1 && mark.end < content.length()) {
                String tail = content.substring(mark.end, content.length());
                segments.add(new Segment(mark.end, tail));
            }
            lastEnd = mark.end;
        }

    }

    public List<Segment> getSegments() {
        return segments;
    }

    public static class Mark implements Comparable {

        public int start;
        public int end;
        public String replacement;

        public Mark(int start, int end, String replacement) {
            this.start = start;
            this.end = end;
            this.replacement = replacement;
        }

        /**
         * Half-open: start is inside the span, end is not.
         */
        private boolean contains(int index) {
            return index >= start && index < end;
        }

        /**
         * Orders by start only, and a null argument counts as equal.
         */
        public int compareStart(Mark rhs) {
            if (rhs == null) {
                return 0;
            }
            return this.start - rhs.start;
        }

        @Override
        public int compareTo(Object o) {
            return compareStart((Mark) o);
        }

        @Override
        public String toString() {
            return "[" + start + ", " + end + ", desen = " + replacement + "]";
        }

    }

    /**
     * An unmarked run of content whose start is its offset in content; Entity.applyMarks adds that
     * offset to match positions found in text.
     */
    public static class Segment {
        public int start;
        public String text;

        private Segment(int start, String text) {
            this.start = start;
            this.text = text;
        }

        @Override
        public String toString() {
            return "[" + start + ", " + text + "]";
        }
    }

}
