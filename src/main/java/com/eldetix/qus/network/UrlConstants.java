/*
 * Holds URL bases and relative path segments for each remote service, grouped by nested class.
 * Paths carry no leading slash and are meant to be joined onto a base URL; only Rdio, iTunes and
 * YouTube hold a base here, while the Spotify, SoundCloud and QUS groups hold paths only.
 */
package com.eldetix.qus.network;

@SuppressWarnings("javadoc")
public class UrlConstants {
   
    public static class Spotify{
    	/**
    	 * With no leading slash on these paths, the base they are joined to must end with one, as
    	 * iTunes.BASE_URL does.
    	 */
    	public static final String AUTH_TOKEN = "token";
    	public static final String USER_ACCOUNT = "me";
    	public static final String USER_DATA = "users";
    	public static final String NEW_RELEASES = "browse/new-releases";
    	public static final String USER_PLAYLIST = "playlists";
    	public static final String ALBUMS = "albums";
    	public static final String ARTISTS = "artists";
    	public static final String TRACKS = "tracks";
    	public static final String SEARCH = "search";
    	public static final String FEATURED_PLAYLIST = "browse/featured-playlists";
    }
    
    public static class Rdio{
    	public static final String BASE_URL = "https://www.cyvonix.com";
    }

    public static class iTunes{
    	/**
    	 * BASE_URL ends with a slash and SEARCH has none at its start, so plain concatenation
    	 * gives a single slash before lookup.
    	 */
    	public static final String BASE_URL = "https://itunes.apple.com/";
        public static final String SEARCH = "lookup";
    }
    
    public static class SoundCloud{
    	public static final String AUTH_TOKEN = "oauth2/token";
    	public static final String STREAM = "me/activities/tracks/affiliated";
    	/**
    	 * Some paths include the .json suffix and others do not, so each must be used exactly as
    	 * written.
    	 */
    	public static final String RESOLVE_SHARED_SONG = "resolve.json";
    	public static final String USER_ACCOUNT = "me.json";
    	public static final String MY_FAVOURITES = "me/favorites.json";
    	public static final String MY_PLAYLISTS = "me/playlists.json";
    	public static final String SEARCH_TRACK = "tracks";
    	public static final String SEARCH_USER = "users";
    	public static final String PLAYLISTS = "playlists";
        public static final String EXPLORE = "explore";
    }
    
    public static class YouTube{
    	 public static final String BASE_URL = "https://www.youtube.com/";
    	 public static final String VIDEO_INFO = "get_video_info";
    	 /**
    	  * Unlike the other entries, this is a whole URL and a String.format pattern whose %s
    	  * takes a video id.
    	  */
    	 public static final String VIDEO_HTTP_LINK = "https://www.youtube.com/watch?v=%s";
    }

    public static class QUS {
        public static final String VALIDATE_EMAIL = "checkuser/email";
        /**
         * REGISTER_USER uses users while the profile and other user paths use users2, so the two
         * prefixes are not interchangeable.
         */
        public static final String REGISTER_USER = "users";
        public static final String LOGIN = "oauth/token";
        public static final String GET_USER_PROFILE = "users2";
        /**
         * One path serves both the FOLLOW and UNFOLLOW request ids, and
         * MPARTY_SUBSCRIBE_UNSUBSCRIBE likewise serves subscribe and unsubscribe, so something
         * beyond the path must pick the action.
         */
        public static final String FOLLOW_UNFOLLOW = "users2/follow/unfollow";
        public static final String GET_FOLLOWED = "users2/all/followed";
        public static final String GET_FOLLOWERS = "users2/all/followers";
        public static final String MPARTY_SUBSCRIBE_UNSUBSCRIBE = "mixedParty2/subscribe";
        public static final String GET_MPARTY_SUBSCRIBERS = "mixedParty2/getSubscribers";
        public static final String GET_MPARTY_COUNT_SUBSCRIBERS = "mixedParty2/getCountSubscribers";
        /**
         * GET_UPDATE_ names like this one serve both reading and changing the same resource
         * through a single path.
         */
        public static final String GET_UPDATE_USER_STATUS = "users2/status";
        public static final String UPDATE_SOCIAL_ACCOUNT = "socialnetworkaccount2";
        public static final String UPDATE_USER_PASSWORD = "users2/pwd";
        public static final String UPDATE_USER_PROFILE = "users2/profile";
        public static final String REQUEST_RESET_ACTIVATION_EMAIL = "users/notifypwd";
        public static final String GET_SEARCH_HISTORY = "songs/history/search";
        public static final String SEARCH_USERS = "friends2/search";
        public static final String SEARCH_PLAYLISTS = "playlist2/search";
        public static final String CUD_PLAYLIST = "playlist2";
        public static final String GET_ALL_PLAYLISTS = "playlist2/all";
        public static final String GET_UPDATE_PLAYLIST_SONGS = "playlist2/songs";
        public static final String SEARCH_HISTORY_SONGS = "songs2/history/search";
        /**
         * GET_HISTORY and POST_TRACK_TO_HISTORY hold the same path, songs2/history.
         */
        public static final String GET_HISTORY = "songs2/history";
        public static final String POST_TRACK_TO_HISTORY = "songs2/history";
        public static final String CRUSHES = "songbookmark2";
        public static final String SEARCH_CRUSHES = "songbookmark2/search";
        /**
         * Declared final static rather than static final; the modifier order has no effect.
         */
        public final static String POST_PREFETCH_PARAMS = "video2";
        public final static String VIDEO_PREFETCH = "videoPrefetchParameters2";
        public final static String GET_FB_ID = "facebook/getnewid";
        
    }

}
