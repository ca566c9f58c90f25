/*
 * Wraps one PJSIP endpoint and one account so the app can register with a SIP server, publish its
 * own presence, follow buddies' presence and exchange JSON instant messages. getInstance creates
 * the shared session and runs start again whenever the endpoint is not active. sipLoginWithId then
 * replaces the account and arms a timeout timer that the registration callback cancels. Callbacks
 * from the nested SIPAccount and SIPBuddy become local requests on RequestManager, and
 * registration results are posted to the main thread. closeSIPSession deletes the account and
 * destroys the endpoint, so the next getInstance starts a fresh library.
 */
package com.eldetix.qus.sip;

import static com.eldetix.qus.sip.SIPConstants.PARAM_SIP_MESSAGE;
import static com.eldetix.qus.sip.SIPConstants.PARAM_SIP_MESSAGE_TYPE;
import static com.eldetix.qus.sip.SIPConstants.SIP_PREFIX;
import static com.eldetix.qus.sip.SIPConstants.SIP_REALM;
import static com.eldetix.qus.sip.SIPConstants.SIP_SCHEME;
import static com.eldetix.qus.sip.SIPConstants.SIP_SEPARATOR;
import static com.eldetix.qus.sip.SIPConstants.SIP_STATUS_AWAY;
import static com.eldetix.qus.sip.SIPConstants.SIP_STATUS_BUSY;
import static com.eldetix.qus.sip.SIPConstants.SIP_STATUS_HIDDEN;
import static com.eldetix.qus.sip.SIPConstants.SIP_STATUS_OFFLINE;
import static com.eldetix.qus.sip.SIPConstants.SIP_STATUS_ONLINE;

import android.os.Handler;
import android.os.Looper;

import com.eldetix.qus.error.BTBError;
import com.eldetix.qus.logger.Logger;
import com.eldetix.qus.network.RequestConstants;
import com.eldetix.qus.network.managers.RequestManager;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;
import org.pjsip.pjsua2.Account;
import org.pjsip.pjsua2.AccountConfig;
import org.pjsip.pjsua2.AuthCredInfo;
import org.pjsip.pjsua2.Buddy;
import org.pjsip.pjsua2.BuddyConfig;
import org.pjsip.pjsua2.BuddyInfo;
import org.pjsip.pjsua2.Endpoint;
import org.pjsip.pjsua2.EpConfig;
import org.pjsip.pjsua2.OnInstantMessageParam;
import org.pjsip.pjsua2.OnInstantMessageStatusParam;
import org.pjsip.pjsua2.OnRegStateParam;
import org.pjsip.pjsua2.PresenceStatus;
import org.pjsip.pjsua2.SendInstantMessageParam;
import org.pjsip.pjsua2.TransportConfig;
import org.pjsip.pjsua2.pjrpid_activity;
import org.pjsip.pjsua2.pjsip_evsub_state;
import org.pjsip.pjsua2.pjsip_transport_type_e;
import org.pjsip.pjsua2.pjsua_buddy_status;

public class SIPSession
{
	/**
	 * Created lazily by getInstance and shared by every caller.
	 */
	private static SIPSession mSIPSession;

	/**
	 * Set to true only after start reaches libStart and cleared by closeSIPSession; getInstance
	 * checks it to decide whether to restart.
	 */
	private boolean isSessionActive;
	private Endpoint mEndPoint;
	private boolean mIsUserLoggedIn;
	private SIPAccount mAccount;
	Timer timer;
	SipTimerTask mTimerTask;
	/**
	 * Holds the last SIP_STATUS_* value given to setCurrentStatus; it is 0 (online) until set.
	 */
	private int mCurrentStatus;

	/**
	 * Timer.schedule takes milliseconds, so a login is declared timed out after 350 seconds with
	 * no registration callback.
	 */
	private static final int TIMEOUT = 350000;
	
	private SIPSession()
	{
		// The constructor starts the endpoint, so getInstance only calls start again after a
		// failed start or a closed session.
		start();
	}

	/**
	 * For example, the first call constructs and starts the session; after closeSIPSession the
	 * same object is returned, but start runs first and creates a new Endpoint.
	 */
	public static SIPSession getInstance()
	{
		if(mSIPSession == null)
			mSIPSession = new SIPSession();

		if(!mSIPSession.isSessionActive)
		{
			mSIPSession.start();
		}

		return mSIPSession;
	}

	/*********** Notifications (Request Callbacks) **********/

	private void notifyLoginStatus(final String msg,final boolean success)
	{
		// Posting to the main looper delivers the login result to RequestManager on the UI thread,
		// whatever thread onRegState runs on.
		Handler mainHandler = new Handler(Looper.getMainLooper());
		Runnable myRunnable = new Runnable()
		{
			@Override
			public void run()
			{
				BTBError error = null;
				if(!success)
				{
					// On success the error stays null and only the success flag is passed.
					error = new BTBError(RequestConstants.ResultCode.ERROR_SIP_LOGIN_FAILED.getCode(), msg);
				}
				RequestManager manager = RequestManager.getInstance();
				// 4001: SIP login request type
				manager.submitLocalRequest(error,RequestConstants.SIP.LOGIN,success);
			}
		};
		mainHandler.post(myRunnable);
	}

	/**
	 * Runs on the Timer's own thread and calls RequestManager directly, without the main-thread
	 * post used for registration results.
	 */
	private void notifyLoginTimedOut()
	{
		BTBError error = new BTBError(RequestConstants.ResultCode.ERROR_SIP_LOGIN_TIMEOUT.getCode(), "Time out");
		RequestManager.getInstance().submitLocalRequest(error,RequestConstants.SIP.LOGIN,false);
	}

	private void notifyBuddyStatusChanged(final int onlineStatus, final String contact)
	{
		RequestManager.getInstance().submitLocalRequest(RequestConstants.SIP.BUDDY_STATE);
	}

	private void notifyReceivedMessage(String message,int messageType)
	{
		// The message and type are wrapped back into JSON by getLoginPMessage, which hands over
		// null if building that JSON fails.
		RequestManager.getInstance().submitLocalRequest(getLoginPMessage(message, messageType), RequestConstants.SIP.RECEIVE_MESSAGE);
	}

	private void notifyErrorSendingMessage(Error error,int messageType)
	{
		RequestManager.getInstance().submitLocalRequest(error,RequestConstants.SIP.SEND_MESSAGE,false);
	}

	private void notifySessionFinished(String message,int messageType)
	{
		RequestManager.getInstance().submitLocalRequest(RequestConstants.SIP.SESSION_FINISHED);
	}
	
	
	/**
	 * The steps must run in this order: create the library, initialise it, add a UDP transport on
	 * the standard SIP port 5060, then start it.
	 */
	public void start()
	{
		try
		{
			// Create endpoint
			mEndPoint = new Endpoint();
			mEndPoint.libCreate();
			EpConfig epConfig = new EpConfig();

			mEndPoint.libInit(epConfig);
			// Create SIP transport
			TransportConfig sipTpConfig = new TransportConfig();
			sipTpConfig.setPort(5060);
			mEndPoint.transportCreate(pjsip_transport_type_e.PJSIP_TRANSPORT_UDP, sipTpConfig);
			// Start the library
			mEndPoint.libStart();
			// This is reached only when every step above succeeded; after a failure the flag keeps
			// its earlier value.
			isSessionActive = true;
		}
		catch (Exception e)
		{
			// The library created above is destroyed, so that the next start can create it again.
			try
			{
				mEndPoint.libDestroy();
				mEndPoint.delete();
			}
			catch (Exception destroyError)
			{
			}
		}
	}

	public boolean isUserLoggedIn()
	{
		return mIsUserLoggedIn;
	}
	public void setIsUserLoggedIn(boolean isUserLoggedIn)
	{
		mIsUserLoggedIn = isUserLoggedIn;
	}
	public int getCurrentStatus() {
		return mCurrentStatus;
	}

	/**
	 * Away and busy publish an online status with an activity, hidden publishes an unknown status,
	 * and offline publishes offline. For example, 2 gives ONLINE with BUSY. A code outside 0 to 4
	 * publishes an empty PresenceStatus.
	 */
	public void setCurrentStatus(int currentStatus) {
		mCurrentStatus = currentStatus;
		PresenceStatus ps = new PresenceStatus();
		
		switch (currentStatus)
		{
			case SIP_STATUS_ONLINE:
				ps.setStatus(pjsua_buddy_status.PJSUA_BUDDY_STATUS_ONLINE);
				ps.setActivity(pjrpid_activity.PJRPID_ACTIVITY_UNKNOWN);
				break;

			case SIP_STATUS_AWAY:
				ps.setStatus(pjsua_buddy_status.PJSUA_BUDDY_STATUS_ONLINE);
				ps.setActivity(pjrpid_activity.PJRPID_ACTIVITY_AWAY);
				break;

			case SIP_STATUS_BUSY:
				ps.setStatus(pjsua_buddy_status.PJSUA_BUDDY_STATUS_ONLINE);
				ps.setActivity(pjrpid_activity.PJRPID_ACTIVITY_BUSY);
				break;

			case SIP_STATUS_HIDDEN:
				ps.setStatus(pjsua_buddy_status.PJSUA_BUDDY_STATUS_UNKNOWN);
				break;

			case SIP_STATUS_OFFLINE:
				ps.setStatus(pjsua_buddy_status.PJSUA_BUDDY_STATUS_OFFLINE);
				break;

			default:
				break;
		}

		try
		{
			// Before login mAccount is null; the resulting exception is caught, so the status is
			// only stored and not published.
			mAccount.setOnlineStatus(ps);
		}
		catch (Exception e)
		{

		}
	}
	
	public void sipLoginWithId(String sipId, String password,String domain)
	{
		if (sipId == null || password == null || domain == null) 
		{
			// When any argument is null, failure is reported and the current account and timer are
			// left untouched.
			notifyLoginStatus("Incorect input data", false);
		}
		else
		{
			try
			{
				// The earlier timer is cancelled so that only the latest login can time out.
				if(timer != null) {
					timer.cancel();
				}
				timer = new Timer();
				mTimerTask = new SipTimerTask();
				timer.schedule(mTimerTask,TIMEOUT);
				
				AccountConfig accountConfig = new AccountConfig();
				accountConfig.setIdUri(SIP_PREFIX + sipId + SIP_SEPARATOR + domain);
				accountConfig.getRegConfig().setRegistrarUri(SIP_PREFIX + domain);
				AuthCredInfo credentials = new AuthCredInfo(SIP_SCHEME, SIP_REALM, sipId, 0, password);
				accountConfig.getSipConfig().getAuthCreds().add(credentials);
				// The account of an earlier login is deleted, so it no longer stays registered.
				if (mAccount != null)
				{
					mAccount.delete();
				}
				mAccount = new SIPAccount(accountConfig);
				// create registers the account, and onRegState later reports the outcome. If any
				// step throws, the error is swallowed and the armed timer reports a timeout
				// instead.
				mAccount.create(accountConfig);
			}
			catch (Exception e)
			{
				
			}
		}
	}
	
	public void updatePassword(String sipId, String newPassword)
	{
		
	}
	
	/**
	 * sipId must be a key previously given to SIPAccount.addBuddy. Every failure is reported
	 * through notifyErrorSendingMessage, and a successful send reports nothing here.
	 */
	public void sendMessage(String sipId, JSONObject message,int messageType)
	{
		if(message == null)
		{
			notifyErrorSendingMessage(new Error("Incorrect input"),messageType);
		}
		else
		{
			// Only buddies added through SIPAccount.addBuddy can be found here. There are none
			// before login or after the session is closed.
			Buddy buddy = mAccount == null ? null : mAccount.getBuddy(sipId);
			if(buddy == null)
			{
				notifyErrorSendingMessage(new Error("Buddy not found"),messageType);
			}
			else
			{
				try
				{
					SendInstantMessageParam params = new SendInstantMessageParam();
					// The whole JSON text becomes the message body; the receiving side parses it
					// in onInstantMessage, which expects the sipMessage and sipMessageType keys.
					params.setContent(message.toString());
					buddy.sendInstantMessage(params);
				}
				catch (Exception e)
				{
					notifyErrorSendingMessage(new Error(e.getMessage()),messageType);
				}
			}
		}
	}

	/**
	 * Builds the JSON passed to receive-message listeners, with the type stored as a number;
	 * returns null if a put throws.
	 */
	private JSONObject getLoginPMessage(String message, int messageType)
	{
		JSONObject object = null;
		try
		{
			object = new JSONObject();
			object.put(PARAM_SIP_MESSAGE, message);
			object.put(PARAM_SIP_MESSAGE_TYPE, messageType);
		}
		catch (Exception e)
		{
			object = null;
		}
		return object;
	}
	
	public void subscribeForPresence(String sipId, boolean isPostLogin)
	{
		try
		{
			// If there is no account or no buddy with that sipId, the resulting exception is
			// caught and nothing is subscribed.
			mAccount.getBuddy(sipId).subscribePresence(isPostLogin);
		}
		catch (Exception e)
		{

		}
	}
	
	public void closeSIPSession()
	{
		try
		{
			// The account is deleted before the library is destroyed, and the flags are reset only
			// after every step succeeds.
			mAccount.delete();
			mAccount = null;
			mEndPoint.libDestroy();
			mEndPoint.delete();
			isSessionActive = false;
			mIsUserLoggedIn = false;
		}
		catch (Exception e)
		{
			
		}
	}
	
	/**
	 * Fires once, TIMEOUT milliseconds after a login; it stops the timer and then reports the
	 * timeout.
	 */
	class SipTimerTask extends  TimerTask
	{

		@Override
		public void run()
		{
			cancelTimer();
			notifyLoginTimedOut();
		}
	}
	
	/**
	 * Called by both onRegState and SipTimerTask; clearing the field makes a second call do
	 * nothing.
	 */
	private void cancelTimer()
	{
		if(timer != null)
		{
			timer.cancel();
			timer = null;
		}
	}
	
	/**
	 * Keeps the configuration it was created with and turns presence callbacks into SIP_STATUS_*
	 * codes.
	 */
	class SIPBuddy extends Buddy
	{
		public BuddyConfig buddyConfig;

		SIPBuddy(BuddyConfig config)
		{
			super();
			buddyConfig = config;
		}

		// Notification on buddy state has changed (presence only)
		@Override
		public void onBuddyState() 
		{
			try
			{
				BuddyInfo buddyInfo = getInfo();
				pjsua_buddy_status status = buddyInfo.getPresStatus().getStatus();
				// Only an active subscription is reported; pending or terminated subscription
				// states are ignored.
				if (buddyInfo.getSubState() == pjsip_evsub_state.PJSIP_EVSUB_STATE_ACTIVE) 
				{
					int buddyState;
					// Mirrors setCurrentStatus in reverse: ONLINE with AWAY gives 1, ONLINE with
					// BUSY gives 2, any other ONLINE gives 0, OFFLINE gives 4, and any other
					// status, including the UNKNOWN that hidden publishes, gives 3.
					if (status == pjsua_buddy_status.PJSUA_BUDDY_STATUS_ONLINE) 
					{
						pjrpid_activity activityBuddy = buddyInfo.getPresStatus().getActivity();
						if (activityBuddy == pjrpid_activity.PJRPID_ACTIVITY_AWAY) 
						{
							buddyState = SIPConstants.SIP_STATUS_AWAY;
						}
						else if (activityBuddy == pjrpid_activity.PJRPID_ACTIVITY_BUSY) 
						{
							buddyState = SIPConstants.SIP_STATUS_BUSY;
						} 
						else 
						{
							buddyState = SIPConstants.SIP_STATUS_ONLINE;
						}
					} 
					else if (status == pjsua_buddy_status.PJSUA_BUDDY_STATUS_OFFLINE) 
					{
						buddyState = SIPConstants.SIP_STATUS_OFFLINE;
					}
					else 
					{
						buddyState = SIPConstants.SIP_STATUS_HIDDEN;
					}
					notifyBuddyStatusChanged(buddyState, getInfo().getUri());
				}
			}
			catch (Exception e)
			{
				
			}
		}
	};

	/**
	 * Holds the registered account and its buddies, keyed by the sipId strings the app passes in
	 * rather than by URI.
	 */
	public class SIPAccount extends Account
	{
		public AccountConfig accountConfig;
		public Map<String, SIPBuddy> buddyList = new HashMap<String, SIPBuddy>();

		SIPAccount(AccountConfig config)
		{
			super();
			accountConfig = config;
		}

		// Add a new buddy
		public SIPBuddy addBuddy(BuddyConfig buddyConfig, String sipId) 
		{
			// If native creation fails, the object is freed and null is returned, so nothing is
			// stored. Adding the same sipId again replaces its map entry.
			SIPBuddy buddy = new SIPBuddy(buddyConfig);
			try 
			{
				buddy.create(this, buddyConfig);
			} 
			catch (Exception e) 
			{
				buddy.delete();
				buddy = null;
			}
			if (buddy != null)
			{
				buddyList.put(sipId, buddy);
				// The buddy's presence is subscribed right away only when its config asks for it.
				if (buddyConfig.getSubscribe()) 
				{
					try 
					{
						buddy.subscribePresence(true);
					}
					catch (Exception e)
					{
	
					}
				}
			}
			return buddy;
		}

		public SIPBuddy getBuddy(String sipId)
		{
			return buddyList.get(sipId);
		}

		public void deleteBuddy(String sipId) 
		{
			SIPBuddy buddy = buddyList.get(sipId);
			buddyList.remove(sipId);

			if (buddy != null) 
			{
				buddy.delete();
			}
		}

		// Explicitly override C++ destructor
		@Override
		public void delete() 
		{
			// The map is emptied and dropped before the native account is deleted, and any
			// exception is swallowed.
			try
			{
				if (buddyList != null)
				{
					buddyList.clear();
				}
				buddyList = null;
				super.delete();
			}
			catch(Exception e)
			{
				
			}
		}

		// Notification on registration state change
		@Override
		public void onRegState(OnRegStateParam prm)
		{
		    // Cancel TimerTask
			cancelTimer();
			
			String messageToNotify = "";
			// An expiration of 0 means the account was unregistered, which is also reported as a
			// failure.
			if (prm.getExpiration() == 0)
			{
				messageToNotify += "Unregistration";
			}
			else
			{
				messageToNotify += "Registration";
			}

			// Integer division keeps the response class, so 200 / 100 = 2 succeeds while 401 / 100
			// = 4 fails, giving for example "Registrationfailed: Unauthorized".
			if (prm.getExpiration() == 0 ||
					prm.getCode().swigValue() / 100 != 2) 
			{
				messageToNotify += "failed: " + prm.getReason();
				notifyLoginStatus(messageToNotify, false);
			} 
			else 
			{
				// The logged-in flag is set only here; a failed registration does not clear it.
				mIsUserLoggedIn = true;
				notifyLoginStatus(null, true);
			}
			Logger.getInstance().info("onRegState - " + prm.getCode() + " " + prm.getReason() + " " + prm.getExpiration(), SIPSession.this);
		}

		// Notification on incoming message
		@Override
		public void onInstantMessage(OnInstantMessageParam prm)
		{
			// These defaults reach listeners when the body is not JSON or lacks the keys; if only
			// the type is missing, the read message is kept with type 0.
			String message = "";
			int messageType = 0;
			try
			{
				JSONObject jsonMessage = new JSONObject(prm.getMsgBody());
		
				message = jsonMessage.getString(PARAM_SIP_MESSAGE);
				messageType = jsonMessage.getInt(PARAM_SIP_MESSAGE_TYPE);
			}
			catch(Exception e)
			{
				
			}
			notifyReceivedMessage(message,messageType);
		}

		// Instant messaging status
		@Override
		public void onInstantMessageStatus(OnInstantMessageStatusParam prm) 
		{

			// Delivery status is only printed to standard output and is not passed on to
			// RequestManager.
			System.out.println("Body\t\t: " + prm.getMsgBody());
		}
	}
}
