/*
 * Gson fills a page of Deezer radios, and toLocalRadio maps one entry to the app's Radio with the
 * Deezer id, title as name and picture as image link.
 */
package com.eldetix.qus.providers.deezer.model;

import com.eldetix.qus.model.Radio;

import java.util.List;

/**
 * A page of Deezer radios: {data: [...], total}. Field names are the Deezer keys.
 */
public class DeezerRadios {

    private List<DeezerRadio> data;
    private int total;

    public List<DeezerRadio> getData() {
        return data;
    }

    public int getTotal() {
        return total;
    }

    public static class DeezerRadio {
        private long id;
        private String title;
        private String picture;

        public Radio toLocalRadio() {
            Radio radio = new Radio();
            radio.setId(id);
            radio.setName(title);
            radio.setImageLink(picture);
            // The track list stays the Radio's empty default.
            return radio;
        }
    }
}
