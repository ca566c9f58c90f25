/*
 * Holds the shared constants for the SIP layer: pieces used to build SIP addresses and digest
 * credentials, parameter and JSON key names, numeric message-type codes and presence-state codes.
 * SIPSession joins SIP_PREFIX and SIP_SEPARATOR into account and registrar URIs and puts
 * SIP_SCHEME and SIP_REALM into the login credentials. It maps the SIP_STATUS_* codes to and from
 * PJSIP presence values. It uses PARAM_SIP_MESSAGE and PARAM_SIP_MESSAGE_TYPE as the two keys of
 * the JSON it reads from incoming message bodies and builds for listeners.
 */
package com.eldetix.qus.sip;

public class SIPConstants {
	
	// SIP Constancs
	public static final String SIP_PREFIX = "sip:";
	public static final String SIP_SEPARATOR = "@";
	/**
	 * The realm and scheme go into the login credentials; in PJSIP a realm of "*" lets one
	 * credential answer a challenge from any realm.
	 */
	public static final String SIP_REALM = "*";
	public static final String SIP_SCHEME = "digest";
	/**
	 * These fragments match pieces of pretty-printed JSON text with escaped quotes and newlines,
	 * such as the opening of a "cid" entry and a closing quote, newline and brace.
	 */
	public static final String STR_SEPARATOR = "\",\n";
	public static final String CONVERSION_ID_SEPARATOR = "\"\n}";
	public static final String CONVERSION_ID = "\"cid\" : \"";
	public static final String MESSAGE_ID = "messageId\" : \"";
	public static final String MESSAGE_ID_END = "\n";
	public static final String EXPIRES = "Expires";
	/**
	 * 200 is the SIP success (OK) response code.
	 */
	public static final int ANSWER_STATUS = 200;
	public static final String SUBSCRIBE = "SUBSCRIBE";
	public static final String PUBLISH = "PUBLISH";
	/**
	 * SIP-If-Match and SIP-ETag are the SIP header names that tie a PUBLISH request to earlier
	 * published state.
	 */
	public static final String SIP_IF_MATCH = "SIP-If-Match";
	public static final String SIP_ETAG = "SIP-ETag";

	/**
	 * PARAM_SIP_MESSAGE and PARAM_SIP_MESSAGE_TYPE are the keys SIPSession reads from incoming
	 * message JSON and writes into the JSON it passes to listeners.
	 */
	public static final String PARAM_SIP_PASSWORD = "sipPassword";
	public static final String PARAM_SIP_ID = "sipId";
	public static final String PARAM_SIP_DOMAIN = "sipDomain";
	public static final String PARAM_SIP_DEST_USER_ID = "userSIPId";
	public static final String PARAM_SIP_MESSAGE_TYPE = "sipMessageType";
	public static final String PARAM_SIP_MESSAGE = "sipMessage";
	
	/**
	 * Message-type codes carried under PARAM_SIP_MESSAGE_TYPE; codes 16 to 19 are not defined, and
	 * an incoming body without a readable type yields 0, which matches none of them.
	 */
	public static final int SIP_MESSAGE_TYPE_LOGIN = 1;
	public static final int SIP_MESSAGE_TYPE_PRESENCE = 2;
	public static final int SIP_MESSAGE_TYPE_PROFILE_UPDATE = 3;
	public static final int SIP_MESSAGE_TYPE_BUDDY_REQUEST = 4;
	public static final int SIP_MESSAGE_TYPE_BUDDY_REQUEST_ANSWER = 5;
	public static final int SIP_MESSAGE_TYPE_SONG_INFO_REQUEST = 6;
	public static final int SIP_MESSAGE_TYPE_SONG_INFO = 7;
	public static final int SIP_MESSAGE_TYPE_PARTY_INFO_REQUEST = 8;
	public static final int SIP_MESSAGE_TYPE_PARTY_INFO = 9;
	public static final int SIP_MESSAGE_TYPE_PARTY_LIST_REQUEST = 10;
	public static final int SIP_MESSAGE_TYPE_PARTY_LIST = 11;
	public static final int SIP_MESSAGE_TYPE_PARTY_REQUEST = 12;
	public static final int SIP_MESSAGE_TYPE_PARTY_INVITE = 13;
	public static final int SIP_MESSAGE_TYPE_PARTY_ADD_USER = 14;
	public static final int SIP_MESSAGE_TYPE_PARTY_REMOVE_USER = 15;
	public static final int SIP_MESSAGE_TYPE_SIP_MESSAGE_NOT_ACK = 20;

	public static final int USER_STATUS_TIMER = 9;
	/**
	 * Presence codes 0 to 4; SIPSession.setCurrentStatus maps them to PJSIP status and activity,
	 * and SIPBuddy.onBuddyState maps PJSIP presence back to them.
	 */
	public static final int SIP_STATUS_ONLINE = 0;
	public static final int SIP_STATUS_AWAY = 1;
	public static final int SIP_STATUS_BUSY = 2;
	public static final int SIP_STATUS_HIDDEN = 3;
	public static final int SIP_STATUS_OFFLINE = 4;
	
	/**
	 * JSON key strings; the key text does not always match the constant name, for example
	 * kBTBQueuePlaylist is "queue" and kBTBVersion is "btbVersion".
	 */
	public static final String kBTBCid = "cid";
	public static final String kBTBData = "data";
	public static final String kBTBId = "id";
	public static final String kBTBName = "name";
	public static final String kBTBSongStamp = "songStamp";
	public static final String kBTBFromUid = "fromUid";
	public static final String kBTBFromProfile = "fromProfile";
	public static final String kBTBIsAppend = "isAppend";
	public static final String kBTBIsLightLogin = "isLightLogin";
	public static final String kBTBDeviceType = "deviceType";
	public static final String kBTBStart = "start";
	public static final String kBTBTop = "top";
	public static final String kBTBCount = "count";
	public static final String kBTBList = "list";
	public static final String kBTBType = "type";
	public static final String kBTBUid = "uid";
	public static final String kBTBValue = "value";
	public static final String kBTBVersion = "btbVersion";
	public static final String kBTBMessageDelay = "messageDelay";
	public static final String kBTBPassword = "password";
	public static final String kBTBSipId = "sipId";
	public static final String kBTBSipDomain = "sipDomain";
	public static final String kBTBCreateTime = "createTime";
	public static final String kBTBRecurrence = "recurrence";
	public static final String kBTBOpMode = "opMode";
	public static final String kBTBTotalResultsNumber = "totalResultsNumber";
	public static final String kBTBRefreshToken = "refreshToken";
	public static final String kBTBMsgType = "msgType";
	public static final String kBTBToken = "token";
	public static final String kBTBMsg = "msg";
	public static final String kBTBQueuePlaylist = "queue";
	public static final String kBTBSongsCount = "songsCount";
	public static final String kBTBRecentMessageUploadDate = "lastRecentMessagesUploadDate";
	public static final String kBTBAccountType = "accountType";
	public static final String kBTBFileUploadDate = "lastFileUploadDate";
	public static final String kBTBMessageId = "messageId";
	
	public static final int MAX_BUDDIES = 1000;	//Maximum number of buddies
	
}
