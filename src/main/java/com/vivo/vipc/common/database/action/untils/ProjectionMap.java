/*
 * An unmodifiable list of column names for a query projection, built in insertion order through a
 * Builder.
 */
package com.vivo.vipc.common.database.action.untils;

import java.util.ArrayList;

/**
 * 查询时的列投影，按加入的顺序排列
 */
public final class ProjectionMap {
    private final String[] mColumnNames;

    private ProjectionMap(ArrayList<String> columnNames) {
        // The builder's list is copied into an array here, so later add calls on the same builder
        // do not change maps that were already built.
        mColumnNames = columnNames.toArray(new String[0]);
    }

    public static Builder builder() {
        return new Builder();
    }

    public String[] getColumnNames() {
        // Returns a copy so callers cannot change the stored projection; duplicates and nulls are
        // kept as they were added.
        return mColumnNames.clone();
    }

    public static final class Builder {
        private final ArrayList<String> mColumnNames = new ArrayList<>();

        private Builder() {
        }

        public Builder add(String column) {
            mColumnNames.add(column);
            return this;
        }

        public ProjectionMap build() {
            return new ProjectionMap(mColumnNames);
        }
    }
}
