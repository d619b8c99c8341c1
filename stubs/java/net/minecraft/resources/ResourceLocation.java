// Stand-in for Minecraft's ResourceLocation (the real game can't be had here).
package net.minecraft.resources;

import com.mojang.serialization.Codec;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;

public final class ResourceLocation implements Comparable<ResourceLocation> {
	public static final String DEFAULT_NAMESPACE = "minecraft";
	public static final Codec<ResourceLocation> CODEC = Codec.STRING.xmap(ResourceLocation::parse, ResourceLocation::toString);
	public static final StreamCodec<FriendlyByteBuf, ResourceLocation> STREAM_CODEC =
			StreamCodec.of((buf, id) -> buf.writeResourceLocation(id), FriendlyByteBuf::readResourceLocation);

	private final String namespace;
	private final String path;

	private ResourceLocation(String namespace, String path) {
		// Invalid names throw IllegalArgumentException here, where the game throws its own
		// ResourceLocationException; tryParse catches the IllegalArgumentException and returns
		// null.
		if (!isValidNamespace(namespace) || !isValidPath(path))
			throw new IllegalArgumentException("Non [a-z0-9_.-] character in resource location: " + namespace + ":" + path);
		this.namespace = namespace;
		this.path = path;
	}

	public static ResourceLocation fromNamespaceAndPath(String namespace, String path) {
		return new ResourceLocation(namespace, path);
	}

	public static ResourceLocation withDefaultNamespace(String path) {
		return new ResourceLocation(DEFAULT_NAMESPACE, path);
	}

	public static ResourceLocation parse(String text) {
		int colon = text.indexOf(':');
		return colon < 0 ? new ResourceLocation(DEFAULT_NAMESPACE, text)
				: new ResourceLocation(colon == 0 ? DEFAULT_NAMESPACE : text.substring(0, colon), text.substring(colon + 1));
	}

	public static ResourceLocation tryParse(String text) {
		try {
			return text == null ? null : parse(text);
		} catch (IllegalArgumentException e) {
			return null;
		}
	}

	public static boolean isValidNamespace(String namespace) {
		return !namespace.isEmpty() && namespace.chars().allMatch(c -> c == '_' || c == '-' || c == '.' || c >= 'a' && c <= 'z' || c >= '0' && c <= '9');
	}

	public static boolean isValidPath(String path) {
		return !path.isEmpty() && path.chars().allMatch(c -> c == '_' || c == '-' || c == '.' || c == '/' || c >= 'a' && c <= 'z' || c >= '0' && c <= '9');
	}

	public String getNamespace() { return namespace; }

	public String getPath() { return path; }

	public String toLanguageKey() { return namespace + "." + path; }

	public String toLanguageKey(String type) { return type + "." + toLanguageKey(); }

	@Override public String toString() { return namespace + ":" + path; }

	@Override public boolean equals(Object o) { return o instanceof ResourceLocation r && r.namespace.equals(namespace) && r.path.equals(path); }

	@Override public int hashCode() { return 31 * namespace.hashCode() + path.hashCode(); }

	@Override
	public int compareTo(ResourceLocation other) {
		int c = path.compareTo(other.path);
		return c != 0 ? c : namespace.compareTo(other.namespace);
	}
}
