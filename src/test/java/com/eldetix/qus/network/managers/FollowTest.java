/*
 * Has one user follow and then unfollow another through QusManager and AccountManager, and checks
 * the result in user search and in the followers and followed lists. Every call is wrapped in
 * Session.reply with the request type its reply arrives under, and the reply's obj is cast to that
 * request's response type. The test signs in ann, adds bob through Backend, and uses both ids as
 * strings in the parameter maps.
 */
package com.eldetix.qus.network.managers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;


import com.eldetix.qus.Session;
import com.eldetix.qus.model.SearchResult;
import com.eldetix.qus.model.User;
import com.eldetix.qus.model.response.QusFollowedResponse;
import com.eldetix.qus.network.RequestConstants;
import com.eldetix.qus.utils.PrefUtils;

import java.util.HashMap;
import java.util.List;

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


    @Before
    public void setUp() throws Exception {
        Session.reset();
    }

    @Test
    public void followAndUnfollowShowInSearchAndLists() throws Exception {
        Session.signIn("ann@example.com", "secret1");
        // Prefixing with "" turns the numeric id into a string, since every request parameter is a
        // string.
        String ann = "" + PrefUtils.getUserProfile().getId();
        String bob = "" + Backend.addUser("bob@example.com", "secret2", "bob");

        // The follow sends answer 1 and the unfollow below sends answer 0, with the same uid and
        // fuid pair.
        assertNotNull(Session.reply(RequestConstants.QUS.FOLLOW,
                () -> QusManager.getInstance().followUser(params("uid", ann, "fuid", bob, "answer", "1"))));
        // Searching as ann for bob gives bob's counts, and searching as bob for ann gives ann's:
        // one follower for bob, and one followed user for ann.
        User found = searchUser(ann, "bob");
        assertEquals(1, found.getFollowers());
        assertEquals(0, found.getFollowing());
        found = searchUser(bob, "ann");
        assertEquals(0, found.getFollowers());
        assertEquals(1, found.getFollowing());
        // Bob's followers and ann's followed list each have the other user as their first entry,
        // checked through the nickname of toUserProfile.
        assertEquals("ann", ((QusFollowedResponse) Session.reply(RequestConstants.QUS.GET_FOLLOWERS,
                () -> AccountManager.getInstance().getFollowers(Long.parseLong(bob))).obj).getList().get(0).toUserProfile().getNickname());
        assertEquals("bob", ((QusFollowedResponse) Session.reply(RequestConstants.QUS.GET_FOLLOWED,
                () -> AccountManager.getInstance().getFollowed(Long.parseLong(ann))).obj).getList().get(0).toUserProfile().getNickname());

        assertNotNull(Session.reply(RequestConstants.QUS.UNFOLLOW,
                () -> QusManager.getInstance().unfollowUser(params("uid", ann, "fuid", bob, "answer", "0"))));
        // After the unfollow, bob's follower count is back to 0.
        assertEquals(0, searchUser(ann, "bob").getFollowers());
    }

    @SuppressWarnings("unchecked")
    private User searchUser(String uid, String key) throws Exception {
        return ((SearchResult<List<User>>) Session.reply(RequestConstants.QUS.SEARCH_USERS,
                () -> QusManager.getInstance().searchUsers(params("uid", uid, "search_key", key, "start", "0", "count", "10"))).obj).getResult().get(0);
    }


    /**
     * Builds a map from alternating names and values, so ("uid", "7", "fuid", "9") gives {uid=7,
     * fuid=9}; an odd count throws ArrayIndexOutOfBoundsException on the last name, and a repeated
     * name keeps its last value.
     */
    private static HashMap<String, String> params(String... pairs) {
        HashMap<String, String> params = new HashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            params.put(pairs[i], pairs[i + 1]);
        }
        return params;
    }
}
