/*
 * Has bob join and then leave the party of ann, the signed-in user, through QusManager. The
 * subscriber list and count are read back by submitting GetPartySubscribersRequest and
 * CountPartySubscribersRequest to RequestManager. Each call goes through Session.reply under its
 * request type, and the reply's obj is cast to that request's response. The list request carries
 * no party of its own, while the count request names ann's party by djId.
 */
package com.eldetix.qus.network.managers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;


import com.eldetix.qus.Session;
import com.eldetix.qus.model.response.QusMPartySubscribersCountResponse;
import com.eldetix.qus.model.response.QusMPartySubscribersResponse;
import com.eldetix.qus.network.RequestConstants;
import com.eldetix.qus.network.requests.CountPartySubscribersRequest;
import com.eldetix.qus.network.requests.GetPartySubscribersRequest;
import com.eldetix.qus.utils.PrefUtils;

import java.util.Collections;
import java.util.HashMap;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.backend.Backend;

/**
 * Joining and leaving a user's party (mixedParty2), through QusManager and the app's subscriber
 * requests (no screen of the app reaches these calls): the party's own user sees its subscribers
 * and their count.
 */
@RunWith(RobolectricTestRunner.class)
public class PartyTest {


    @Before
    public void setUp() throws Exception {
        Session.reset();
    }

    @Test
    public void joinedAndLeftPartyShowInSubscribersAndCount() throws Exception {
        Session.signIn("ann@example.com", "secret1");
        String ann = "" + PrefUtils.getUserProfile().getId();
        String bob = "" + Backend.addUser("bob@example.com", "secret2", "bob");

        HashMap<String, String> join = new HashMap<>();
        join.put("uid", bob);
        join.put("djId", ann);
        // djType 1 is sent both when joining and when counting, so both calls address the same
        // party of ann.
        join.put("djType", "1");
        assertNotNull(Session.reply(RequestConstants.QUS.MPARTY_SUBSCRIBE, () -> QusManager.getInstance().partySubscribe(join)));
        // The subscriber list must be exactly bob's id, compared as a one-element list of strings.
        assertEquals(Collections.singletonList(bob), ((QusMPartySubscribersResponse) Session.reply(
                RequestConstants.QUS.GET_MPARTY_SUBSCRIBERS, () -> RequestManager.getInstance().submitRequest(
                        new GetPartySubscribersRequest(null, RequestManager.getInstance()),
                        RequestConstants.QUS.GET_MPARTY_SUBSCRIBERS)).obj).getList());
        // Ann's party counts one subscriber after bob joins.
        assertEquals(1, count(ann));

        HashMap<String, String> leave = new HashMap<>();
        // Leaving sends only the subscriber's uid, with no djId or djType.
        leave.put("uid", bob);
        assertNotNull(Session.reply(RequestConstants.QUS.MPARTY_UNSUBSCRIBE, () -> QusManager.getInstance().partyUnSubscribe(leave)));
        // After bob leaves, ann's party counts 0.
        assertEquals(0, count(ann));
    }

    private long count(String djId) throws Exception {
        // The count request takes its party as a JSON object with djId and djType rather than as a
        // parameter map.
        JSONObject party = new JSONObject().put("djId", djId).put("djType", "1");
        return ((QusMPartySubscribersCountResponse) Session.reply(RequestConstants.QUS.GET_MPARTY_COUNT_SUBSCRIBERS,
                () -> RequestManager.getInstance().submitRequest(new CountPartySubscribersRequest(party, RequestManager.getInstance()),
                        RequestConstants.QUS.GET_MPARTY_COUNT_SUBSCRIBERS)).obj).getCount();
    }
}
