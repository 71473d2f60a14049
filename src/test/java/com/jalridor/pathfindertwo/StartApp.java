package com.jalridor.pathfindertwo;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import org.junit.Test;

import webstub.WebStub;

/**
 * README's start: runs the app as Android runs it, with the web stand-in serving its web calls,
 * and prints the main screen's title and the texts of its visible buttons.
 * Not a CI test (surefire's default includes skip it); run it with -Dtest=StartApp.
 */
public class StartApp extends AppTest {

    @Test
    public void run() throws Exception {
        WebStub web = WebStub.start();
        try {
            MainActivity main = start();
            System.out.println("Title: " + main.getSupportActionBar().getTitle());
            printButtons(main.getWindow().getDecorView());
        } finally {
            web.stop();
        }
    }

    private static void printButtons(View view) {
        if (view instanceof Button && view.isShown()) {
            System.out.println("Button: " + ((Button) view).getText());
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printButtons(group.getChildAt(i));
            }
        }
    }
}
