package com.taltavik.gameplay;

/**
 * A route waypoint: type selects the chaser's behaviour and animation at this point.
 */
public final class RouteNode {
    public int type;
    public Vector22 position;

    public RouteNode(int type, Vector22 position) {
        this.type = type;
        this.position = position;
    }
}
