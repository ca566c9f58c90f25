/*
 * Lists the signed-in user's own special playlists. It reads the user's channel with mine set,
 * takes five related playlist ids, fetches each through PlaylistRequest and names the results by
 * position from Constants.myChannelDetailsListYT. The response is cached under my_channel/null
 * only when a channel was found.
 */
package com.eldetix.qus.providers.youtube.requests;

import com.eldetix.qus.QusApplication;
import com.eldetix.qus.model.Playlist;
import com.eldetix.qus.providers.youtube.model.YTGenericResponse;
import com.eldetix.qus.utils.Constants;
import com.google.api.services.youtube.YouTube;
import com.google.api.services.youtube.model.Channel;
import com.google.api.services.youtube.model.ChannelContentDetails;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class MyChannelPlaylistRequest extends BaseRequest<Playlist, String> {

    private static final String CACHE_KEY = "my_channel";

    public MyChannelPlaylistRequest(YouTube youtube) {
        super(youtube);
    }

    @Override
    public Playlist convertToInternal(String id) {
        return null;
    }

    @Override
    public YTGenericResponse submitRequest() throws IOException {
        YouTube.Channels.List request = youtube.channels().list("contentDetails");
        prepareRequest(request);
        // mine asks for the channel of the account whose OAuth token authorize attached.
        request.setMine(true);

        List<Channel> channels = request.execute().getItems();

        ArrayList<Playlist> playlists = new ArrayList<Playlist>();
        YTGenericResponse responseGeneric  = new YTGenericResponse();

        if(!channels.isEmpty()) {
            ChannelContentDetails.RelatedPlaylists relatedPlaylists =
                    channels.get(0).getContentDetails().getRelatedPlaylists();

            // Order matters: names are assigned by index, so this list must follow the order of
            // Constants.myChannelDetailsListYT.
            List<String> idList = new ArrayList<String>();
            idList.add(relatedPlaylists.getUploads());
            idList.add(relatedPlaylists.getWatchHistory());
            idList.add(relatedPlaylists.getLikes());
            idList.add(relatedPlaylists.getWatchLater());
            idList.add(relatedPlaylists.getFavorites());

            // Starting at -1 and incrementing first makes i the index of the current id, 0 through
            // 4.
            int i = -1;
            for(String playListId: idList) {
                i++;

                PlaylistRequest request2 = new PlaylistRequest(youtube, playListId, null);
                request2.setCacheable(false);
                YTGenericResponse response2 = request2.list();
                List<Playlist> playlist = (List<Playlist>)response2.object;

                // Each id adds exactly one entry, either the fetched playlist or an entry holding
                // only the id, so playlists.get(i) is always the entry for the current id.
                if(playlist != null && !playlist.isEmpty()) {
                    playlists.add(playlist.get(0));
                } else {
                    Playlist playlistFake = new Playlist();
                    playlistFake.setSecondaryId(playListId);
                    playlists.add(playlistFake);
                }

                // Names are taken by position from the localized list
                if(i < Constants.myChannelDetailsListYT.size()) {
                    playlists.get(i).setName(QusApplication.getInstance().getResources().getString(
                            Constants.myChannelDetailsListYT.get(i).getName()));
                }
            }

            cache(responseGeneric);
        }

        // An empty channel list gives a response with an empty playlist list and no cache entry.
        responseGeneric.object = playlists;

        return responseGeneric;
    }

    @Override
    public String getCacheKey(){
        return CACHE_KEY;
    }
}
