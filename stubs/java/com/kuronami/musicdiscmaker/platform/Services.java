// Stand-in for Music Disc Maker's service locator (the real game can't be had here).
package com.kuronami.musicdiscmaker.platform;

import com.kuronami.musicdiscmaker.platform.services.INetworkHelper;

public final class Services {
	public static final INetworkHelper NETWORK = new NeoForgeNetworkHelper();

	private Services() {
	}
}
