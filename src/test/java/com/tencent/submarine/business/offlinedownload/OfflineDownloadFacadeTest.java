/*
 * Runs the download launch task and then uses the OfflineDownloadManager singleton directly: it
 * starts two downloads, looks them up by video id and definition, removes one and reads back the
 * unfinished records.
 */
package com.tencent.submarine.business.offlinedownload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.tencent.qqlive.modules.vb.offlinedownload.export.IVBDownloadRecord;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.stream.Collectors;

/**
 * The offline-download facade, set up by its launch task: a download is kept by video and definition until it
 * is removed.
 */
@RunWith(RobolectricTestRunner.class)
public class OfflineDownloadFacadeTest {
    @Test
    public void downloadsAreKeptByVideoAndDefinitionUntilRemoved() {
        // The task must run and report success before getInstance is used.
        assertTrue(new VideoOfflineDownloadInitTask().execute());
        OfflineDownloadManager manager = OfflineDownloadManager.getInstance();
        manager.startDownload("fd-v1", "hd", null);
        manager.startDownload("fd-v2", "sd", null);

        assertEquals("fd-v1", manager.queryDownload("fd-v1", "hd").getVid());
        assertNull("another definition is another download", manager.queryDownload("fd-v1", "sd"));
        assertTrue(manager.removeDownload("fd-v1", "hd"));
        // Only "fd-" ids are kept, because the singleton can hold records from elsewhere; after
        // fd-v1/hd is removed, only "fd-v2" remains.
        assertEquals("fd-v2", manager.getUnFinishedRecords().stream().map(IVBDownloadRecord::getVid)
                .filter(vid -> vid.startsWith("fd-")).collect(Collectors.joining(",")));
    }
}
