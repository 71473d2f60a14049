/*
 * Alignment abbreviations in two forms, with and without a leading "All" filter entry, plus long
 * names in the same order as ALIGNMENTS.
 */
package com.jalridor.pathfindertwo.types;

/**
 * This is the type class for alignments
 */
public class AlignmentTypes {
    public static String[] ALIGNMENTS_ALL = {
            "All",
            "CE",
            "CN",
            "CG",
            "NE",
            "NN",
            "NG",
            "LE",
            "LN",
            "LG"
    };

    public static String[] ALIGNMENTS = {
            "CE",
            "CN",
            "CG",
            "NE",
            "NN",
            "NG",
            "LE",
            "LN",
            "LG"
    };

    /**
     * Index i matches ALIGNMENTS index i, so index 4 "NN" reads "Neutral"; ALIGNMENTS_ALL is
     * shifted by one because "All" sits at index 0.
     */
    public static final String[] getAlignmentsLong = {
            "Chaotic Evil",
            "Chaotic Neutral",
            "Chaotic Good",
            "Neutral Evil",
            "Neutral",
            "Neutral good",
            "Lawful Evil",
            "Lawful Neutral",
            "Lawful Good"
    };
}
