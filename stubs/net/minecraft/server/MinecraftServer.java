// Stand-in for Minecraft's MinecraftServer: counts ticks, posting the tick event.
package net.minecraft.server;

import net.minecraft.server.players.PlayerList;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

public class MinecraftServer {
    private final PlayerList playerList = new PlayerList();
    private int tickCount;

    public void tickServer() {
        tickCount++;
        // Only Post is posted; NeoForge posts ServerTickEvent.Pre too.
        NeoForge.EVENT_BUS.post(new ServerTickEvent.Post(this));
    }

    public int getTickCount() {
        return tickCount;
    }

    public PlayerList getPlayerList() {
        return playerList;
    }
}
