/*
 * What a monitoring record is about: its seed, use case, business type and action, and its
 * priority.
 */
package com.alipay.mobile.security.bio.common.record;

/**
 * An immutable description of one monitoring record. ZimRecordService writes it next to its values
 * as one JSON line, and fastjson reads the fields through these getters.
 */
public class MetaRecord {
    private final String seedId;
    private final String caseId;
    private final String bizType;
    private final String actionId;
    /**
     * Stored exactly as given, since nothing here checks its range.
     */
    private final int priority;

    public MetaRecord(String seedId, String caseId, String bizType, String actionId, int priority) {
        this.seedId = seedId;
        this.caseId = caseId;
        this.bizType = bizType;
        this.actionId = actionId;
        this.priority = priority;
    }

    public String getSeedId() {
        return seedId;
    }

    public String getCaseId() {
        return caseId;
    }

    public String getBizType() {
        return bizType;
    }

    public String getActionId() {
        return actionId;
    }

    public int getPriority() {
        return priority;
    }
}
