/*
 * Defines the numeric ids that name each request or local event, grouped by service in nested
 * classes, plus ResultCode for error codes. Each group adds small offsets to its own BASE_ID, a
 * multiple of 1000, so ids from different groups fall in separate thousands and a receiver can
 * tell them apart by value alone. JsonErrorListener puts the request type in Message.what, while
 * ResultCode values travel inside BTBError, so the two sets of numbers live in different fields.
 */
package com.eldetix.qus.network;

public class RequestConstants {


    /**
     * Ids 11001 and 11002; the base is private, so other code sees only the finished ids.
     */
    public static class TUTORIAL{
        private static final int BASE_ID = 11000;

        public static final int TOOLBAR_ACTIVITY = BASE_ID + 1;
        public static final int CANCEL_ANIMATION = BASE_ID + 2;
    }

    /**
     * Ids 10001 to 10020, for example GET_TRACK_BY_URL is 10000 + 20 = 10020; a new entry must
     * keep its offset under 1000 to stay below TUTORIAL's 11000 base.
     */
    public static class RDIO{
        private static final int BASE_ID = 10000;

        public static final int LOGIN = BASE_ID + 1;
        public static final int SEARCH_ALBUM = BASE_ID + 2;
        public static final int SEARCH_TRACK = BASE_ID + 3;
        public static final int SEARCH_ARTIST = BASE_ID + 4;
        public static final int SEARCH_PLAYLIST = BASE_ID + 5;
        public static final int USER_ACCOUNT = BASE_ID + 6;
        public static final int GET_MY_PLAYLISTS = BASE_ID + 7;
        public static final int GET_HEAVY_ROTATION = BASE_ID + 8;
        public static final int GET_NEW_RELEASES = BASE_ID + 9;
        public static final int GET_TOP_CHARTS = BASE_ID + 10;
        public static final int GET_COLLECTION = BASE_ID + 11;
        public static final int GET_TOP_ALBUMS = BASE_ID + 12;
        public static final int GET_TOP_ARTISTS = BASE_ID + 13;
        public static final int GET_TOP_PLAYLISTS = BASE_ID + 14;
        public static final int GET_TOP_TRACKS = BASE_ID + 15;
        public static final int GET_ARTIST_ALBUMS = BASE_ID + 16;
        public static final int GET_ALBUM_TRACKS = BASE_ID + 17;
        public static final int GET_PLAYLIST_TRACKS = BASE_ID + 18;
        public static final int SEARCH = BASE_ID + 19;
        public static final int GET_TRACK_BY_URL = BASE_ID + 20;
    }

    /**
     * A single id, 12001, under the highest base in this class.
     */
    public static class ITUNES{
        private static final int BASE_ID = 12000;

        public static final int SEARCH_TRACK = BASE_ID + 1;
    }

    public static class SPOTIFY{
        /**
         * Unlike the other bases, this one is public, so code outside the class can read 9000
         * directly.
         */
        public static final int BASE_ID = 9000;

        /**
         * Ids 9001 to 9021 in steps of one, so the next free offset is 22.
         */
        public static final int LOGIN = BASE_ID + 1;
        public static final int USER_ACCOUNT = BASE_ID + 2;
        public static final int BROWSE = BASE_ID + 3;
        public static final int GET_MY_PLAYLIST = BASE_ID + 4;
        public static final int NEW_RELEASES = BASE_ID + 5;
        public static final int REFRESH_TOKEN = BASE_ID + 6;
        public static final int FEATURED_PLAYLISTS = BASE_ID + 7;
        public static final int GET_PLAYLIST_TRACKS = BASE_ID + 8;
        public static final int GET_ALBUM_TRACKS = BASE_ID + 9;
        public static final int GET_ALBUM_DETAILS = BASE_ID + 10;
        public static final int GET_ARTIST_ALBUMS = BASE_ID + 11;
        public static final int SEARCH_ALBUM = BASE_ID + 12;
        public static final int SEARCH_TRACK = BASE_ID + 13;
        public static final int SEARCH_ARTIST = BASE_ID + 14;
        public static final int SEARCH_PLAYLIST = BASE_ID + 15;
        public static final int SEARCH = BASE_ID + 16;
        /**
         * SPOTIFY.GET_TRACK (9017) and Deezer.GET_TRACK (8024) share a name, so the enclosing
         * class decides the value.
         */
        public static final int GET_TRACK = BASE_ID + 17;
        public static final int GET_ARTIST_ALBUMS_DETAILS = BASE_ID + 18;
        public static final int GET_ARTIST_ALBUMS_WITH_DETAILS = BASE_ID + 19;
        public static final int SEARCH_ALBUM_WITH_DETAILS = BASE_ID + 20;
        public static final int NEW_RELEASES_WITH_DETAILS = BASE_ID + 21;

    }

    /**
     * Ids 8001 to 8024; the MY_TOP_LISTS_ entries at 8020 to 8023 come well after MY_TOP_LISTS at
     * 8008, so related ids are not contiguous and code must not assume one range per feature.
     */
    public static class Deezer{
        private static final int BASE_ID = 8000;

        public static final int SEARCH = BASE_ID + 1;
        public static final int SEARCH_ALBUMS = BASE_ID + 2;
        public static final int SEARCH_TRACKS = BASE_ID + 3;
        public static final int SEARCH_ARTISTS = BASE_ID + 4;
        public static final int SEARCH_USERS = BASE_ID + 5;
        public static final int GET_USER_PLAYLISTS = BASE_ID + 6;
        public static final int GET_WATCH_HISTORY = BASE_ID + 7;
        public static final int MY_TOP_LISTS = BASE_ID + 8;
        public static final int RECOMANDATIONS = BASE_ID + 9;
        public static final int RADIO_CHANNELS = BASE_ID + 10;
        public static final int GET_ALL_ALBUM_TRACKS = BASE_ID + 11;
        public static final int GET_ALL_ARTIST_ALBUMS = BASE_ID + 12;
        public static final int GET_MY_PLAYLIST_TRACKS = BASE_ID + 13;
        public static final int REC_PLAYLIST = BASE_ID + 14;
        public static final int REC_ALBUMS = BASE_ID + 15;
        public static final int REC_TRACKS = BASE_ID + 16;
        public static final int REC_RADIOS = BASE_ID + 17;
        public static final int RADIO_CHANNEL_BY_GENRE = BASE_ID + 18;
        public static final int RADIO_CHANNEL_TRACKS = BASE_ID + 19;
        public static final int MY_TOP_LISTS_ARTISTS = BASE_ID + 20;
        public static final int MY_TOP_LISTS_ALBUMS = BASE_ID + 21;
        public static final int MY_TOP_LISTS_TRACKS = BASE_ID + 22;
        public static final int MY_TOP_LISTS_RADIOS = BASE_ID + 23;
        public static final int GET_TRACK = BASE_ID + 24;
    }

    /**
     * Ids 3001 to 3015, for example GET_SHARED_TRACK is 3000 + 15 = 3015.
     */
    public static class SoundCloud{
        private static final int BASE_ID = 3000;

        public static final int SEARCH_USER = BASE_ID + 1;
        public static final int LOGIN = BASE_ID + 2;
        public static final int USER_ACCOUNT = BASE_ID + 3;
        public static final int SEARCH_TRACK = BASE_ID + 4;
        public static final int SEARCH = BASE_ID + 5;
        public static final int GET_USER_TRACKS = BASE_ID + 6;
        public static final int GET_USER_PLAYLISTS = BASE_ID + 7;
        public static final int GET_USER_DETAILS = BASE_ID + 8;
        public static final int GET_MY_STREAM = BASE_ID + 9;
        public static final int GET_MY_FAVOURITES = BASE_ID + 10;
        public static final int GET_MY_PLAYLISTS = BASE_ID + 11;
        public static final int GET_MY_PLAYLIST_TRACKS = BASE_ID + 12;
        public static final int EXPLORE = BASE_ID + 13;
        public static final int RESOLVE_SHARED_TRACK = BASE_ID + 14;
        public static final int GET_SHARED_TRACK = BASE_ID + 15;
    }

    /**
     * Ids 4001 to 4005.
     */
    public static class SIP{
        private static final int BASE_ID = 4000;

        public static final int LOGIN = BASE_ID + 1;
        public static final int SEND_MESSAGE = BASE_ID + 2;
        public static final int RECEIVE_MESSAGE = BASE_ID + 3;
        public static final int SESSION_FINISHED = BASE_ID + 4;
        public static final int BUDDY_STATE = BASE_ID + 5;
    }

    /**
     * Ids 5001 to 5005; ACCOUNT.UPDATE_STATUS (5002) and QUS.UPDATE_STATUS (1015) share a name but
     * not a value, so the enclosing class must always be written out.
     */
    public static class ACCOUNT{
        private static final int BASE_ID = 5000;

        public static final int LOGIN_QUS = BASE_ID + 1;
        public static final int UPDATE_STATUS = BASE_ID + 2;
        public static final int UPDATE_AVATAR = BASE_ID + 3;
        public static final int REGISTER_ACCOUNT_QUS = BASE_ID + 4;
        public static final int NOTIFY_UPDATE_ACCOUNT = BASE_ID + 5;
    }

    /**
     * Ids 6001 to 6013.
     */
    public static class LocalMusic{
        private static final int BASE_ID = 6000;

        public static final int SEARCH = BASE_ID + 1;
        public static final int SEARCH_ALBUM = BASE_ID + 2;
        public static final int SEARCH_TRACK = BASE_ID + 3;
        public static final int SEARCH_ARTIST = BASE_ID + 4;
        public static final int SEARCH_PLAYLIST = BASE_ID + 5;
        public static final int GET_ALL_ALBUMS = BASE_ID + 6;
        public static final int GET_ALL_TRACKS = BASE_ID + 7;
        public static final int GET_ALL_ARTISTS = BASE_ID + 8;
        public static final int GET_ALL_PLAYLISTS = BASE_ID + 9;
        public static final int GET_ALL_PLAYLIST_TRACKS = BASE_ID + 10;
        public static final int GET_ALL_ALBUM_TRACKS = BASE_ID + 11;
        public static final int GET_ALL_ARTIST_ALBUMS = BASE_ID + 12;
        public static final int BROWSE = BASE_ID + 13;
    }

    /**
     * Offsets start at 2, so no constant here equals 7001 and ids run from 7002 to 7014.
     */
    public static class LOCAL_MESSAGE{
        private static final int BASE_ID = 7000;

        public static final int DELETE_MUSIC_QUEUE = BASE_ID + 2;
        public static final int START_SEARCH = BASE_ID + 3;
        public static final int UPDATE_SEARCH_LISTENER = BASE_ID + 4;
        public static final int APPLICATION_ENTERED = BASE_ID + 5;
        public static final int APPLICATION_EXITED = BASE_ID + 6;
        public static final int RESTRICT_CURRENT_SONG = BASE_ID + 7;
        public static final int YOUTUBE_STREAM_LINK = BASE_ID + 8;
        public static final int PLAY_CONVERTED_TRACK = BASE_ID + 9;
        public static final int TRACKS_CONVERTED = BASE_ID + 10;
        public static final int UPDATE_SETTING_ACCOUNT = BASE_ID + 11;
        public static final int CLEAR_QUEUE = BASE_ID + 12;
        public static final int SERVICE_BINNED = BASE_ID + 13;
        public static final int YOUTUBE_UNLINKED = BASE_ID + 14;
    }

    /**
     * Ids 2001 to 2011.
     */
    public static class YouTube{
        private static final int BASE_ID = 2000;

        public static final int SEARCH = BASE_ID + 1;
        public static final int SEARCH_VIDEO = BASE_ID + 2;
        public static final int SEARCH_PLAYLIST = BASE_ID + 3;
        public static final int SEARCH_CHANNEL = BASE_ID + 4;
        public static final int MY_CHANNEL = BASE_ID + 5;
        public static final int PLAYLIST = BASE_ID + 6;
        public static final int MY_SUBSCRIPTION = BASE_ID + 7;
        public static final int CHANNEL_DETAILS = BASE_ID + 8;
        public static final int MY_SUBSCRIPTION_DETAILS = BASE_ID + 9;
        public static final int TRACK_INFO = BASE_ID + 10;
        public static final int MUSIC = BASE_ID + 11;
    }

    /**
     * Ids 1001 to 1041; the first entry uses offset 1, so no constant in this group equals the
     * base 1000.
     */
    public static class QUS{
        private static final int BASE_ID = 1000;


        public static final int VALIDATE_EMAIL = BASE_ID + 1;
        public static final int REGISTER_USER = BASE_ID + 2;
        public static final int LOGIN = BASE_ID + 3;
        public static final int GET_INITIAL_PROFILE = BASE_ID + 4;
        public static final int GET_USER_PROFILE = BASE_ID + 5;
        /**
         * FOLLOW and UNFOLLOW get separate ids although UrlConstants.QUS gives them one shared
         * path, so only the id distinguishes them in a Message.
         */
        public static final int FOLLOW = BASE_ID + 6;
        public static final int UNFOLLOW = BASE_ID + 7;
        public static final int GET_FOLLOWED = BASE_ID + 8;
        public static final int GET_FOLLOWERS = BASE_ID + 9;
        /**
         * Subscribe and unsubscribe likewise have two ids but one path,
         * UrlConstants.QUS.MPARTY_SUBSCRIBE_UNSUBSCRIBE.
         */
        public static final int MPARTY_SUBSCRIBE = BASE_ID + 10;
        public static final int MPARTY_UNSUBSCRIBE = BASE_ID + 11;
        public static final int GET_MPARTY_SUBSCRIBERS = BASE_ID + 12;
        public static final int GET_MPARTY_COUNT_SUBSCRIBERS = BASE_ID + 13;
        public static final int GET_USER_STATUS = BASE_ID + 14;
        public static final int UPDATE_STATUS = BASE_ID + 15;
        public static final int REFRESH_TOKEN = BASE_ID + 16;
        public static final int UPDATE_SOCIAL_ACCOUNT = BASE_ID + 17;
        public static final int UPDATE_USER_PASSWORD = BASE_ID + 18;
        public static final int RESET_USER_PASSWORD_EMAIL = BASE_ID + 19;
        public static final int UPDATE_USER_PROFILE = BASE_ID + 20;
        public static final int DELETE_SOCIAL_ACCOUNT = BASE_ID + 21;
        public static final int SEARCH_HISTORY = BASE_ID + 22;
        public static final int SEARCH_USERS = BASE_ID + 23;
        public static final int SEARCH_PLAYLISTS = BASE_ID + 24;
        public static final int SEARCH_PLAYLISTS_BY_SONGS = BASE_ID + 25;
        public static final int SEARCH = BASE_ID + 26;
        /**
         * Create, update and delete each have their own id, while UrlConstants.QUS.CUD_PLAYLIST
         * gives all three the same path.
         */
        public static final int CREATE_PLAYLIST = BASE_ID + 27;
        public static final int UPDATE_PLAYLIST =  BASE_ID + 28;
        public static final int DELETE_PLAYLIST = BASE_ID + 29;
        public static final int UPDATE_PLAYLIST_SONGS = BASE_ID + 30;
        public static final int GET_PLAYLIST_SONGS = BASE_ID + 31;
        public static final int GET_ALL_PLAYLISTS = BASE_ID + 32;
        public static final int GET_QUEUE_SONGS = BASE_ID + 33;
        public static final int UPDATE_QUEUE_SONGS = BASE_ID + 34;
        public static final int GET_FOLLOWED_FOLLOWINGS = BASE_ID + 35;
        public static final int GET_TRACK_HISTORY = BASE_ID + 35;
        public static final int POST_TRACK_TO_HISTORY = BASE_ID + 36;
        /**
         * GET_, POST_ and DELETE_CRUSHES have three ids but one path, UrlConstants.QUS.CRUSHES;
         * SEARCH_CRUSHES has a path of its own.
         */
        public static final int GET_CRUSHES = BASE_ID + 37;
        public static final int POST_CRUSHES = BASE_ID + 38;
        public static final int SEARCH_CRUSHES = BASE_ID + 39;
        public static final int DELETE_CRUSHES = BASE_ID + 40;
        public static final int GET_FB_ID = BASE_ID + 41;

    }

    /**
     * Names the error codes carried in BTBError. The 4xx and 500 entries share their numbers with
     * HTTP status codes, so a raw status that JsonErrorListener passes through can be looked up
     * with get; 600 and above are codes with no HTTP counterpart.
     */
    public static enum ResultCode{

        BAD_REQUEST(400),
        ERROR_UNAUTHORIZED(401),
        ERROR_FORBIDDEN(403),
        ITEM_NOT_FOUND(404),
        ERROR_DUPLICATE(405),
        ERROR_GONE(410),
        ERROR_ANOTHER_LOGIN(411),
        ERROR_INTERNAL_SERVER(500),
        /**
         * This is the code JsonErrorListener reports for authorisation failures, including a plain
         * 401 reply, so that path never yields ERROR_UNAUTHORIZED.
         */
        ERROR_AUTHORISATION_FAILURE(600),
        ERROR_NETWORK_CONNECTION_FAILURE(601),
        ERROR_SIP_LOGIN_TIMEOUT(700),
        ERROR_SIP_LOGIN_FAILED(701),
        MEDIA_PLAYER_ERROR(800),
        MEDIA_PLAYER_YOUTUBE_ERROR(801),
        MEDIA_PLAYER_YOUTUBE_OVERLAY_ERROR(802),
        SP_ERROR_AUTHORISATION_FAILURE(900),
        /**
         * Its value 1000 equals QUS's base, but result codes and request ids are separate number
         * spaces carried in different fields.
         */
        DZ_MEDIA_PLAYER_ERROR(1000);

        /**
         * Set only by the constructor; get compares against it.
         */
        private int code;


        ResultCode(int code) {
            this.code = code;
        }


        public int getCode() {
            return code;
        }

        /**
         * Linear search over values() returning the constant whose code matches; each code is
         * distinct, so at most one matches. values() builds a fresh array per call, so each lookup
         * costs one allocation and at most 17 comparisons. A code with no constant, such as 402 or
         * the 0 JsonErrorListener uses when there is no network response, returns null, so callers
         * must check before using the result.
         */
        public static ResultCode get(int code){

            for(ResultCode valueCode : ResultCode.values()){
                if(valueCode.getCode() == code){
                    return valueCode;
                }
            }

            return null;
        }
    }

}
