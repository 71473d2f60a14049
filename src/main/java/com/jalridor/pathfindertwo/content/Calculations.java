/*
 * Static helpers for game arithmetic: coin conversion, ability modifiers and hit points, plus an
 * instance experience counter. Coin conversion goes through copper, with 10 cp per sp, 100 per gp
 * and 1000 per pp.
 */
package com.jalridor.pathfindertwo.content;

import java.util.HashMap;

public class Calculations {

    public static HashMap<String,Integer> currencyToHighest(int currencyAmount, String currency) {
        HashMap<String,Integer> highestCurrencies = new HashMap<>();

        // Platinum is already the highest coin, so the amount is returned unchanged.
        if (currency.equalsIgnoreCase("pp")){
            highestCurrencies.put("pp", currencyAmount);
            return highestCurrencies;
        }

        // An unrecognized currency becomes 0 copper here, giving an empty map.
        if (!currency.equalsIgnoreCase("cp")) {
            currencyAmount = currencyToLowest(currencyAmount, currency);
        }

        // Example: 1234 cp gives 1 pp, then 234 splits into 2 gp, 3 sp and 4 cp; zero counts are
        // left out.
        int platinum = (currencyAmount/1000);
        double gold = (currencyAmount%1000);


        if (platinum>0) {
            highestCurrencies.put("pp", platinum);
        }
        if (gold>0) {
            double silver = (gold%100);
            gold = (int) (gold/100);

            if (gold>0) {
                highestCurrencies.put("gp", (int) gold);
            }

            if (silver > 0) {
                double copper = (silver%10);
                silver = (int) (silver/10);

                if (silver>0) {
                    highestCurrencies.put("sp", (int) silver);
                }

                if (copper>0) {
                    highestCurrencies.put("cp", (int) copper);
                }
            }
        }


        return highestCurrencies;
    }

    public static int getModStatistic(int score) {
        // Example: 15 gives 2, and 9 gives -1 because floor rounds toward negative infinity.
        return (int) Math.floor(((float) score-10) /2);
    }

    public static int getHealthStat(int level, int healthPerLevel, int conModifier) {
        // The constitution modifier is added once, not per level.
        return (healthPerLevel*level)+conModifier;
    }

    /**
     * Returns copper pieces; any other currency gives 0.
     */
    public static int currencyToLowest(int currencyAmount, String currency) {
        int payoutCopper = 0;

        if (currency.equalsIgnoreCase("pp")){
            payoutCopper = currencyAmount*10*100;
        }
        else if (currency.equalsIgnoreCase("gp")){
            payoutCopper = currencyAmount*100;
        }
        else if (currency.equalsIgnoreCase("sp")) {
            payoutCopper = currencyAmount*10;
        }
        else if (currency.equalsIgnoreCase("cp")){
            return currencyAmount;
        }
        return payoutCopper;
    }

    public int calculateExp(int currentExp, int addedExp) {
        int returnValue = currentExp+addedExp;
        // Wraps once past 1000: 900 plus 300 gives 200, and a 2500 total gives 1500.
        if (returnValue>=1000) {
            returnValue -=1000;
        }
        return returnValue;
    }
}
