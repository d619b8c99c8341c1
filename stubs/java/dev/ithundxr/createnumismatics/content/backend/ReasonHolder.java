// Stand-in for Create: Numismatics' ReasonHolder (the real game can't be had here).
package dev.ithundxr.createnumismatics.content.backend;

import net.minecraft.network.chat.Component;

public class ReasonHolder {
	private Component message;

	public void setMessage(Component message) {
		this.message = message;
	}

	public Component getMessage() {
		return message;
	}

	public Component getMessageOrDefault() {
		return message != null ? message : Component.literal("Payment failed");
	}
}
