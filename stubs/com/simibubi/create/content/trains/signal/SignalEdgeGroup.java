// Stand-in for Create's SignalEdgeGroup.
package com.simibubi.create.content.trains.signal;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

public class SignalEdgeGroup {
    public final Set<UUID> trains = new HashSet<>();
    /**
     * Create holds a SignalBoundary here.
     */
    public UUID reserved;
    public final Set<UUID> intersecting = new HashSet<>();
}
