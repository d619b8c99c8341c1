// Stand-in for Create's DisplayTargetStats (the real game can't be had here).
package com.simibubi.create.content.redstone.displayLink.target;

public record DisplayTargetStats(int maxRows, int maxColumns, Object type) {
	public DisplayTargetStats(int maxRows, int maxColumns) {
		this(maxRows, maxColumns, null);
	}
}
