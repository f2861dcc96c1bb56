/*
 * Name entity with priority 50, so it runs after every other shown entity; findMatches returns
 * null, so applyMarks adds no marks for it.
 */
package com.vivo.vcodeimpl.desen.entity;

import com.vivo.vcodeimpl.desen.MaskedText;
import com.vivo.vcodeimpl.desen.mask.Masker;

import java.util.List;

public class NameEntity extends Entity {

    public NameEntity(Masker strategy) {
        super(strategy);
    }

    @Override
    public int getPriority() {
        return 50;
    }

    @Override
    protected List<MaskedText.Mark> findMatches(String text) {
        return null;
    }

}
