/*
 * Mod entry point that wires one shared SignalWatchService into the NeoForge event bus. Command
 * registration hands the service to the command tree, every post-tick event lets it poll trains,
 * and server stop wipes its subscriber and long-wait sets so nothing carries into the next server
 * session.
 */
package com.minovia.signalmarshal;

import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

@Mod(SignalMarshal.MOD_ID)
public final class SignalMarshal {
    public static final String MOD_ID = "signalmarshal";

    /**
     * A single instance per mod load, so commands and the tick poller read and change the same
     * state.
     */
    private final SignalWatchService signalWatch = new SignalWatchService();

    public SignalMarshal() {
        NeoForge.EVENT_BUS.addListener(this::registerCommands);
        NeoForge.EVENT_BUS.addListener(this::onServerTick);
        NeoForge.EVENT_BUS.addListener(this::onServerStopped);
    }

    private void registerCommands(RegisterCommandsEvent event) {
        SignalMarshalCommands.register(event.getDispatcher(), signalWatch);
    }

    private void onServerTick(ServerTickEvent.Post event) {
        signalWatch.tick(event.getServer());
    }

    private void onServerStopped(ServerStoppedEvent event) {
        signalWatch.clear();
    }
}
