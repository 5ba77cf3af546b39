/*
 * Tracks trains stopped at a signal, reading Create's global railway state. report() snapshots
 * every signal edge group and waiting train for a one-off chat summary. tick(), called on each
 * server tick, polls every 20 ticks, compares the current long waits with the previous poll, and
 * pushes action-bar alerts to players who opted in through setAlerts(). alertSubscribers and
 * longWaits are the only state, and they live until clear() runs on server stop.
 */
package com.minovia.signalmarshal;

import com.simibubi.create.Create;
import com.simibubi.create.content.trains.entity.Navigation;
import com.simibubi.create.content.trains.entity.Train;
import com.simibubi.create.content.trains.signal.SignalEdgeGroup;

import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

final class SignalWatchService {
    /**
     * tick() only works on tick counts divisible by this; LONG_WAIT_TICKS / POLL_INTERVAL_TICKS
     * gives the threshold shown to players, 600 / 20 = 30, in the same 20-ticks-per-second units
     * formatSeconds uses.
     */
    private static final int POLL_INTERVAL_TICKS = 20;
    /**
     * A wait counts as long once ticksWaitingForSignal reaches this value, e.g. 600 ticks prints
     * as 30.0 s.
     */
    private static final int LONG_WAIT_TICKS = 600;
    /**
     * Caps the per-train entry lines in report; any further waits are summarized only by a count.
     */
    private static final int MAX_REPORT_LINES = 10;

    /**
     * Player UUIDs that opted into alerts, keyed by UUID so a subscription outlasts going offline
     * until clear() runs.
     */
    private final Set<UUID> alertSubscribers = new HashSet<>();
    /**
     * Train ids that were long waits at the last poll; tick() diffs against it so each train
     * alerts once on entering and once on clearing.
     */
    private final Set<UUID> longWaits = new HashSet<>();

    int help(CommandSourceStack source) {
        source.sendSuccess(() -> prefixed(Component.translatable("command.signalmarshal.help")), false);
        return 1;
    }

    /**
     * Only a player source can subscribe, since alerts are delivered to a player by UUID; console
     * or command-block sources get a failure and result 0. Set add and remove are idempotent, so
     * repeating on or off only re-sends the feedback.
     */
    int setAlerts(CommandSourceStack source, boolean enabled) {
        ServerPlayer player = source.getPlayer();
        if (player == null) {
            source.sendFailure(prefixed(Component.translatable("command.signalmarshal.players_only")));
            return 0;
        }

        if (enabled) {
            alertSubscribers.add(player.getUUID());
        } else {
            alertSubscribers.remove(player.getUUID());
        }

        Component feedback = enabled
            ? Component.translatable("command.signalmarshal.alerts_on", LONG_WAIT_TICKS / POLL_INTERVAL_TICKS)
            : Component.translatable("command.signalmarshal.alerts_off");
        source.sendSuccess(() -> prefixed(feedback), false);
        return 1;
    }

    /**
     * Returns waits plus contested groups, floored at 1 so a quiet network still counts as
     * success; e.g. 3 waiting trains and 2 contested groups give 5.
     */
    int report(CommandSourceStack source) {
        // Copying the values once makes all four counts and the header total come from the same
        // list.
        List<SignalEdgeGroup> groups = List.copyOf(Create.RAILWAYS.signalEdgeGroups.values());
        long occupied = groups.stream().filter(group -> !group.trains.isEmpty()).count();
        long reserved = groups.stream().filter(group -> group.reserved != null).count();
        // A group holding more than one train counts as contested and is drawn red in the summary.
        long contested = groups.stream().filter(group -> group.trains.size() > 1).count();
        long intersections = groups.stream().filter(group -> !group.intersecting.isEmpty()).count();
        List<WaitSnapshot> waits = waitSnapshots();
        long longWaitCount = waits.stream().filter(WaitSnapshot::isLong).count();

        source.sendSuccess(() -> prefixed(Component.translatable("report.signalmarshal.header", groups.size())), false);
        source.sendSuccess(() -> Component.translatable(
            "report.signalmarshal.groups",
            occupied,
            reserved,
            Component.literal(Long.toString(contested))
                .withStyle(contested == 0 ? ChatFormatting.GREEN : ChatFormatting.RED),
            intersections
        ).withStyle(ChatFormatting.GRAY), false);
        source.sendSuccess(() -> Component.translatable(
            "report.signalmarshal.waits",
            waits.size(),
            Component.literal(Long.toString(longWaitCount))
                .withStyle(longWaitCount == 0 ? ChatFormatting.GREEN : ChatFormatting.YELLOW),
            LONG_WAIT_TICKS / POLL_INTERVAL_TICKS
        ).withStyle(ChatFormatting.GRAY), false);

        // With 14 waits, shown is 10 and the more line reports 4 hidden; since waits are sorted
        // longest first, the hidden ones are the shortest.
        int shown = Math.min(MAX_REPORT_LINES, waits.size());
        for (int index = 0; index < shown; index++) {
            WaitSnapshot wait = waits.get(index);
            source.sendSuccess(() -> Component.translatable(
                "report.signalmarshal.entry",
                wait.name(),
                formatSeconds(wait.ticks()),
                formatDistance(wait.distance()),
                wait.occupiedGroups(),
                wait.reservedGroups()
            ).withStyle(wait.isLong() ? ChatFormatting.YELLOW : ChatFormatting.GRAY), false);
        }

        // All clear needs both no waits and no contested groups; the more line appears only when
        // entries were cut, so with no waits but some contested groups neither line is sent.
        if (waits.isEmpty() && contested == 0) {
            source.sendSuccess(() -> Component.translatable("report.signalmarshal.all_clear")
                .withStyle(ChatFormatting.GREEN), false);
        } else if (waits.size() > shown) {
            int hidden = waits.size() - shown;
            source.sendSuccess(() -> Component.translatable("report.signalmarshal.more", hidden)
                .withStyle(ChatFormatting.DARK_GRAY), false);
        }

        return Math.max(waits.size() + (int) contested, 1);
    }

    /**
     * Returns early except on multiples of POLL_INTERVAL_TICKS, so snapshots are built at most
     * once per 20 ticks.
     */
    void tick(MinecraftServer server) {
        if (server.getTickCount() % POLL_INTERVAL_TICKS != 0) {
            return;
        }

        Set<UUID> currentLongWaits = new HashSet<>();
        for (WaitSnapshot wait : waitSnapshots()) {
            if (!wait.isLong()) {
                continue;
            }

            currentLongWaits.add(wait.id());
            // Alert only on the poll where a train first crosses the threshold: long now but
            // absent from longWaits.
            if (!longWaits.contains(wait.id())) {
                broadcast(server, Component.translatable("alert.signalmarshal.long_wait", wait.name(), formatSeconds(wait.ticks())));
            }
        }

        // Trains that were waiting long on the previous poll but no longer are
        for (UUID previous : Set.copyOf(longWaits)) {
            if (currentLongWaits.contains(previous)) {
                continue;
            }
            // A train no longer in the railway map is dropped without a cleared alert, since its
            // name can no longer be built.
            Train train = Create.RAILWAYS.trains.get(previous);
            if (train != null) {
                broadcast(server, Component.translatable("alert.signalmarshal.cleared", trainName(train)));
            }
        }

        // Replacing the set keeps only this poll's long waits, so a train that clears and later
        // waits long again alerts a second time.
        longWaits.clear();
        longWaits.addAll(currentLongWaits);
    }

    void clear() {
        alertSubscribers.clear();
        longWaits.clear();
    }

    /**
     * Keeps only trains whose navigation has a waitingForSignal target, sorted by ticks waited,
     * longest first, with ties broken by the name's plain text so the order holds steady between
     * reports.
     */
    private List<WaitSnapshot> waitSnapshots() {
        return Create.RAILWAYS.trains.values().stream()
            .filter(train -> train.navigation != null && train.navigation.waitingForSignal != null)
            .map(train -> {
                Navigation navigation = train.navigation;
                return new WaitSnapshot(
                    train.id,
                    trainName(train),
                    navigation.ticksWaitingForSignal,
                    navigation.distanceToSignal,
                    train.occupiedSignalBlocks.size(),
                    train.reservedSignalBlocks.size()
                );
            })
            .sorted(Comparator
                .comparingInt(WaitSnapshot::ticks).reversed()
                .thenComparing(wait -> wait.name().getString()))
            .toList();
    }

    private void broadcast(MinecraftServer server, Component message) {
        // Iterating a copy keeps the loop independent of changes to the subscriber set; offline
        // subscribers are skipped but stay subscribed, and the true flag sends to the action bar
        // rather than chat.
        for (UUID subscriberId : Set.copyOf(alertSubscribers)) {
            ServerPlayer player = server.getPlayerList().getPlayer(subscriberId);
            if (player != null) {
                player.displayClientMessage(prefixed(message), true);
            }
        }
    }

    /**
     * Without a name, falls back to the first 8 characters of the UUID string, its leading hex
     * group, or to unknown when the id is null.
     */
    private static Component trainName(Train train) {
        if (train.name != null) {
            return train.name.copy().withStyle(ChatFormatting.AQUA);
        }

        String shortId = train.id == null ? "unknown" : train.id.toString().substring(0, 8);
        return Component.literal(shortId).withStyle(ChatFormatting.AQUA);
    }

    /**
     * Uses 20 ticks per second, so 610 ticks gives 30.5 s; Locale.ROOT keeps the decimal separator
     * a dot whatever the server locale.
     */
    private static String formatSeconds(int ticks) {
        return String.format(Locale.ROOT, "%.1f s", ticks / 20.0);
    }

    private static String formatDistance(double distance) {
        return String.format(Locale.ROOT, "%.1f blocks", distance);
    }

    /**
     * Copies the message before restyling, so the caller's component keeps its own style.
     */
    private static MutableComponent prefixed(Component message) {
        return Component.literal("[Signal Marshal] ")
            .withStyle(ChatFormatting.GOLD)
            .append(message.copy().withStyle(ChatFormatting.WHITE));
    }

    private record WaitSnapshot(UUID id, Component name, int ticks, double distance, int occupiedGroups, int reservedGroups) {
        /**
         * Inclusive: exactly 600 ticks already counts as long.
         */
        boolean isLong() {
            return ticks >= LONG_WAIT_TICKS;
        }
    }
}
