package com.eldetix.qus.network.managers;

import static org.junit.Assert.assertEquals;

import android.os.Message;

import com.eldetix.qus.Session;
import com.eldetix.qus.Start;
import com.eldetix.qus.interfaces.EventListener;
import com.eldetix.qus.model.response.QusMPartySubscribersCountResponse;
import com.eldetix.qus.model.response.QusMPartySubscribersResponse;
import com.eldetix.qus.network.RequestConstants;
import com.eldetix.qus.network.requests.CountPartySubscribersRequest;
import com.eldetix.qus.network.requests.GetPartySubscribersRequest;
import com.eldetix.qus.utils.PrefUtils;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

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
    public void joinedAndLeftPartyShowInSubscribersAndCount() throws Exception {
        Session.signIn("ann@example.com", "secret1");
        String ann = "" + PrefUtils.getUserProfile().getId();
        String bob = "" + Backend.addUser("bob@example.com", "secret2", "bob");
        for (int type : new int[] {RequestConstants.QUS.MPARTY_SUBSCRIBE, RequestConstants.QUS.MPARTY_UNSUBSCRIBE,
                RequestConstants.QUS.GET_MPARTY_SUBSCRIBERS, RequestConstants.QUS.GET_MPARTY_COUNT_SUBSCRIBERS}) {
            RequestManager.getInstance().registerListener(listener, type);
        }

        HashMap<String, String> join = new HashMap<>();
        join.put("uid", bob);
        join.put("djId", ann);
        join.put("djType", "1");
        QusManager.getInstance().partySubscribe(join);
        await(RequestConstants.QUS.MPARTY_SUBSCRIBE);
        RequestManager.getInstance().submitRequest(new GetPartySubscribersRequest(null, RequestManager.getInstance()),
                RequestConstants.QUS.GET_MPARTY_SUBSCRIBERS);
        assertEquals(Collections.singletonList(bob),
                ((QusMPartySubscribersResponse) await(RequestConstants.QUS.GET_MPARTY_SUBSCRIBERS).obj).getList());
        assertEquals(1, count(ann));

        HashMap<String, String> leave = new HashMap<>();
        leave.put("uid", bob);
        QusManager.getInstance().partyUnSubscribe(leave);
        await(RequestConstants.QUS.MPARTY_UNSUBSCRIBE);
        assertEquals(0, count(ann));
    }

    private long count(String djId) throws Exception {
        JSONObject party = new JSONObject().put("djId", djId).put("djType", "1");
        RequestManager.getInstance().submitRequest(new CountPartySubscribersRequest(party, RequestManager.getInstance()),
                RequestConstants.QUS.GET_MPARTY_COUNT_SUBSCRIBERS);
        return ((QusMPartySubscribersCountResponse) await(RequestConstants.QUS.GET_MPARTY_COUNT_SUBSCRIBERS).obj).getCount();
    }

    private Message await(int type) throws Exception {
        Start.await(() -> replies.containsKey(type));
        return replies.remove(type);
    }
}
