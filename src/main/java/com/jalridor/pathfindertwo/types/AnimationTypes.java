package com.jalridor.pathfindertwo.types;

/**
 * All the types for animations
 */
public class AnimationTypes {
    /**
     * Integer codes that choose what happens to views after an animation.
     */
    public static final int hide = 0;
    public static final int removeAllViews = 1;
}
