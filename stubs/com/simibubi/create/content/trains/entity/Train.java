// Stand-in for Create's Train.
package com.simibubi.create.content.trains.entity;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;
import net.minecraft.network.chat.Component;

public class Train {
    public UUID id;
    public Component name;
    public Navigation navigation = new Navigation();
    /**
     * Create keeps this as a Map, not a Set.
     */
    public final Set<UUID> occupiedSignalBlocks = new HashSet<>();
    public final Set<UUID> reservedSignalBlocks = new HashSet<>();
}
