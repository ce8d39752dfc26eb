/*
 * Checks FileDownloader against the local update server started by TestSupport. The jar list is
 * fetched once, every listed file must arrive whole, and a missing file must end the run in
 * onDownloadFailed.
 */
package com.fr.plugin.update;

import com.fr.general.http.HttpClient;
import com.fr.json.JSONArray;
import com.fr.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

public class FileDownloaderTest {

    private static List<DownloadItem> items = new ArrayList<DownloadItem>();

    @BeforeClass
    public static void readJarList() throws Exception {
        TestSupport.startDesigner(false);
        // The list is a JSON object holding a "designer" array and a "server" array of name, size
        // and url objects. Items from both arrays go into one list and are downloaded into one
        // folder.
        JSONObject list = new JSONObject(new HttpClient("http://cloud.vendor.example/jar9").getResponseText());
        for (String kind : new String[]{"designer", "server"}) {
            JSONArray array = list.optJSONArray(kind);
            for (int i = 0; i < array.length(); i++) {
                items.add(new DownloadItem(array.optJSONObject(i)));
            }
        }
    }

    /**
     * @return whether the download ended in onDownloadSuccess
     */
    private static boolean download(List<DownloadItem> items, File folder) throws Exception {
        // Both callbacks run from done on the Swing event thread and complete this future, so the
        // test thread can wait for the outcome and fails if none arrives within 20 seconds.
        CompletableFuture<Boolean> result = new CompletableFuture<Boolean>();
        new FileDownloader(items.toArray(new DownloadItem[0]), folder.getPath()) {
            @Override
            public void onDownloadSuccess() {
                result.complete(true);
            }

            @Override
            public void onDownloadFailed() {
                result.complete(false);
            }
        }.execute();
        return result.get(20, TimeUnit.SECONDS);
    }

    @Test
    public void downloadsEveryFileWhole() throws Exception {
        // The folder does not exist yet, so the run also checks that FileDownloader creates it.
        File folder = new File(Files.createTempDirectory("download").toFile(), "update");
        assertEquals(11, items.size());
        assertEquals(true, download(items, folder));
        for (DownloadItem item : items) {
            // The served copy is looked up under designer first and then under server, since the
            // list merges both kinds.
            File served = new File(TestSupport.serverData, "designer/" + item.getName());
            if (!served.exists()) {
                served = new File(TestSupport.serverData, "server/" + item.getName());
            }
            assertArrayEquals(Files.readAllBytes(served.toPath()), Files.readAllBytes(new File(folder, item.getName()).toPath()));
            // The received byte count must match the served file's real size, not only the size
            // stated in the list.
            assertEquals(served.length(), item.getDownloadLength());
        }
    }

    @Test
    public void failsWhenTheServerLacksAFile() throws Exception {
        List<DownloadItem> withMissing = new ArrayList<DownloadItem>(items);
        // The missing item is inserted at index 1, so one file downloads first and the run must
        // then stop with false.
        withMissing.add(1, new DownloadItem(new JSONObject(
                "{\"name\": \"missing.jar\", \"size\": 3, \"url\": \"http://cloud.vendor.example/files/server/missing.jar\"}")));
        assertFalse(download(withMissing, Files.createTempDirectory("download").toFile()));
    }
}
