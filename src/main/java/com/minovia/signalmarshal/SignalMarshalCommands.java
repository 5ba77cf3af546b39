/*
 * Builds the Brigadier command tree for the watch service and registers the same tree under two
 * root names, so both roots accept identical subcommands: the bare root shows help, report prints
 * the railway summary, and alerts on or off toggles the caller's subscription.
 */
package com.minovia.signalmarshal;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;

final class SignalMarshalCommands {
    private SignalMarshalCommands() {
    }

    static void register(CommandDispatcher<CommandSourceStack> dispatcher, SignalWatchService service) {
        dispatcher.register(root("signalmarshal", service));
        dispatcher.register(root("signalreport", service));
    }

    /**
     * Each executes lambda returns the service method's int as the command result; this tree sets
     * no permission requirement on any node.
     */
    private static LiteralArgumentBuilder<CommandSourceStack> root(String name, SignalWatchService service) {
        return Commands.literal(name)
            .executes(context -> service.help(context.getSource()))
            .then(Commands.literal("report")
                .executes(context -> service.report(context.getSource())))
            .then(Commands.literal("alerts")
                .then(Commands.literal("on")
                    .executes(context -> service.setAlerts(context.getSource(), true)))
                .then(Commands.literal("off")
                    .executes(context -> service.setAlerts(context.getSource(), false))));
    }
}
