/*
 * Log factory whose create method returns a new, empty DistributionStartSessionLog on every call,
 * each a separate instance.
 */
package com.microsoft.appcenter.distribute.ingestion.models.json;

public class DistributionStartSessionLogFactory extends com.microsoft.appcenter.ingestion.models.json.AbstractLogFactory {
    @Override
    public com.microsoft.appcenter.distribute.ingestion.models.DistributionStartSessionLog create() {
        return new com.microsoft.appcenter.distribute.ingestion.models.DistributionStartSessionLog();
    }
}
