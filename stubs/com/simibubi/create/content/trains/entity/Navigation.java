// Stand-in for Create's Navigation.
package com.simibubi.create.content.trains.entity;

import java.util.UUID;

public class Navigation {
    public UUID waitingForSignal;
    public int ticksWaitingForSignal;
    public double distanceToSignal;
}
