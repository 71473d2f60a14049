/*
 * Declares an empty public class with no fields or methods.
 */
package com.jalridor.pathfindertwo.database;

public class Api {
}
