/*
 * Common fields of an event row. Subclasses supply getType, and getLabel joins it with the row id
 * for logs, for example trace#12. Several setters are aliases that write the same field, and
 * prepareForDb only runs the prepare hook.
 */
package com.vivo.vcodeimpl.db.base;

/**
 * 数据库中一行事件记录的公共部分
 */
public abstract class DbEntity {
    /**
     * 行id(_id)
     */
    private int id;

    private String moduleId;

    private String eventId;

    /**
     * 事件发生时间(event_time)
     */
    protected long startTime;

    /**
     * 延时上报的时长，毫秒(delay_time)
     */
    private int delayTime;

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * Alias of getId; both read the same id field, as setRowId and setId both write it.
     */
    public int getRowId() {
        return id;
    }

    public void setRowId(int rowId) {
        this.id = rowId;
    }

    public String getModuleId() {
        return moduleId;
    }

    public void setModuleId(String moduleId) {
        this.moduleId = moduleId;
    }

    public String getEventId() {
        return eventId;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    public int getDelayTime() {
        return delayTime;
    }

    public void setDelayTime(int delayTime) {
        this.delayTime = delayTime;
    }

    /**
     * Alias of setDelayTime.
     */
    public void setDelay(int delayTime) {
        this.delayTime = delayTime;
    }

    /**
     * 记录的类型: single, trace, file
     */
    public abstract String getType();

    /**
     * 日志中的标签
     */
    public String getLabel() {
        return getType() + "#" + id;
    }

    /**
     * Defaults to the label; a subclass can override it to give a longer log summary.
     */
    public String getSummary() {
        return getLabel();
    }

    /**
     * 写入数据库前的准备，默认无
     */
    public void prepare() {
    }

    public void prepareForDb() {
        prepare();
    }
}
