package com.microsoft.appcenter.distribute.l.a.b;

public class DistributionStartSessionLogFactory extends b.b.a.m.d.j.a_2 {
    /**
     * Returns a new, empty session log on every call.
     */
    @Override
    public com.microsoft.appcenter.distribute.l.a.DistributionStartSessionLog a() {
        return new com.microsoft.appcenter.distribute.l.a.DistributionStartSessionLog();
    }
}
