/*
 * Checks that queue changes are saved to the backend and come back after a restart. Answers
 * registers with RequestManager for the given request types, records the type of each successful
 * reply in arrival order, and fails the test on any error reply. The test signs in and changes the
 * queue three ways, waiting after each change for one more recorded success. It then restarts the
 * session, launches the app again, and reads the queue from QusQueuePlaylistsManager and from the
 * queue screen's list.
 */
package com.eldetix.qus.fragments;

import static org.junit.Assert.assertEquals;

import android.os.Message;
import android.widget.ListView;

import com.eldetix.qus.R;
import com.eldetix.qus.Session;
import com.eldetix.qus.Start;
import com.eldetix.qus.StartTest;
import com.eldetix.qus.activities.ToolbarActivity;
import com.eldetix.qus.interfaces.EventListener;
import com.eldetix.qus.managers.QusQueuePlaylistsManager;
import com.eldetix.qus.network.managers.RequestManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The queue saved on the backend as it changes and restored at the next start. */
@RunWith(RobolectricTestRunner.class)
public class QueueSavedTest {

    /** The answers of the backend to the app's requests of the given types. */
    private static final class Answers implements EventListener {
        /**
         * Success types in the order their replies arrived; the test checks it as a whole list
         * first and by size after that.
         */
        final List<Integer> successes = new ArrayList<>();

        Answers(int... types) {
            for (int type : types) {
                RequestManager.getInstance().registerListener(this, type);
            }
        }

        @Override
        public void onRequestSuccess(Message msg) {
            successes.add(msg.what);
        }

        @Override
        public void onRequestError(Message msg) {
            // Throwing here fails the test at the failed reply itself, instead of leaving a later
            // await waiting for a success that never comes.
            throw new AssertionError("request " + msg.what + " failed: " + msg.obj);
        }
    }

    @Before
    public void setUp() throws Exception {
        // Clears state an earlier test may have left in the shared singletons.
        Session.reset();
    }

    @Test
    public void queueIsRestoredAtTheNextStart() throws Exception {
        Session.signIn("ann@example.com", "secret1");
        Answers answers = new Answers(1034, 1028);
        QusQueuePlaylistsManager queue = QusQueuePlaylistsManager.getInstance();
        queue.addToQueue(Tracks.three());
        // The tracks, then the position in the queue, each saved before the next change is sent.
        Start.await(() -> answers.successes.equals(Arrays.asList(1034, 1028)));
        queue.setRepeatStatus(QusQueuePlaylistsManager.REPEATE_STATUS_REPEATE);
        // Each later change adds exactly one success, so counts of three and then four show that
        // the repeat status and then the position were each answered.
        Start.await(() -> answers.successes.size() == 3);
        // Index 1 of Tracks.three() is Night Trains, which the restored queue must report as its
        // current track.
        queue.setCurrentTrackId(1);
        Start.await(() -> answers.successes.size() == 4);

        Session.restart();
        ToolbarActivity toolbar = (ToolbarActivity) Start.run(StartTest.launcher());
        // Fetched again after the restart rather than reused, so the assertions read whatever
        // instance the new start set up.
        queue = QusQueuePlaylistsManager.getInstance();
        assertEquals(3, queue.getQueueSize());
        assertEquals("Harbor Lights", queue.getTrackList().get(0).getName());
        assertEquals("Night Trains", queue.getCurrentTrack().getName());
        assertEquals(QusQueuePlaylistsManager.REPEATE_STATUS_REPEATE, queue.getRepeatStatus());

        Screens.open(toolbar, ToolbarActivity.MENU_POSITION_QUEUE);
        QueueFragment shown = (QueueFragment) toolbar.getSupportFragmentManager().findFragmentByTag("queue_list_tag");
        ListView rows = shown.getView().findViewById(R.id.lv_queue_list);
        // The restored tracks must also reach the queue screen's list, not only the manager.
        assertEquals(3, rows.getAdapter().getCount());
    }
}
