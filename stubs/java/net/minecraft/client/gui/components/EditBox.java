// Stand-in for Minecraft's EditBox (the real game can't be had here).
package net.minecraft.client.gui.components;

import java.util.function.Consumer;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public class EditBox extends AbstractWidget {
	public static final int KEY_BACKSPACE = 259;
	public static final int KEY_DELETE = 261;
	public static final int KEY_RIGHT = 262;
	public static final int KEY_LEFT = 263;
	public static final int KEY_HOME = 268;
	public static final int KEY_END = 269;

	private final Font font;
	private String value = "";
	private int maxLength = 32;
	private boolean bordered = true;
	private boolean editable = true;
	private int textColor = 0xE0E0E0;
	private int cursorPos;
	private int highlightPos;
	private Component hint;
	private Consumer<String> responder;

	public EditBox(Font font, int x, int y, int width, int height, Component message) {
		super(x, y, width, height, message);
		this.font = font;
	}

	public void setValue(String text) {
		String next = text.length() > maxLength ? text.substring(0, maxLength) : text;
		value = next;
		moveCursorToEnd();
		highlightPos = cursorPos;
		onValueChange(next);
	}

	public String getValue() {
		return value;
	}

	private void onValueChange(String text) {
		if (responder != null) responder.accept(text);
	}

	public void setResponder(Consumer<String> responder) {
		this.responder = responder;
	}

	public void setMaxLength(int length) {
		maxLength = length;
		if (value.length() > length) {
			value = value.substring(0, length);
			onValueChange(value);
		}
		cursorPos = Math.min(cursorPos, value.length());
		highlightPos = Math.min(highlightPos, value.length());
	}

	public void setBordered(boolean bordered) {
		this.bordered = bordered;
	}

	public void setTextColor(int color) {
		textColor = color;
	}

	public void setHint(Component hint) {
		this.hint = hint;
	}

	public void setCursorPosition(int pos) {
		cursorPos = Math.clamp(pos, 0, value.length());
	}

	public void setHighlightPos(int pos) {
		highlightPos = Math.clamp(pos, 0, value.length());
	}

	public void moveCursorToEnd() {
		cursorPos = value.length();
	}

	public void insertText(String text) {
		int start = Math.min(cursorPos, highlightPos);
		int end = Math.max(cursorPos, highlightPos);
		int room = maxLength - value.length() + (end - start);
		String add = text.length() > room ? text.substring(0, Math.max(0, room)) : text;
		value = value.substring(0, start) + add + value.substring(end);
		cursorPos = highlightPos = start + add.length();
		onValueChange(value);
	}

	private void delete(int direction) {
		if (cursorPos != highlightPos) {
			insertText("");
			return;
		}
		int from = direction < 0 ? Math.max(0, cursorPos - 1) : cursorPos;
		int to = direction < 0 ? cursorPos : Math.min(value.length(), cursorPos + 1);
		if (from == to) return;
		value = value.substring(0, from) + value.substring(to);
		cursorPos = highlightPos = from;
		onValueChange(value);
	}

	@Override
	public boolean charTyped(char codePoint, int modifiers) {
		if (!isFocused() || !editable || !visible || Character.isISOControl(codePoint)) return false;
		insertText(String.valueOf(codePoint));
		return true;
	}

	@Override
	public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
		if (!isFocused() || !visible) return false;
		// Modifiers are ignored, so shift does not extend the selection and no copy, paste,
		// select-all or word-jump keys work, all of which the game's EditBox handles.
		switch (keyCode) {
			case KEY_BACKSPACE -> { if (editable) delete(-1); }
			case KEY_DELETE -> { if (editable) delete(1); }
			case KEY_LEFT -> cursorPos = highlightPos = Math.max(0, cursorPos - 1);
			case KEY_RIGHT -> cursorPos = highlightPos = Math.min(value.length(), cursorPos + 1);
			case KEY_HOME -> cursorPos = highlightPos = 0;
			case KEY_END -> cursorPos = highlightPos = value.length();
			default -> { return false; }
		}
		return true;
	}

	@Override
	public boolean mouseClicked(double mouseX, double mouseY, int button) {
		if (!visible || !isValidClickButton(button) || !isMouseOver(mouseX, mouseY)) return false;
		int offset = (int) mouseX - getX() - (bordered ? 4 : 0);
		cursorPos = highlightPos = Math.clamp(font.plainSubstrByWidth(value, Math.max(0, offset)).length(), 0, value.length());
		return true;
	}

	@Override
	protected void renderWidget(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
		int x = bordered ? getX() + 4 : getX();
		int y = bordered ? getY() + (height - 8) / 2 : getY();
		// Only a black fill is drawn for the border, where the game draws a textured frame.
		if (bordered) graphics.fill(getX(), getY(), getX() + width, getY() + height, 0xFF000000);
		int room = bordered ? width - 8 : width;
		// The text always shows from its start, cut to fit; the game's EditBox scrolls to keep the
		// cursor visible and also draws the cursor and the selection.
		if (!value.isEmpty()) graphics.drawString(font, font.plainSubstrByWidth(value, room), x, y, editable ? textColor : 0x707070, true);
		else if (hint != null && !isFocused()) graphics.drawString(font, hint.getString(), x, y, 0x808080, true);
	}
}
