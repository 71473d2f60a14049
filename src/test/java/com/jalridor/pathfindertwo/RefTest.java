package com.jalridor.pathfindertwo;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.jalridor.pathfindertwo.adapters.ItemListAdapter;

import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** Helpers of the reference-job tests: lists, rows, buttons without ids, work handed to threads. */
public abstract class RefTest extends AppTest {

    /** Starts the app with storage access granted and sets the first start's tutorial aside. */
    protected MainActivity home() {
        shadowOf(app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        MainActivity main = start();
        shadowOf(main).getNextStartedActivity();
        return main;
    }

    /** The page a detail screen loaded, with the escapes of DbOpenHelper.prepareForLoadData undone. */
    protected String html(DetailActivity detail) {
        return Uri.decode(shadowOf((WebView) detail.findViewById(R.id.web_detail)).getLastLoadData().data);
    }

    /** Follows an activity that the screen starts from a thread it spawns (search, bookmarks). */
    protected <T extends Activity> T followThread(Activity from) {
        for (int i = 0; i < 300 && shadowOf(from).peekNextStartedActivity() == null; i++) {
            idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        return follow(from);
    }

    /** Clicks a button of the given screen and opens the list it starts. */
    protected ListActivity openList(Activity from, int button) {
        from.findViewById(button).performClick();
        return followThread(from);
    }

    protected ItemListAdapter adapter(ListActivity list) {
        return (ItemListAdapter) ((ListView) list.findViewById(R.id.itemList)).getAdapter();
    }

    /** Names of the entry rows of a list, separator rows left out. */
    protected List<String> names(ListActivity list) {
        List<String> names = new ArrayList<>();
        ItemListAdapter adapter = adapter(list);
        for (int i = 0; i < adapter.getCount(); i++) {
            if (adapter.getItem(i).get("sepTitel") == null) {
                names.add(adapter.getItem(i).get("name"));
            }
        }
        return names;
    }

    protected int position(ListActivity list, String name) {
        ItemListAdapter adapter = adapter(list);
        for (int i = 0; i < adapter.getCount(); i++) {
            if (name.equals(adapter.getItem(i).get("name"))) {
                return i;
            }
        }
        throw new AssertionError(name + " not listed");
    }

    /** The bookmark box of a list row, as the list draws it. */
    protected CheckBox bookmarkBox(ListActivity list, String name) {
        ListView listView = list.findViewById(R.id.itemList);
        return adapter(list).getView(position(list, name), null, listView).findViewById(R.id.bookmark);
    }

    protected void tapBookmark(ListActivity list, String name) {
        bookmarkBox(list, name).performClick();
    }

    /** Taps a list row and opens the screen it starts. */
    protected <T extends Activity> T openRow(ListActivity list, String name) {
        ListView listView = list.findViewById(R.id.itemList);
        int position = position(list, name);
        listView.performItemClick(null, position, position);
        return follow(list);
    }

    protected Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    protected String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /** Finds a shown button by its label (the tutorial's buttons have no ids). */
    protected Button button(View view, String label) {
        if (view instanceof Button && label.equals(((Button) view).getText().toString())
                && view.getVisibility() == View.VISIBLE) {
            return (Button) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Button found = button(((ViewGroup) view).getChildAt(i), label);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
