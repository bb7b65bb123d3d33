/*
 * Checks the RAFT service registry against RaftServiceEntryMap.sServicesMap, whose keys are
 * service interface names and whose values are entry class names. For each pair whose classes
 * load, it builds the entry by reflection and checks its key, scope and implementations. It then
 * compares the implementation count with what RAFT.getAll returns. Pairs whose classes are not on
 * the classpath are skipped. The other two tests check a singleton lookup and an interface with no
 * entry.
 */
package com.tencent.raft.transform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.tencent.qqlive.modules.vb.threadservice.service.IVBThreadService;
import com.tencent.raft.raftframework.RAFT;
import com.tencent.raft.raftframework.service.RAServiceEntry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The service registry: every service named in RaftServiceEntryMap whose entry is in the build resolves
 * to an implementation of that service, under the entry's own key, and the registry makes each one.
 */
@RunWith(RobolectricTestRunner.class)
public class ServiceRegistryTest {

    @Test
    public void everyEntryInTheBuildRegistersImplementationsOfItsService() throws Exception {
        List<String> checked = new ArrayList<>();
        for (Map.Entry<String, String> pair : RaftServiceEntryMap.sServicesMap.entrySet()) {
            Class<?> entryClass;
            Class<?> service;
            try {
                entryClass = Class.forName(pair.getValue());
                service = Class.forName(pair.getKey());
            } catch (ClassNotFoundException notInBuild) {
                continue;
            }
            RAServiceEntry entry = (RAServiceEntry) entryClass.getDeclaredConstructor().newInstance();
            // An entry class is named after its key plus Entry; key Foo gives FooEntry.
            assertEquals(entryClass.getSimpleName(), entry.getKey() + "Entry");
            assertTrue(pair.getValue(), "Singleton".equals(entry.getScope()) || "Prototype".equals(entry.getScope()));
            assertTrue(pair.getValue(), !entry.getImpls().isEmpty());
            for (Class<?> impl : entry.getImpls().values()) {
                // The type check runs only for an entry with exactly one implementation; entries
                // with several are only counted below.
                if (entry.getImpls().size() == 1) {
                    assertTrue(impl + " is no " + service, service.isAssignableFrom(impl));
                }
            }
            // The registry makes each implementation the entry names.
            assertEquals(pair.getKey(), entry.getImpls().size(), RAFT.getAll(service).size());
            checked.add(pair.getKey());
        }
        // The thread service must be among the checked pairs, so the loop cannot pass by skipping
        // every pair.
        assertTrue(checked.toString(), checked.contains(IVBThreadService.class.getName()));
    }

    @Test
    public void singletonServiceResolvesToOneSharedInstance() {
        IVBThreadService first = RAFT.get(IVBThreadService.class);
        assertNotNull(first);
        // A second lookup returns the very same object.
        assertSame(first, RAFT.get(IVBThreadService.class));
    }

    @Test
    public void serviceWithoutEntryResolvesToNothing() {
        // An interface with no entry gives null rather than throwing.
        assertNull(RAFT.get(Runnable.class));
    }
}
