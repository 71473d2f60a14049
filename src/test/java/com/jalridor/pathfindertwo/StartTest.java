/*
 * Checks that the first start copies the app's database file to its database path. It also checks
 * that, with nothing bought, the main screen hides both premium buttons and shows both upgrade
 * buttons instead.
 */
package com.jalridor.pathfindertwo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import org.junit.Test;

public class StartTest extends AppTest {

    @Test
    public void splashCopiesDatabaseAndOpensMainLockedWhileUnpaid() {
        MainActivity main = start();
        assertTrue(main.getDatabasePath("dndpf2.sandg").exists());
        assertEquals(View.GONE, main.findViewById(R.id.btnCharacters).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.btnUpgrade2).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.btnDMtools).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.btnUpgrade).getVisibility());
    }
}
