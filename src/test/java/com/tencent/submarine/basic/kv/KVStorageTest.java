/*
 * Checks that values written through KV and its typed wrappers are still there after MMKVInitTask
 * runs a second time, which the test treats as the next start, and that keys never written return
 * the defaults given to the getters. setUp runs the task so the store is set up before any test
 * writes to it.
 */
package com.tencent.submarine.basic.kv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.tencent.submarine.basic.kvimpl.config.KVBool;
import com.tencent.submarine.basic.kvimpl.config.KVLong;
import com.tencent.submarine.config.DebugConfigKV;
import com.tencent.submarine.init.task.all.MMKVInitTask;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The key-value store as the launch task sets it up: typed values and objects written through KV
 * are read back after the store is set up again (as on the next start).
 */
@RunWith(RobolectricTestRunner.class)
public class KVStorageTest {
    @Before
    public void setUp() {
        new MMKVInitTask().execute();
    }

    @Test
    public void valuesOutlastANewStart() {
        DebugConfigKV.KV_DEBUG_ENABLE_QAPM.put(true);
        KVLong startTimes = new KVLong("test_start_times", 0L);
        startTimes.put(3L);
        // A boolean, long, double and a synchronously written object cover the different value
        // kinds the store keeps.
        KV.put("test_ratio", 0.25d);
        KV.putObjSync("test_obj", new Item("a", 2));

        // The store is set up again before reading, so the values below must come from what it
        // kept, not from the objects used to write them.
        new MMKVInitTask().execute();

        assertTrue(DebugConfigKV.KV_DEBUG_ENABLE_QAPM.get());
        assertEquals(Long.valueOf(3L), startTimes.get());
        assertEquals(0.25d, KV.getDouble("test_ratio", 0d), 0d);
        Item item = KV.getObjSync("test_obj", Item.class);
        assertEquals("a", item.name);
        assertEquals(2, item.count);
    }

    @Test
    public void unsetKeysGiveTheirDefaults() {
        KVBool flag = new KVBool("test_never_set", false);
        assertFalse(flag.contains());
        assertFalse(flag.get());
        // A missing key returns the default passed in, 7 here; a missing object comes back as
        // null.
        assertEquals(7, KV.getInteger("test_missing", 7));
        assertNull(KV.getObjSync("test_missing_obj", Item.class));
    }

    /**
     * Plain class written and read with putObjSync and getObjSync; the test compares its two
     * fields, not object identity.
     */
    static class Item {
        String name;
        int count;

        Item(String name, int count) {
            this.name = name;
            this.count = count;
        }
    }
}
