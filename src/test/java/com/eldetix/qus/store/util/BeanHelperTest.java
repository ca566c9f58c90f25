/*
 * Round-trips a Song through BeanHelper, which works from the @Getter and @Setter annotations on
 * its methods. Name is written to JSON and read back. Cover, whose getter is marked deep = false,
 * is not written, and the target keeps its own value on read. deepEqual compares only name, and
 * deepCopy copies only name, including a null one.
 */
package com.eldetix.qus.store.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.eldetix.qus.store.annotations.Getter;
import com.eldetix.qus.store.annotations.Setter;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BeanHelperTest {

    public static class Song {
        private String name;
        private String cover;

        @Getter("name")
        public String getName() {
            return name;
        }

        @Setter("name")
        public void setName(String name) {
            this.name = name;
        }

        @Getter(value = "cover", deep = false)
        public String getCover() {
            return cover;
        }

        @Setter("cover")
        public void setCover(String cover) {
            this.cover = cover;
        }
    }

    @Test
    public void storedColumnsRoundTripThroughJsonAndOnlyDeepOnesAreCompared() throws Exception {
        BeanHelper helper = BeanHelper.getInstance(Song.class);
        Song song = new Song();
        song.setName("Blue");

        JSONObject json = new JSONObject();
        helper.write(song, json);
        assertEquals("Blue", json.getString("name"));
        // An unset cover is absent from the JSON rather than written as null.
        assertFalse(json.has("cover"));

        Song read = new Song();
        read.setCover("kept");
        helper.read(read, json);
        assertEquals("Blue", read.getName());
        assertEquals("kept", read.getCover());
        // The covers differ (null against kept), yet deepEqual holds, so cover is left out of the
        // comparison.
        assertTrue(helper.deepEqual(song, read));

        read.setName("Red");
        assertFalse(helper.deepEqual(song, read));
        // deepCopy copies from song into read: name becomes Blue again while cover stays kept.
        helper.deepCopy(song, read);
        assertEquals("Blue", read.getName());
        assertEquals("kept", read.getCover());
        song.setName(null);
        // A null name is copied over the target's name rather than skipped.
        helper.deepCopy(song, read);
        assertNull(read.getName());
    }
}
