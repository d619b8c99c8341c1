// Stand-in for NeoForge's Dist (the real game can't be had here).
package net.neoforged.api.distmarker;

public enum Dist {
	CLIENT,
	DEDICATED_SERVER;

}
