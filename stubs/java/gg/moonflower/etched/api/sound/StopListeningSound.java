// Stand-in for Etched's StopListeningSound (the real game can't be had here).
package gg.moonflower.etched.api.sound;

public interface StopListeningSound {
	void stopListening();
}
