/*
 * Log model whose type string is distributionStartSession, built on the shared abstract log.
 */
package com.microsoft.appcenter.distribute.ingestion.models;

public class DistributionStartSessionLog extends com.microsoft.appcenter.ingestion.models.AbstractLog {
    @Override
    public String getType() {
        return "distributionStartSession";
    }
}
