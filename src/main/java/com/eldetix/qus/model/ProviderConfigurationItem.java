/*
 * Plain holder of one provider's configuration: which provider, and whether it is hidden and
 * linked. setHidden stores its argument as the hidden flag, so passing true hides the provider.
 */
package com.eldetix.qus.model;

import com.eldetix.qus.utils.Constants.ProviderEnum;

public class ProviderConfigurationItem {

	private ProviderEnum provider;
	private boolean isHidden;
	private boolean isLinked;

	public ProviderEnum getProvider() {
		return provider;
	}

	public void setProvider(ProviderEnum pProvider) {
		this.provider = pProvider;
	}

	public boolean isLinked() {
		return isLinked;
	}

	public void setLinked(boolean pIsLinked) {
		this.isLinked = pIsLinked;
	}

	public boolean isHidden() {
		return isHidden;
	}

	public void setHidden(boolean pIsVisible) {
		this.isHidden = pIsVisible;
	}

}
