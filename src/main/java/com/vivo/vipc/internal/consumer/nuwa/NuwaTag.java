/*
 * Holds the routing data for card click events: target package, schema and cmd, plus the JSON the
 * card was built with.
 */
package com.vivo.vipc.internal.consumer.nuwa;

import java.util.Objects;

public class NuwaTag {

    private final String schema;

    private final int cmd;

    private String targetPackageName;

    private String nuwaJsonString;

    public  String getNuwaString(){
        return nuwaJsonString;
    }

    public String getSchema() {
        return schema;
    }

    public String getTargetPackageName() {
        return targetPackageName;
    }

    public int getCmd() {
        return cmd;
    }

    /**
     * Equality and hash cover package, schema and cmd only, so two tags for the same target with
     * different JSON are equal. Schema and package must be non-null for equals.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        if (obj == null || NuwaTag.class != obj.getClass()) {
            return false;
        }

        NuwaTag nuwaTag = (NuwaTag) obj;
        return this.getCmd() == nuwaTag.getCmd()
                && getSchema().equals(nuwaTag.getSchema())
                && getTargetPackageName().equals(nuwaTag.getTargetPackageName());
    }

    @Override
    public int hashCode() {
        return Objects.hash(getSchema(), getCmd(), getTargetPackageName());
    }

    public NuwaTag(String targetPackageName, String schema, int cmd, String nuwaJsonString) {
        this.schema = schema;
        this.cmd = cmd;
        this.targetPackageName = targetPackageName;
        this.nuwaJsonString = nuwaJsonString;
    }
}
