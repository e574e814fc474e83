// Stand-in for the game's registry holder: the key it was registered under.
package net.minecraft.core;

import java.util.Optional;

import net.minecraft.resources.ResourceKey;

public record Holder<T>(ResourceKey<T> key) {
    public Optional<ResourceKey<T>> m_203543_() {
        return Optional.ofNullable(this.key);
    }
}
