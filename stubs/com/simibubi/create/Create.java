// Stand-in for Create's main class: the railway.
package com.simibubi.create;

import com.simibubi.create.content.trains.entity.Train;
import com.simibubi.create.content.trains.signal.SignalEdgeGroup;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class Create {
    public static final Railways RAILWAYS = new Railways();

    public static class Railways {
        /**
         * Unlike Create, nothing here loads saved railway data.
         */
        public final Map<UUID, Train> trains = new HashMap<>();
        public final Map<UUID, SignalEdgeGroup> signalEdgeGroups = new HashMap<>();
    }
}
