package com.unity3d.player;

import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.shadows.ShadowLog;

/** What Unity received: the stand-in UnityPlayer logs each message under the tag "Unity". */
public class UnityMessages {
    public static List<String> all() {
        List<String> messages = new ArrayList<String>();
        // Robolectric clears ShadowLog between tests, so this holds only the current test's
        // messages.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) {
            messages.add(item.msg);
        }
        return messages;
    }

    /** Waits up to ten seconds for the count-th message, sent from a worker thread, and returns it. */
    public static String await(int count) throws InterruptedException {
        // Polls every 10 ms and gives up after 10000 ms.
        for (int waited = 0; all().size() < count && waited < 10000; waited += 10) {
            Thread.sleep(10);
        }
        List<String> messages = all();
        // On timeout, fails with every message received so far.
        assertTrue("Unity got " + messages + ", waiting for message " + count, messages.size() >= count);
        // count is 1-based, so message 1 is at index 0.
        return messages.get(count - 1);
    }
}
