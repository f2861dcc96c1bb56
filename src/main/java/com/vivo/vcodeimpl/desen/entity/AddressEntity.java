/*
 * Address entity with priority 1000; findMatches returns null, so applyMarks adds no marks for it.
 */
package com.vivo.vcodeimpl.desen.entity;

import com.vivo.vcodeimpl.desen.MaskedText;
import com.vivo.vcodeimpl.desen.mask.Masker;

import java.util.List;

public class AddressEntity extends Entity {

    public AddressEntity(Masker strategy) {
        super(strategy);
    }

    @Override
    protected List<MaskedText.Mark> findMatches(String text) {
        return null;
    }

    @Override
    public int getPriority() {
        return 1000;
    }

}
