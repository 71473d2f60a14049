/*
 * Declares an empty class that holds no fields or methods.
 */
package com.jalridor.pathfindertwo.types;

public class MprefTypes {
}
