/*
 * String codes for four coin denominations; currencyList orders them pp, gp, sp, cp, which differs
 * from declaration order.
 */
package com.jalridor.pathfindertwo.types;

import java.util.Arrays;
import java.util.List;

/**
 * This is the class for all currency's
 */
public class CurrencyTypes {
    public static final String GP = "gp";
    public static final String PP = "pp";
    public static final String SP = "sp";
    public static final String CP = "cp";

    public static List<String> currencyList =
            Arrays.asList(PP,GP,SP,CP);
}
