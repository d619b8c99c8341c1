// Stand-in for Minecraft's Component (the real game can't be had here).
package net.minecraft.network.chat;

import java.util.List;

import net.minecraft.util.FormattedCharSequence;

public interface Component extends FormattedText {
	@Override
	Style getStyle();

	List<Component> getSiblings();

	String getContentsString();

	MutableComponent plainCopy();

	default MutableComponent copy() {
		MutableComponent copy = plainCopy().setStyle(getStyle());
		for (Component sibling : getSiblings()) copy.append(sibling);
		return copy;
	}

	@Override
	default String getString() {
		StringBuilder b = new StringBuilder(getContentsString());
		for (Component sibling : getSiblings()) b.append(sibling.getString());
		return b.toString();
	}

	default String getString(int maxLength) {
		String text = getString();
		return text.length() <= maxLength ? text : text.substring(0, maxLength);
	}

	/**
	 * Builds plain left-to-right order; Minecraft goes through Language.getVisualOrder, which can
	 * reorder bidirectional text.
	 */
	default FormattedCharSequence getVisualOrderText() {
		return visualOrder(Style.EMPTY);
	}

	private FormattedCharSequence visualOrder(Style parent) {
		Style style = getStyle().applyTo(parent);
		List<FormattedCharSequence> parts = new java.util.ArrayList<>();
		parts.add(FormattedCharSequence.forward(getContentsString(), style));
		for (Component sibling : getSiblings()) parts.add(sibling.visualOrder(style));
		return FormattedCharSequence.composite(parts);
	}

	static MutableComponent literal(String text) {
		return MutableComponent.create(text, null, new Object[0]);
	}

	static MutableComponent translatable(String key) {
		return MutableComponent.create(null, key, new Object[0]);
	}

	static MutableComponent translatable(String key, Object... args) {
		return MutableComponent.create(null, key, args);
	}

	static MutableComponent empty() {
		return literal("");
	}

}
