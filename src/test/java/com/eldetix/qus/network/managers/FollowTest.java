package com.eldetix.qus.network.managers;

import static org.junit.Assert.assertEquals;

import android.os.Message;

import com.eldetix.qus.Session;
import com.eldetix.qus.Start;
import com.eldetix.qus.interfaces.EventListener;
import com.eldetix.qus.model.SearchResult;
import com.eldetix.qus.model.User;
import com.eldetix.qus.model.response.QusFollowedResponse;
import com.eldetix.qus.network.RequestConstants;
import com.eldetix.qus.utils.PrefUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.backend.Backend;

/**
 * Following a Qus user, through the managers (no screen of the app reaches these calls): the
 * replies come under their own request types, and search and the lists show the counts.
 */
@RunWith(RobolectricTestRunner.class)
public class FollowTest {

    private final Map<Integer, Message> replies = new HashMap<>();
    private final EventListener listener = new EventListener() {
        @Override
        public void onRequestSuccess(Message m) {
            replies.put(m.what, Message.obtain(m));
        }

        @Override
        public void onRequestError(Message m) {
        }
    };

    @Before
    public void setUp() throws Exception {
        Session.reset();
    }

    @Test
    public void followAndUnfollowShowInSearchAndLists() throws Exception {
        Session.signIn("ann@example.com", "secret1");
        String ann = "" + PrefUtils.getUserProfile().getId();
        String bob = "" + Backend.addUser("bob@example.com", "secret2", "bob");
        for (int type : new int[] {RequestConstants.QUS.FOLLOW, RequestConstants.QUS.UNFOLLOW,
                RequestConstants.QUS.GET_FOLLOWERS, RequestConstants.QUS.GET_FOLLOWED, RequestConstants.QUS.SEARCH_USERS}) {
            RequestManager.getInstance().registerListener(listener, type);
        }

        QusManager.getInstance().followUser(params("uid", ann, "fuid", bob, "answer", "1"));
        await(RequestConstants.QUS.FOLLOW);
        User found = searchUser(ann, "bob");
        assertEquals(1, found.getFollowers());
        assertEquals(0, found.getFollowing());
        found = searchUser(bob, "ann");
        assertEquals(0, found.getFollowers());
        assertEquals(1, found.getFollowing());
        AccountManager.getInstance().getFollowers(Long.parseLong(bob));
        assertEquals("ann", ((QusFollowedResponse) await(RequestConstants.QUS.GET_FOLLOWERS).obj).getList().get(0).toUserProfile().getNickname());
        AccountManager.getInstance().getFollowed(Long.parseLong(ann));
        assertEquals("bob", ((QusFollowedResponse) await(RequestConstants.QUS.GET_FOLLOWED).obj).getList().get(0).toUserProfile().getNickname());

        QusManager.getInstance().unfollowUser(params("uid", ann, "fuid", bob, "answer", "0"));
        await(RequestConstants.QUS.UNFOLLOW);
        assertEquals(0, searchUser(ann, "bob").getFollowers());
    }

    @SuppressWarnings("unchecked")
    private User searchUser(String uid, String key) throws Exception {
        QusManager.getInstance().searchUsers(params("uid", uid, "search_key", key, "start", "0", "count", "10"));
        return ((SearchResult<List<User>>) await(RequestConstants.QUS.SEARCH_USERS).obj).getResult().get(0);
    }

    private Message await(int type) throws Exception {
        Start.await(() -> replies.containsKey(type));
        return replies.remove(type);
    }

    private static HashMap<String, String> params(String... pairs) {
        HashMap<String, String> params = new HashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            params.put(pairs[i], pairs[i + 1]);
        }
        return params;
    }
}
