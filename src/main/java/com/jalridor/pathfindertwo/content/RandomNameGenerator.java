package com.jalridor.pathfindertwo.content;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

/**
 * Random names per race and gender, read from the asset names.txt. Each line there is
 * "race;gender;name,name,..."; blank lines and lines starting with # are skipped.
 */
public class RandomNameGenerator {
    private static final String NAMES_FILE = "names.txt";

    /**
     * Races and genders in the order they first appear in the file. The spinners show these lists
     * and pass their positions back to GetRandomNames.
     */
    public List<String> races = new ArrayList<>();
    public List<String> genders = new ArrayList<>();

    /** Names by race and gender, keyed "race;gender". */
    private HashMap<String, ArrayList<String>> names = new HashMap<>();
    private Random random = new Random();

    public RandomNameGenerator(Context context) throws IOException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(context.getAssets().open(NAMES_FILE), StandardCharsets.UTF_8));
        try {
            String line;
            while ((line = reader.readLine()) != null) {
                line = line.trim();
                if (line.length() == 0 || line.startsWith("#")) {
                    continue;
                }
                String[] parts = line.split(";", 3);
                if (parts.length < 3) {
                    continue;
                }
                String race = parts[0].trim();
                String gender = parts[1].trim();
                if (!races.contains(race)) {
                    races.add(race);
                }
                if (!genders.contains(gender)) {
                    genders.add(gender);
                }
                ArrayList<String> list = names.get(race + ";" + gender);
                if (list == null) {
                    list = new ArrayList<>();
                    names.put(race + ";" + gender, list);
                }
                for (String name : parts[2].split(",")) {
                    if (name.trim().length() > 0) {
                        list.add(name.trim());
                    }
                }
            }
        } finally {
            reader.close();
        }
    }

    /**
     * Picks count names at random (a name can come up more than once) for the race and gender at
     * the given list positions, one name per line. An unknown position or a race and gender with
     * no names gives an empty text.
     */
    public String GetRandomNames(int race, int gender, int count) {
        if (race < 0 || race >= races.size() || gender < 0 || gender >= genders.size()) {
            return "";
        }
        ArrayList<String> list = names.get(races.get(race) + ";" + genders.get(gender));
        if (list == null || list.isEmpty()) {
            return "";
        }
        StringBuilder result = new StringBuilder();
        for (int i = 0; i < count; i++) {
            if (i > 0) {
                result.append("\n");
            }
            result.append(list.get(random.nextInt(list.size())));
        }
        return result.toString();
    }
}
