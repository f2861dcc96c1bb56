/*
 * Salary entity with priority 800, sorted after address and before credit card; findMatches
 * returns null, so applyMarks adds no marks for it.
 */
package com.vivo.vcodeimpl.desen.entity;

import com.vivo.vcodeimpl.desen.MaskedText;
import com.vivo.vcodeimpl.desen.mask.Masker;

import java.util.List;

public class SalaryEntity extends Entity {

    public SalaryEntity(Masker strategy) {
        super(strategy);
    }

    @Override
    public int getPriority() {
        return 800;
    }

    @Override
    protected List<MaskedText.Mark> findMatches(String text) {
        return null;
    }

}
