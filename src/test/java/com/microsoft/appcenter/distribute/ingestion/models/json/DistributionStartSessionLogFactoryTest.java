/*
 * Checks that DistributionStartSessionLogFactory gives a distinct log on each create. It also
 * checks that DefaultLogSerializer, with the factory registered for the distributionStartSession
 * type, reads such JSON into a DistributionStartSessionLog that keeps that type and timestamp.
 */
package com.microsoft.appcenter.distribute.ingestion.models.json;

import com.microsoft.appcenter.distribute.ingestion.models.DistributionStartSessionLog;
import com.microsoft.appcenter.ingestion.models.Log;
import com.microsoft.appcenter.ingestion.models.json.DefaultLogSerializer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DistributionStartSessionLogFactoryTest {

    @Test
    public void theFactoryMakesANewSessionLogThatTheSdkReads() throws Exception {
        DistributionStartSessionLogFactory factory = new DistributionStartSessionLogFactory();
        assertNotSame(factory.create(), factory.create());
        DefaultLogSerializer serializer = new DefaultLogSerializer();
        serializer.addLogFactory("distributionStartSession", factory);
        Log log = serializer.deserializeLog("{\"type\":\"distributionStartSession\",\"timestamp\":\"2026-12-17T05:24:40.000Z\"}", null);
        assertTrue(log instanceof DistributionStartSessionLog);
        assertEquals("distributionStartSession", log.getType());
        // The expected value is the JSON timestamp in epoch milliseconds, so the parse must keep
        // the instant given in UTC down to the millisecond.
        assertEquals(1797485080000L, log.getTimestamp().getTime());
    }
}
