/*
 * Checks that a log uploader running on its own thread gives the whole of the same day's log file
 * to each of two queued uploads. The test writes one log file into a temporary directory. It then
 * queues two SendAction entries that point at that file and wakes the thread after each add.
 * Finally it polls until both uploads have reported or five seconds have passed, and stops the
 * thread before asserting.
 */
package com.quarevel.mobile.common.log;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class TimberThreadTest {

    @Test
    public void twoUploadsOfTodaysLogBothSendTheWholeFile() throws Exception {
        File dir = Files.createTempDirectory("logs").toFile();
        String today = String.valueOf(TimberThread.getCurrentTime());
        Files.write(new File(dir, "today.xlog").toPath(), "the day's log".getBytes());
        // The upload callbacks run on the TimberThread, not on the test thread, so their results
        // go into a thread-safe list.
        List<String> sent = new CopyOnWriteArrayList<>();
        ConcurrentLinkedQueue<SendAction> queue = new ConcurrentLinkedQueue<>();
        TimberThread thread = new TimberThread(queue, dir.getPath(), "");
        thread.start();
        for (int i = 0; i < 2; i++) {
            SendAction action = new SendAction();
            action.fileName = "today.xlog";
            action.date = today;
            action.userId = "7";
            action.sendLogRunnable = new SendLogRunnable() {
                @Override
                public boolean sendLog(File logFile) {
                    try {
                        // The upload takes a while.
                        Thread.sleep(300);
                        sent.add(new String(Files.readAllBytes(logFile.toPath())));
                        return true;
                    } catch (Exception e) {
                        return false;
                    }
                }
            };
            queue.add(action);
            thread.notifyRun();
        }
        // The wait has a five-second deadline; if it runs out, fewer than two entries arrive and
        // the assertion shows what did.
        long end = System.currentTimeMillis() + 5000;
        while (sent.size() < 2 && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        thread.quit();

        // Comparing the list's string form checks the count and the content at once: two full,
        // identical copies of the file.
        assertEquals("[the day's log, the day's log]", sent.toString());
    }
}
