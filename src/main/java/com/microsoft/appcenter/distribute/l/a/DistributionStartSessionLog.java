package com.microsoft.appcenter.distribute.l.a;

/**
 * Supplies the fixed type name for this log.
 */
public class DistributionStartSessionLog extends b.b.a.m.d.a_2 {
    @Override
    public String g() {
        return "distributionStartSession";
    }
}
