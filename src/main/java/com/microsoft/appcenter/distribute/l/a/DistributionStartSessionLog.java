package com.microsoft.appcenter.distribute.l.a;

/**
 * Supplies the fixed type name for this log.
 */
public class DistributionStartSessionLog extends com.microsoft.appcenter.ingestion.models.AbstractLog {
    @Override
    public String getType() {
        return "distributionStartSession";
    }
}
