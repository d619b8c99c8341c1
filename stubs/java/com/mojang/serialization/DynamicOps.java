// Stand-in for DataFixerUpper's DynamicOps (the real game can't be had here).
package com.mojang.serialization;

public interface DynamicOps<T> {
}
