package com.minovia.signalmarshal;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.simibubi.create.Create;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.List;
import java.util.stream.IntStream;
import java.util.stream.Stream;
import net.neoforged.fml.StandInServer;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class SignalMarshalTest {
    private static final String ALERT = "Steve (action bar): [Signal Marshal] ";

    @BeforeAll
    static void load() throws Exception {
        StandInServer.load(SignalMarshal.class.getName());
    }

    // Runs the lines on a fresh server and railway; gives back what it printed.
    private static List<String> run(String... lines) {
        Create.RAILWAYS.trains.clear();
        Create.RAILWAYS.signalEdgeGroups.clear();
        PrintStream console = System.out;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        System.setOut(new PrintStream(out, true));
        StandInServer.run("stop");
        Stream.of(lines).forEach(StandInServer::run);
        System.setOut(console);
        return out.toString().lines().toList();
    }

    private static List<String> alerts(String... lines) {
        return run(lines).stream().filter(line -> !line.startsWith("Steve: ") && !line.startsWith("-> ")).toList();
    }

    @Test
    void startThenHelpUnderBothRoots() {
        String help = "console: [Signal Marshal] Commands: report, alerts on, alerts off, under /signalmarshal or /signalreport";
        assertEquals(List.of(help, "-> 1", help, "-> 1"), run("/signalmarshal", "/signalreport"));
    }

    @Test
    void reportCountsGroupsAndListsWaitsLongestFirst() {
        // Waits are Alpha 590 ticks (29.5 s), Beta 700 (35.0 s) and the unnamed train 650 (32.5
        // s), listed longest first with two at 30 s or more; Alpha and Beta each occupy two groups
        // and reserve one.
        List<String> got = run("train Alpha 590 12.5", "train Beta 700 3", "train - 650 40",
            "group Alpha,Beta Beta no", "group Alpha Alpha no", "group Beta - no", "/signalreport report");
        String unnamed = Create.RAILWAYS.trains.values().stream().filter(train -> train.name == null).findAny().get().id.toString();
        assertEquals(List.of("console: [Signal Marshal] 3 signal groups", "console: 3 occupied, 2 reserved, 1 contested, 0 with intersections",
            "console: 3 trains waiting, 2 for 30 s or more", "console: Beta: 35.0 s, 3.0 blocks away, 2 occupied, 1 reserved",
            "console: " + unnamed.substring(0, 8) + ": 32.5 s, 40.0 blocks away, 0 occupied, 0 reserved",
            "console: Alpha: 29.5 s, 12.5 blocks away, 2 occupied, 1 reserved", "-> 4"), got);
    }

    @Test
    void reportShowsTenWaitsTiedByNameThenMoreOrAllClear() {
        assertEquals(List.of("console: All clear.", "-> 1"), run("/signalmarshal report").subList(3, 5));
        assertEquals("-> 1", run("train A", "train B", "group A,B - no", "/signalmarshal report").get(3));
        // Trains L down to A each wait 2 ticks, 0.1 s; ties sort by name, so indexes 3 to 12 show
        // A to J, and K and L become '2 more'.
        List<String> got = run(Stream.concat(IntStream.range(0, 12).mapToObj(index -> "train " + (char) ('L' - index) + " 2 0"),
            Stream.of("/signalmarshal report")).toArray(String[]::new));
        assertEquals(List.of("console: J: 0.1 s, 0.0 blocks away, 0 occupied, 0 reserved", "console: 2 more", "-> 12"), got.subList(12, 15));
    }

    @Test
    void alertsOnAndOffForPlayersOnly() {
        // The console gets result 0; Alpha's 580 plus 20 ticks reach 30.0 s and alert Steve, but
        // Beta's wait does not once alerts are off.
        assertEquals(List.of("console: [Signal Marshal] Only players can get alerts.", "-> 0",
            "Steve: [Signal Marshal] Alerts on for waits of 30 s.", "-> 1", ALERT + "Alpha waiting 30.0 s",
            "Steve: [Signal Marshal] Alerts off.", "-> 1"),
            run("/signalmarshal alerts on", "as Steve /signalreport alerts on", "train Alpha 580 0", "tick 20",
                "as Steve /signalmarshal alerts off", "train Beta 600 0", "tick 20"));
    }

    @Test
    void longWaitAlertsOncePerCrossingThenClearedAndOfflineSubscribersKept() {
        // After 20 ticks Alpha (610) and Beta (600) alert, and Gamma (598) only after 40, at 618
        // or 30.9 s; none alerts twice. The rejoined Steve gets Alpha's clearing, but nothing for
        // Gamma, cleared while he was offline, or for the removed Beta.
        assertEquals(List.of(ALERT + "Alpha waiting 30.5 s", ALERT + "Beta waiting 30.0 s", ALERT + "Gamma waiting 30.9 s",
            ALERT + "Alpha cleared"), alerts("as Steve /signalmarshal alerts on", "train Alpha 590 0", "train Beta 580 0",
            "train Gamma 578 0", "tick 40", "leave Steve", "go Gamma", "tick 20", "as Steve /signalmarshal", "go Alpha",
            "remove Beta", "tick 20"));
    }

    @Test
    void serverStoppedClearsSubscribersAndLongWaits() {
        // Alpha's wait is alerted again after the first stop, 640 ticks being 32.0 s; after the
        // second stop Steve has not resubscribed, and Beta's wait prints nothing.
        assertEquals(List.of(ALERT + "Alpha waiting 31.0 s", ALERT + "Alpha waiting 32.0 s"), alerts("as Steve /signalmarshal alerts on",
            "train Alpha 600 0", "tick 20", "stop", "as Steve /signalmarshal alerts on", "tick 20", "stop", "as Steve /signalmarshal",
            "train Beta 600 0", "tick 20"));
    }
}
