// Stand-in for Minecraft's NbtIo (the real game can't be had here).
package net.minecraft.nbt;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

public final class NbtIo {
	private NbtIo() {}

	public static void write(CompoundTag tag, Path path) throws IOException {
		if (path.getParent() != null) Files.createDirectories(path.getParent());
		Path temp = path.resolveSibling(path.getFileName() + ".tmp");
		// Writes the tag as text from toString, unlike Minecraft, which writes binary NBT here.
		Files.writeString(temp, tag.toString(), StandardCharsets.UTF_8);
		Files.move(temp, path, java.nio.file.StandardCopyOption.REPLACE_EXISTING);
	}

	public static CompoundTag read(Path path) throws IOException {
		if (!Files.exists(path)) return null;
		try {
			return TagParser.parseTag(Files.readString(path, StandardCharsets.UTF_8));
		} catch (IllegalArgumentException e) {
			throw new IOException("Bad NBT in " + path, e);
		}
	}
}
