// Stand-in for Minecraft's ServerPlayer: its client gets each message, true for the action bar.
package net.minecraft.server.level;

import java.util.UUID;
import java.util.function.BiConsumer;
import net.minecraft.network.chat.Component;

public record ServerPlayer(UUID id, BiConsumer<Component, Boolean> client) {
    public UUID getUUID() {
        return id;
    }

    public void displayClientMessage(Component message, boolean actionBar) {
        client.accept(message, actionBar);
    }
}
