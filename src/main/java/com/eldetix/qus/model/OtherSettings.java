/*
 * User settings holding a background-play flag, a location string and the stored music sections.
 * getLocalMusicSectionsParameters turns the stored sections into a display list with positions
 * numbered from 0.
 */
package com.eldetix.qus.model;

import com.eldetix.qus.utils.Constants.ProviderEnum;

import java.util.ArrayList;
import java.util.List;

public class OtherSettings {
	private boolean playYBackground;
	private String userLocation;
	private List<MusicSection> musicSectionsParameters;

	public boolean isPlayYBackground() {
		return playYBackground;
	}

	public void setPlayYBackground(boolean pPlayYBackground) {
		this.playYBackground = pPlayYBackground;
	}

	public String getUserLocation() {
		return userLocation;
	}

	public void setUserLocation(String pUserLocation) {
		this.userLocation = pUserLocation;
	}

	public List<MusicSection> getMusicSectionsParameters() {
		return musicSectionsParameters;
	}

	public void setMusicSectionsParameters(List<MusicSection> pMusicSectionsParameters) {
		this.musicSectionsParameters = pMusicSectionsParameters;
	}

	/**
	 * Returns null when no sections were stored. Stored sections whose service maps to a provider
	 * are kept in order; e.g. with providers A, B and C, stored sections for A, an unmapped
	 * service and C give A at 0 and C at 1, then a new visible B at 2.
	 */
	public List<MusicSection> getLocalMusicSectionsParameters() {
		List<MusicSection> list = new ArrayList<>();
		int pos = 0;
		if (musicSectionsParameters == null)
			return null;
		for (MusicSection musicSection : musicSectionsParameters) {
			if (ProviderEnum.getProvider(musicSection.getMusicService()) != null) {
				// Renumbers the stored MusicSection objects themselves, since the display list
				// holds the same instances.
				musicSection.setPosition(pos);
				list.add(musicSection);
				pos++;
			}
		}
		// append a visible section for every provider missing from the stored parameters
		ProviderEnum[] values = ProviderEnum.values();
		for (int i = 0; i < values.length; i++) {
			boolean found = false;
			for (MusicSection musicSection : musicSectionsParameters) {
				if (values[i].getMusicSource() == musicSection.getMusicService()) {
					found = true;
					break;
				}
			}
			if (!found) {
				MusicSection musicSection = new MusicSection();
				musicSection.setPosition(pos);
				musicSection.setMusicService(values[i].getMusicSource());
				musicSection.setHidden(false);
				list.add(musicSection);
				pos++;
			}
		}
		return list;
	}
}
