/*
 * Checks that tasks handed to the shared BackgroundTask.executor run one after another. Progress
 * and results must arrive in order, and a task cancelled while still queued must never run. Sum
 * publishes a running total for each argument and records every callback in events, which the test
 * compares once the last task has finished.
 */
package com.base.lib.task;

import abs.LibTest;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class BackgroundTaskTest extends LibTest {
    final List<String> events = new ArrayList<>();

    class Sum extends BackgroundTask<Integer, Integer, Integer> {
        @Override
        protected Integer doInBackground(Integer... params) {
            int sum = 0;
            for (int p : params) {
                sum += p;
                // Each partial total is published, so the arguments 1, 2 yield p1 and then p3.
                publishProgress(sum);
            }
            try {
                // The pause keeps each task busy long enough for the second task to be cancelled
                // while it is still waiting behind the first.
                Thread.sleep(100);
            } catch (InterruptedException ignore) {
            }
            return sum;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            events.add("p" + values[0]);
        }

        @Override
        protected void onPostExecute(Integer result) {
            events.add("=" + result);
        }

        @Override
        protected void onCancelled(Integer result) {
            events.add("cancelled");
        }
    }

    @Test
    public void runsInOrderWithProgressAndCancel() throws Exception {
        new Sum().execute(BackgroundTask.executor, 1, 2);
        Sum second = new Sum();
        second.execute(BackgroundTask.executor, 5);
        second.cancel(); // still queued behind the first: never runs
        new Sum().execute(BackgroundTask.executor, 10);
        // Waiting for the last result means every earlier callback has already been recorded.
        await(() -> events.contains("=10"));
        // the cancelled task reports at once, whenever the first one's progress arrives
        assertTrue(events.remove("cancelled"));
        assertEquals(Arrays.asList("p1", "p3", "=3", "p10", "=10"), events);
    }
}
