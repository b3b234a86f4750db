package com.microsoft.appcenter.distribute.l.a.b;

public class DistributionStartSessionLogFactory extends com.microsoft.appcenter.ingestion.models.json.AbstractLogFactory {
    /**
     * Returns a new, empty session log on every call.
     */
    @Override
    public com.microsoft.appcenter.distribute.l.a.DistributionStartSessionLog create() {
        return new com.microsoft.appcenter.distribute.l.a.DistributionStartSessionLog();
    }
}
