/*
 * Lists one page of an artist's albums and adds each album's track count and release date. After
 * the album page is parsed, processResponse calls convertToInternal for every album, and each call
 * makes one more synchronous album request, so a page of N albums costs N+1 calls.
 */
package com.eldetix.qus.providers.deezer.requests;

import com.eldetix.qus.model.Album;
import com.eldetix.qus.providers.deezer.DeezerManager;
import com.eldetix.qus.providers.deezer.model.DeezerAlbums;
import com.eldetix.qus.providers.deezer.model.DzGenericResponse;
import com.eldetix.qus.utils.Utils;
import com.deezer.sdk.network.connect.DeezerConnect;
import com.deezer.sdk.network.request.DeezerRequest;
import com.deezer.sdk.network.request.event.DeezerError;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * This class returns the albums of an artist
 */
public class ArtistAlbumsRequest extends BaseRequest {


    public ArtistAlbumsRequest(DeezerConnect deezerConnect, long artistID, int requestId, int startIndex) {
        super(deezerConnect, artistID, requestId, startIndex);
    }


    @Override
    public List<DeezerAlbums.DeezerAlbum> fromJson(String json) {
        Gson gson = new Gson();
        DeezerAlbums dezzerAlbums = gson.fromJson(json.toString(), DeezerAlbums.class);
        mTotalCount = dezzerAlbums.getTotal();
        List<DeezerAlbums.DeezerAlbum> localDezzerAlbums = new ArrayList<>();
        for (DeezerAlbums.DeezerAlbum deezerTrack : dezzerAlbums.getData()) {
            localDezzerAlbums.add(deezerTrack);
        }
        return localDezzerAlbums;
    }

    @Override
    public Album convertToInternal(Object deezerAlbum) throws IOException {
        // The local album is built first so it can still be returned, without the extra details,
        // if the detail request fails with DeezerError.
        Album localAlbum = ((DeezerAlbums.DeezerAlbum) deezerAlbum).toLocalAlbum();

        try {
            // Requests the single album at "album/<id>", so id 7 gives "album/7". An IOException
            // here is not caught and aborts conversion of the whole page.
            String json = mDeezerConnect.requestSync(new DeezerRequest(String.format("album/%s", localAlbum.getId()), DeezerManager.getInstance().prepareBundleForRequest(mStartIndex)));
            Gson gson = new Gson();
            AlbumDetails albumDetails = gson.fromJson(json.toString(), AlbumDetails.class);
            localAlbum.setTrackCount(albumDetails.getNb_tracks());
            // The release date string is parsed with the pattern yyyy-MM-dd.
            localAlbum.setCreateDate(Utils.getDateFromString(albumDetails.getRelease_date(), "yyyy-MM-dd"));
        } catch (DeezerError deezerError) {
            deezerError.printStackTrace();
        }

        return localAlbum;
    }

    @Override
    public DzGenericResponse submitRequest() throws IOException, DeezerError {
        // Path "artist/<id>/albums" built from the artist id; the start index pages through the
        // list.
        String response = mDeezerConnect.requestSync(new DeezerRequest(String.format(getCacheKey(), mResourceId), DeezerManager.getInstance().prepareBundleForRequest(mStartIndex)));
        return processResponse(fromJson(response));
    }

    @Override
    public String getCacheKey() {
        return "artist/%s/albums";
    }

    @Override
    public String getCacheId() {
        return mResourceId + "";
    }

    public int getmTotalCount() {
        return mTotalCount;
    }

    /**
     * Parsing target for the album detail JSON; the field names match the JSON keys release_date
     * and nb_tracks because Gson maps fields by name.
     */
    private class AlbumDetails {

        private String release_date;
        private int nb_tracks;

        public String getRelease_date() {
            return release_date;
        }

        public void setRelease_date(String release_date) {
            this.release_date = release_date;
        }

        public int getNb_tracks() {
            return nb_tracks;
        }

        public void setNb_tracks(int nb_tracks) {
            this.nb_tracks = nb_tracks;
        }
    }
}
