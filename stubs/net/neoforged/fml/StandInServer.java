// Stand-in for the NeoForge server: loads the mod, registers its commands, runs console lines.
package net.neoforged.fml;

import com.google.gson.Gson;
import com.mojang.brigadier.CommandDispatcher;
import com.simibubi.create.Create;
import com.simibubi.create.content.trains.entity.Train;
import com.simibubi.create.content.trains.signal.SignalEdgeGroup;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.UUID;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;

public final class StandInServer {
    private static MinecraftServer server;
    private static CommandDispatcher<CommandSourceStack> dispatcher;

    public static void main(String[] args) throws Exception {
        load(args[0]);
        new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8)).lines().forEach(StandInServer::run);
        NeoForge.EVENT_BUS.post(new ServerStoppedEvent());
    }

    public static void load(String modClassName) throws Exception {
        Class<?> modClass = Class.forName(modClassName);
        String lang = "/assets/" + modClass.getAnnotation(Mod.class).value() + "/lang/en_us.json";
        try (Reader reader = new InputStreamReader(modClass.getResourceAsStream(lang), StandardCharsets.UTF_8)) {
            Component.LANGUAGE.putAll(new Gson().fromJson(reader, Map.class));
        }
        // Only a public no-argument constructor is used; NeoForge can also pass the mod's event
        // bus or container.
        modClass.getConstructor().newInstance();
        start();
    }

    private static void start() {
        server = new MinecraftServer();
        dispatcher = new CommandDispatcher<>();
        NeoForge.EVENT_BUS.post(new RegisterCommandsEvent(dispatcher));
    }

    public static void run(String line) {
        try {
            run(line.trim(), line.trim().split(" +"));
        } catch (RuntimeException e) {
            System.out.println("Error: " + e.getMessage());
        }
    }

    private static void run(String line, String[] words) {
        switch (line.startsWith("/") ? "/" : words[0]) {
            case "/" -> execute(line, new CommandSourceStack(null, message -> System.out.println("console: " + message.getString())));
            case "" -> { }
            case "as" -> {
                // As on an offline-mode server, the id comes from the name.
                ServerPlayer player = new ServerPlayer(playerId(words[1]), (message, actionBar) ->
                    System.out.println(words[1] + (actionBar ? " (action bar): " : ": ") + message.getString()));
                server.getPlayerList().placeNewPlayer(player);
                execute(line, new CommandSourceStack(player, message -> player.displayClientMessage(message, false)));
            }
            case "leave" -> server.getPlayerList().remove(playerId(words[1]));
            case "train" -> {
                Train train = new Train();
                train.id = UUID.randomUUID();
                train.name = words[1].equals("-") ? null : Component.literal(words[1]);
                if (words.length > 3) {
                    train.navigation.waitingForSignal = UUID.randomUUID();
                    train.navigation.ticksWaitingForSignal = Integer.parseInt(words[2]);
                    train.navigation.distanceToSignal = Double.parseDouble(words[3]);
                }
                Create.RAILWAYS.trains.put(train.id, train);
            }
            case "group" -> {
                UUID id = UUID.randomUUID();
                SignalEdgeGroup group = new SignalEdgeGroup();
                for (String name : words[1].equals("-") ? new String[0] : words[1].split(",")) {
                    group.trains.add(train(name).id);
                    train(name).occupiedSignalBlocks.add(id);
                }
                if (!words[2].equals("-")) {
                    group.reserved = train(words[2]).id;
                    train(words[2]).reservedSignalBlocks.add(id);
                }
                if (words[3].equals("yes")) {
                    group.intersecting.add(UUID.randomUUID());
                }
                Create.RAILWAYS.signalEdgeGroups.put(id, group);
            }
            case "go" -> train(words[1]).navigation.waitingForSignal = null;
            case "remove" -> Create.RAILWAYS.trains.remove(train(words[1]).id);
            case "tick" -> {
                for (int tick = Integer.parseInt(words[1]); tick > 0; tick--) {
                    // Create's navigation counts each tick a train waits.
                    Create.RAILWAYS.trains.values().stream().filter(train -> train.navigation.waitingForSignal != null)
                        .forEach(train -> train.navigation.ticksWaitingForSignal++);
                    server.tickServer();
                }
            }
            case "stop" -> {
                // A stop also rebuilds the server, tick count and dispatcher, re-posting
                // RegisterCommandsEvent, so lines keep working after it; a real server does not
                // restart.
                NeoForge.EVENT_BUS.post(new ServerStoppedEvent());
                start();
            }
            default -> System.out.println("Error: unknown line: " + line);
        }
    }

    private static void execute(String line, CommandSourceStack source) {
        System.out.println("-> " + dispatcher.execute(line.substring(line.indexOf('/') + 1), source));
    }

    private static UUID playerId(String name) {
        return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }

    private static Train train(String name) {
        return Create.RAILWAYS.trains.values().stream().filter(train -> train.name != null && train.name.getString().equals(name))
            .findFirst().orElseThrow(() -> new IllegalArgumentException("no train named " + name));
    }
}
