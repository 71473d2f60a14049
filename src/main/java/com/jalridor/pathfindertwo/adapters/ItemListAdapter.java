/*
 * Backs a searchable list of database rows, each row a string map. A row with a "sepTitel" value
 * is drawn as a section heading, and any other row as an entry whose summary text and icon depend
 * on its table. getView builds each row and writes bookmark checkbox changes straight to the
 * database through GlobalHandler. getFilter narrows the shown list by name, searching an
 * unfiltered snapshot that reload and removeItem keep in step. showPrintDialog opens the print
 * options; its submit button goes to CardPrintListener, which calls getCardData to turn the shown
 * rows into card JSON and later printWebView to print the loaded page.
 */
package com.jalridor.pathfindertwo.adapters;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintManager;
import android.text.Html;
import android.text.SpannableString;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Filter;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import com.jalridor.pathfindertwo.R;
import com.jalridor.pathfindertwo.content.AssetFiles;
import com.jalridor.pathfindertwo.content.RoundedImage;
import com.jalridor.pathfindertwo.content.VerionFixes;
import com.jalridor.pathfindertwo.content.mPrefs;
import com.jalridor.pathfindertwo.database.handlers.GlobalHandler;
import com.jalridor.pathfindertwo.types.DbTableTypes;
import com.jalridor.pathfindertwo.types.ItemTypes;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

public class ItemListAdapter extends ArrayAdapter<HashMap<String, String>> {
    /**
     * The list being shown. The constructor passes this same list object to ArrayAdapter, so the
     * filter clears and refills it in place, and the caller that passed it in sees those changes.
     */
    public List<HashMap<String, String>> items;
    /**
     * Unfiltered snapshot that every filter pass searches. It is built from items by the
     * constructor; removeItem() and reload() keep it in step with items.
     */
    private List<HashMap<String, String>> originalItems;
    /**
     * Positions in the shown list that getView draws with the inverse theme color; null means no
     * row is marked. They are plain positions, so after filtering they mark whichever rows then
     * sit at those positions.
     */
    public ArrayList<Integer> selectedPositions;
    private Activity activity;
    /**
     * Index of a table name in DbTableTypes.tableTypes. The constructor sets it, and getView
     * overwrites it whenever a row names a known table. getView's switch and the card tag key in
     * getCardData both read it.
     */
    private int tableIndex;
    /**
     * Heading of the separator row that getView drew most recently; a bookmark change on a row
     * without a "table" value uses it as the table name.
     */
    private String separatorTitle = null;
    private GlobalHandler dbHandler;
    public static String DAMAGE = "damage";
    public static String DEFAULT = "Default";
    /**
     * Ends a JSON string value and its entry: a closing quote, a comma and a newline.
     */
    public static String NEWLINE = "\",\n";
    /**
     * A complete list entry, the string "rule" plus comma and newline; getCardData puts one before
     * and one after each card's property lines.
     */
    public static String RULE = "\"rule\",\n";


    /**
     * items is both shown and handed to ArrayAdapter, while originalItems is a separate list
     * holding the same maps. A filter that clears items therefore leaves the base intact, and
     * edits made to a map, such as a bookmark flip, show in both lists.
     */
    public ItemListAdapter(Activity context, int resource,
                           List<HashMap<String, String>> items, int table, ArrayList<Integer> selectedPositions) {
        super(context, resource, items);

        this.items = items;
        this.originalItems = copyItems(items);
        this.activity = context;
        this.tableIndex = table;
        this.selectedPositions = selectedPositions;
        dbHandler = new GlobalHandler();
    }

    /**
     * Shallow copy: a new list whose entries are the same HashMap objects, so removing from one
     * list never removes from the other.
     */
    private static List<HashMap<String, String>> copyItems(List<HashMap<String, String>> original) {
        List<HashMap<String, String>> copy = new ArrayList<>(original.size());
        copy.addAll(original);
        return copy;
    }

    /**
     * Called by PrintWebViewClient once the posted card page has loaded. It creates a print
     * document adapter from that WebView and starts a print job titled with the app name plus "
     * Document", using default print attributes. Any exception from the print service is logged
     * and the job is dropped.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    final void printWebView(WebView webView, Context context) {
        // The annotation only permits the KitKat print calls at build time; this runtime check is
        // what keeps them from running on older devices.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            Toast.makeText(context, "Sorry, printing only works on Android 4.4+", Toast.LENGTH_LONG).show();
            return;
        }

        try {
            PrintManager printManager = (PrintManager) context.getSystemService(Context.PRINT_SERVICE);
            PrintDocumentAdapter printAdapter = webView.createPrintDocumentAdapter();
            printManager.print(context.getString(R.string.app_name) + " Document", printAdapter, new PrintAttributes.Builder().build());
        } catch (Exception e) {
            Log.d("ContentValues", "createWebPrintJob: " + e.getMessage());
        }
    }

    /**
     * Decodes a character avatar stored as a file path rather than an asset. A missing file prints
     * the stack trace and returns null, and getView still passes that null on to Glide.
     */
    private Bitmap loadBitmapFile(String path) {
        Bitmap b = null;
        try {
            File f = new File(path);
            b = BitmapFactory.decodeStream(new FileInputStream(f));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        return b;
    }

    /**
     * Builds one JSON array string holding a card object for each non-separator row among the
     * first 36 shown rows. The row's "table" value picks the branch that sets the card's subtitle,
     * property lines, text, color and icons. Dialog choices other than "Default" then replace the
     * color and icons. Label texts come from string resources in context, except for monsters,
     * whose labels are fixed English words.
     */
    public String getCardData(Context context, String cardcolor, String cardFrontIcon, String cardBackIcon) {
        String cards = "[";
        String title;
        String itemColor = "DarkRed";
        String text = "";
        String icon = "flame-spin";
        String icon_back = "magic-swirl";
        String category = "";
        String properties;

        // Only positions 0 to 35 are read, and separator rows use up positions too: if 2 of the
        // first 36 rows are separators, at most 34 cards are built.
        int maxcards = 36;

        for (int i = 0; i < items.size(); i++) {
            if (i < maxcards) {
                HashMap<String, String> item = items.get(i);
                // Null entries and separator rows produce no card.
                if (item != null && !item.containsKey("sepTitel")) {
                    // Properties, text and both icons are reset for every card, so one row's
                    // property lines never leak into the next card.
                    properties = "";
                    text = "";
                    icon = "flame-spin";
                    icon_back = "magic-swirl";
                    title = item.get("name");

                    // Location rows take the subtitle from "category"; they then fall through to
                    // the final else branch, which reads "category" again.
                    if (item.containsKey("table") && item.get("table").equals("locations") && item.get("category") != null) {
                        category = item.get("category");
                    }

                    // Spell cards: the subtitle is the school, and property lines are added for
                    // action, components, range and duration when present. The text comes from
                    // full_text or description, and the card is Maroon with a white-book front.
                    if (item.containsKey("table") && item.get("table").equals("spells")) {
                        if (item.get("school") != null) {
                            category = item.get("school");
                        }

                        if (item.get("action") != null) {
                            // Each property entry has the form "property | label | value"; an
                            // action value of 2 gives the entry "property | action | 2" followed
                            // by a comma and newline.
                            properties += "\"property | action | " + item.get("action") + NEWLINE;
                        }

                        if (item.get("components") != null) {
                            properties += "\"property | Components | " + item.get("components") + NEWLINE;
                        }

                        if (item.get("range") != null) {
                            properties += "\"property | "+ context.getString(R.string.attack_range)+" | " + item.get("range") + NEWLINE;
                        }

                        if (item.get("duration") != null) {
                            properties += "\"property | "+ context.getString(R.string.duration)+" | " + item.get("duration") + NEWLINE;
                        }

                        if (item.get("full_text") != null) {
                            // Newlines and tabs are dropped, link tags are stripped while keeping
                            // their inner text, and whole h1 headings are removed with their
                            // content. Html.fromHtml then turns the remaining markup into plain
                            // text, and GlobalHandler.quote is applied to that.
                            text = GlobalHandler.quote(Html.fromHtml(item.get("full_text").replaceAll("\n", "").replaceAll("\t", "").replaceAll("<a .*?>", "").replaceAll("</a>", "").replaceAll("<h1>.*?</h1>", "")).toString());

                            // Long text is cut to its first 400 characters plus "...", so a
                            // 1000-character text becomes 403 characters.
                            if (text.length() > 400) {
                                text = text.substring(0, 400) + "...";
                            }
                        }

                        // A description, when present, replaces the full_text result; for spells
                        // it is not cut to 400 characters.
                        if(item.get("description") != null){
                            text = item.get("description").replaceAll("\n", "");
                        }

                        itemColor = "Maroon";
                        icon = "white-book";
                        icon_back = "magic-swirl";
                    } else if (item.containsKey("table") && item.get("table").equals("equipments")) {
                        // Armor and shields take this branch; all other equipment takes the else branch.
                        if (item.containsKey("type") && (item.get("type").equals("Armor") || item.get("type").equals("Shields"))) {
                            if (item.get("ac") != null) {
                                properties += "\"property | "+context.getString(R.string.armorclass)+" | " + item.get("ac") + NEWLINE;
                            }

                            // A damage line is added only for a non-empty value; this armor branch
                            // labels it with R.string.damagem, while other equipment uses
                            // R.string.damage.
                            if (item.get(DAMAGE) != null && !item.get(DAMAGE).equals("")) {
                                properties += "\"property | "+context.getString(R.string.damagem)+" | " + item.get(DAMAGE) + NEWLINE;
                            }

                            if (item.get("strength") != null) {
                                properties += "\"property | "+context.getString(R.string.strength)+" | " + item.get("strength") + NEWLINE;
                            }

                            if (item.get("price") != null) {
                                properties += "\"property | "+context.getString(R.string.price)+" | " + item.get("price") + NEWLINE;
                            }

                            if(item.get("description") != null)
                            {
                                text = item.get("description").replaceAll("\n", "");
                            }

                            itemColor = "RoyalBlue";
                            icon = "shield";
                            icon_back = "knapsack";
                        }else {
                            if (item.get("subcategory") != null) {
                                category = item.get("subcategory");
                            }

                            // The four armor-style stats below are each written only when non-null
                            // and non-empty.
                            if (item.get("armor_shield_bonus") != null && !item.get("armor_shield_bonus").equals("")) {
                                properties += "\"property | " + context.getString(R.string.ASB) + " | " + item.get("armor_shield_bonus") + NEWLINE;
                            }

                            if (item.get("dex_cap") != null && !item.get("dex_cap").equals("")) {
                                properties += "\"property | " + context.getString(R.string.MDB) + " | " + item.get("dex_cap") + NEWLINE;
                            }

                            if (item.get("check_penalty") != null && !item.get("check_penalty").equals("")) {
                                properties += "\"property | " + context.getString(R.string.ACP) + " | " + item.get("check_penalty") + NEWLINE;
                            }

                            if (item.get("arcane_spell_failure_chance") != null && !item.get("arcane_spell_failure_chance").equals("")) {
                                properties += "\"property | " + context.getString(R.string.Arcanespellfailure) + " | " + item.get("arcane_spell_failure_chance") + NEWLINE;
                            }

                            if (item.get(DAMAGE) != null && !item.get(DAMAGE).equals("")) {
                                properties += "\"property | "+context.getString(R.string.damage)+" | " + item.get(DAMAGE) + NEWLINE;
                            }

                            if (item.get("price") != null) {
                                // The price is followed directly by the currency value with no
                                // space between, so price 5 and currency gp give 5gp.
                                properties += "\"property | "+context.getString(R.string.price)+" | " + item.get("price") + item.get("currency") + NEWLINE;
                            }

                            if(item.get("description") != null)
                            {
                                text = item.get("description").replaceAll("\n", "");
                            }

                            itemColor = "SteelBlue";
                            icon = "mixed-swords";
                            icon_back = "knapsack";
                        }
                    } else if (item.containsKey("table") && item.get("table").equals("monsters")) {
                        // Monster subtitle is "size type", so size Large and type dragon give
                        // "Large dragon"; it is set only when the row has a "type" key and a
                        // non-null size.
                        if (item.containsKey("type") && item.get("size") != null) {
                            category = item.get("size") + " " + item.get("type");
                        }

                        if (item.get("ac") != null) {
                            // Monster labels are fixed English words, not localized resources.
                            properties += "\"property | "+"Armor Class" + " | " + item.get("ac") + NEWLINE;
                        }

                        if (item.get("cr") != null) {
                            properties += "\"property | "+"Challenge Rating"+" | " + item.get("cr").replaceAll("\n", "") + NEWLINE;
                        }

                        if (item.get("alignment") != null) {
                            properties += "\"property | "+"Alignment"+" | " + item.get("alignment") + NEWLINE;
                        }

                        if (item.get("full_text") != null) {
                            text = GlobalHandler.quote(Html.fromHtml(item.get("full_text").replaceAll("\n", "").replaceAll("\t", "").replaceAll("<a .*?>", "").replaceAll("</a>", "").replaceAll("<h1>.*?</h1>", "")).toString());

                            if (text.length() > 400) {
                                text = text.substring(0, 400) + "...";
                            }
                        }

                        // A monster description replaces full_text and is cut to 400 characters
                        // plus "...", just like full_text.
                        if (item.get("description") != null) {
                            text = item.get("description").replaceAll("\n", "");

                            if (text.length() > 400) {
                                text = text.substring(0, 400) + "...";
                            }
                        }

                        icon = "dragon-head";
                        icon_back = "dragon-head";
                    } else {
                        if (item.get("category") != null) {
                            category = item.get("category");
                        }

                        if (item.get("full_text") != null) {
                            text = GlobalHandler.quote(Html.fromHtml(item.get("full_text").replaceAll("\n", "").replaceAll("\t", "").replaceAll("<a .*?>", "").replaceAll("</a>", "").replaceAll("<h1>.*?</h1>", "")).toString());

                            if (text.length() > 400) {
                                text = text.substring(0, 400) + "...";
                            }
                        }
                        icon_back = "flame-spin";
                    }

                    // Applied after the branches, so skills rows, which go through the else
                    // branch, end with muscle-up on both sides.
                    if (item.containsKey("table") && item.get("table").equals("skills")) {
                        icon = "muscle-up";
                        icon_back = "muscle-up";
                    }

                    // A color picked in the dialog replaces the per-table color on every card;
                    // "Default" keeps each table's own color.
                    if (!cardcolor.equals(DEFAULT)) {
                        itemColor = cardcolor;
                    }

                    if (!cardFrontIcon.equals(DEFAULT)) {
                        icon = cardFrontIcon;
                    }

                    if (!cardBackIcon.equals(DEFAULT)) {
                        icon_back = cardBackIcon;
                    }

                    // Double quotes in the text are escaped with a backslash so the text can sit
                    // inside a JSON string; "a "big" fire" becomes a \"big\" fire.
                    text = text.replaceAll("\n", "").replaceAll("\"", "\\\"");

                    // Card layout: count 1, color, title, front and back icons, and a contents
                    // list of subtitle, rule, property lines, rule, fill, text and fill. The
                    // single tag is the row's value under the key equal to tableIndex written as a
                    // number, for example "3".
                    cards += "{\n" +
                            "\"count\": 1,\n" +
                            "\"color\": \""+itemColor+NEWLINE +
                            "\"title\": \""+ title +NEWLINE +
                            "\"icon\": \""+icon+NEWLINE +
                            "\"icon_back\": \""+icon_back+NEWLINE +
                            "\"contents\": [\n" +
                            "\"subtitle | "+ category +NEWLINE +
                            RULE +
                            properties +
                            RULE +
                            "\"fill | 1\",\n" +
                            "\"text | "+ text +NEWLINE +
                            "\"fill | 1\"\n" +
                            "],\n" +
                            "\"tags\": [\n" +
                            "\"" + item.get(String.valueOf(tableIndex)) + "\"\n" +
                            "]\n" +
                            "},";
                }
            }
        }
        // Each card object ends with a comma, so the last character is cut: "[{...},{...},"
        // becomes "[{...},{...}" before "]" is added.
        cards = cards.substring(0, cards.length() - 1);
        return cards + "]";
    }

    /**
     * Counts the shown list, so the count follows the current filter.
     */
    @Override
    public int getCount() {
        return items.size();
    }

    /**
     * Returns a new Filter on each call. Android runs performFiltering on a worker thread and
     * publishResults on the main thread, so only publishResults touches items.
     */
    @Override
    public Filter getFilter() {

        return new Filter() {

            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults oReturn = new FilterResults();
                // Lowercased here, and names are lowercased below, so matching ignores case.
                constraint = constraint.toString().toLowerCase();
                List<HashMap<String, String>> results = new ArrayList<>();

                if (constraint != null && originalItems != null) {

                    // Walks the snapshot from the end and inserts every kept row at index 0, so
                    // the results keep the snapshot's order. A separator is kept only when the row
                    // now at the front of the results is an entry, so only headings with matches
                    // below them survive. Example: with [Sep A, Fire, Ice, Sep B, Fireball] and
                    // "fire", the result is [Sep A, Fire, Sep B, Fireball]; with "ice" it is [Sep
                    // A, Ice].
                    for (int i = originalItems.size() - 1; i >= 0; i--) {
                        HashMap<String, String> thisItem = originalItems.get(i);

                        if ((thisItem.get("sepTitel") != null && !results.isEmpty() && results.get(0).get("sepTitel") == null) || (thisItem.get("name") != null && thisItem.get("name").toLowerCase().contains(constraint))) {
                            results.add(0, originalItems.get(i));
                        }
                    }

                    // When originalItems is null, the result keeps no values and a count of 0,
                    // which publishResults handles as no matches.
                    oReturn.values = results;
                    oReturn.count = results.size();
                }
                return oReturn;
            }

            // Replaces the shown list in place. With matches it refills items and notifies a
            // change; with none it leaves items empty and invalidates the list.
            @SuppressWarnings("unchecked")
            @Override
            protected void publishResults(CharSequence constraint,
                                          FilterResults results) {

                items.clear();

                if (results.count > 0) {
                    items.addAll((Collection<? extends HashMap<String, String>>) results.values);
                    notifyDataSetChanged();
                } else {
                    notifyDataSetInvalidated();
                }
            }
        };
    }

    /**
     * Draws one of three row kinds. A null row gets the "empty" layout, and a separator row gets
     * item_separator_two with its heading and records that heading in separatorTitle. Any other
     * row gets item_search, filled with a bold name, a table-specific summary, an icon or avatar,
     * and a bookmark checkbox.
     */
    @Override
    public View getView(int position, View view, ViewGroup parent) {

        ViewHolder holder;
        LayoutInflater inflater;
        HashMap<String, String> item = items.get(position);

        if (item != null) {
            // Only a non-empty "sepTitel" makes a row a separator; a row with an empty heading is
            // drawn as an entry.
            if (item.get("sepTitel") == null || item.get("sepTitel").equals("")) {

                inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                // The avatar id is present only in item_search, so a recycled separator or empty
                // view is replaced by a new inflated row.
                if (view == null || view.findViewById(R.id.avatar) == null) {
                    view = inflater.inflate(R.layout.item_search, parent, false);
                }

                // A new holder is made on every call and stored as the view's tag; getView looks
                // the views up again each time instead of reading the tag.
                holder = new ViewHolder();
                holder.nameView = view.findViewById(R.id.name);
                holder.bookmarkBox = view.findViewById(R.id.bookmark);
                holder.removeButton = view.findViewById(R.id.buttonremove);
                holder.editButton = view.findViewById(R.id.buttonedit);
                holder.avatarImage = view.findViewById(R.id.avatar);
                holder.iconImage = view.findViewById(R.id.icon);
                holder.dyingView = view.findViewById(R.id.dying);
                view.setTag(holder);

                if (position < items.size() && position >= 0) {
                    // Marked rows resolve the themedListItemInverse attribute to a color resource,
                    // falling back to black, and apply it through VerionFixes.getColorNew to both
                    // the text and the background.
                    if (selectedPositions != null && selectedPositions.contains(position)) {
                        int[] colorResId2 = new int[]{R.attr.themedListItemInverse};
                        TypedArray styledAttributes2 = activity.obtainStyledAttributes(colorResId2);
                        int mTextColor2 = styledAttributes2.getResourceId(0, android.R.color.black);
                        styledAttributes2.recycle();

                        int color = VerionFixes.getColorNew(activity, mTextColor2);
                        holder.nameView.setTextColor(color);
                        view.setBackgroundColor(color);
                    } else {
                        // Unmarked rows take the background from themedListItem and the text color
                        // from colorPrimaryDark, falling back to black and dark gray.
                        int[] colorResId = new int[]{R.attr.themedListItem};
                        TypedArray styledAttributes = activity.obtainStyledAttributes(colorResId);
                        int mTextColor = styledAttributes.getResourceId(0, android.R.color.black);
                        styledAttributes.recycle();
                        view.setBackgroundColor(VerionFixes.getColorNew(activity, mTextColor));

                        int[] colorResId2 = new int[]{R.attr.colorPrimaryDark};
                        TypedArray styledAttributes2 = activity.obtainStyledAttributes(colorResId2);
                        int mTextColor2 = styledAttributes2.getResourceId(0, android.R.color.darker_gray);
                        styledAttributes2.recycle();

                        holder.nameView.setTextColor(VerionFixes.getColorNew(activity, mTextColor2));
                    }

                    // A reused row view still holds the listener of the row it showed before.
                    holder.bookmarkBox.setOnCheckedChangeListener(null);
                    if (item.get("bookmark") != null && !item.get("bookmark").equals("")) {
                        // A bookmark above 0 checks the box, so "1" checks it and "0" clears it; a
                        // non-numeric value throws NumberFormatException.
                        if (Integer.parseInt(item.get("bookmark")) > 0) {
                            holder.bookmarkBox.setChecked(true);
                        } else {
                            holder.bookmarkBox.setChecked(false);
                        }
                    }

                    // A pending "bookmarkId" preference that equals this row's id flips the
                    // bookmark once. The preference is cleared first so the flip does not repeat,
                    // then both the checkbox and the row's map switch between "1" and "0"; for
                    // example, a stored "1" becomes unchecked and "0".
                    if (mPrefs.getStringPref(getContext(), "bookmarkId", "").equals(item.get("id"))) {
                        mPrefs.setStringPref(getContext(), "bookmarkId", "");

                        if (item.get("bookmark") != null && item.get("bookmark").equals("1")) {
                            holder.bookmarkBox.setChecked(false);
                            items.get(position).put("bookmark", "0");
                        } else {
                            holder.bookmarkBox.setChecked(true);
                            items.get(position).put("bookmark", "1");
                        }
                    }

                    // The listener is set after setChecked above, and the old one was dropped
                    // before it, so those programmatic changes do not trigger a database update.
                    holder.bookmarkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                        // On a change, flips the row's stored bookmark value and writes the new 0
                        // or 1 to the row's table by id. The new value comes from the map, not
                        // from the checkbox's checked flag, so a map holding "0" writes 1 and
                        // stores "1".
                        @Override
                        public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
                            // The row's id must be numeric, otherwise parseInt throws
                            // NumberFormatException inside the click.
                            int id = Integer.parseInt(item.get("id"));
                            String table = "";

                            // A row without a table name borrows the heading of the separator
                            // drawn most recently and stores it in the map; with neither, the
                            // update gets an empty table name.
                            if (item.get("table") != null) {
                                table = item.get("table");
                            } else if (separatorTitle != null) {
                                table = separatorTitle;
                                item.put("table", separatorTitle);
                            }

                            int bookmark = 0;

                            if (item.get("bookmark") != null) {
                                bookmark = Integer.parseInt(item.get("bookmark"));
                            }

                            ContentValues values = new ContentValues();

                            if (bookmark == 0) {
                                values.put("bookmark", 1);
                                item.put("bookmark", "1");
                            } else {
                                values.put("bookmark", 0);
                                item.put("bookmark", "0");
                            }

                            // A new GlobalHandler is used for each click; the write goes straight
                            // to the database, while the list itself is not refreshed.
                            GlobalHandler handler = new GlobalHandler();
                            handler.update(table, values, id);
                        }
                    });

                    holder.bookmarkBox.setVisibility(View.VISIBLE);

                    if (items.size() > position) {
                        String text = "";

                        // Every optional view is hidden first, because a recycled row may have
                        // shown them; each case below shows only what it needs.
                        holder.removeButton.setVisibility(View.GONE);
                        holder.editButton.setVisibility(View.GONE);
                        holder.avatarImage.setVisibility(View.GONE);
                        holder.iconImage.setVisibility(View.GONE);
                        holder.dyingView.setVisibility(View.GONE);

                        // Rows with no name skip the table-specific summary and get only the
                        // source and custom tags below.
                        if (item.get("name") != null && !item.get("name").equals("")) {
                            text = "<b>" + item.get("name") + "</b>";

                            if(item.containsKey("table")) {
                                String nameTable = item.get("table");

                                // Sets tableIndex to the position of the row's table name, with
                                // the last matching name winning. When no name matches, the field
                                // keeps its earlier value from the constructor or a previous row,
                                // and the new value also changes the tag key that getCardData
                                // uses.
                                for (int i = 0; i < DbTableTypes.tableTypes.length; i++) {
                                    if (nameTable.equals(DbTableTypes.tableTypes[i])) {
                                        this.tableIndex = i;
                                    }
                                }
                            }

                            // tableIndex is the position of the item's table in DbTableTypes.tableTypes
                            switch (this.tableIndex) {
                                // Each case appends summary lines in Html markup to text and shows
                                // the icon ItemTypes.getIcon picks for the row; an index matching
                                // no case leaves just the bold name.
                                case ItemTypes.CLASSES_TYPES:
                                    if (item.get("hit_points_int") != null) {
                                        text += "<br/><b>HP: </b>" + item.get("hit_points_int");
                                    }

                                    holder.iconImage.setVisibility(View.VISIBLE);
                                    holder.iconImage.setImageResource(ItemTypes.getIcon(item));
                                    break;
                                case ItemTypes.SPELLS_TYPES:
                                    // Spells need both type and level for the header line; level
                                    // 3, school evocation and type Arcane give "Lvl 3 evocation
                                    // <i>Arcane</i>".
                                    if (item.get("type") != null && item.get("level") != null) {
                                        text += "<br/>Lvl " + item.get("level");

                                        if (item.get("school") != null && !item.get("school").equals("")) {
                                            text += " " + item.get("school");
                                        }

                                        text += " <i>" + item.get("type") + "</i><br/>";
                                    }

                                    if (item.get("range") != null && !item.get("range").equals("")) {
                                        text += "<b> Range: </b>" + item.get("range");
                                    }

                                    if (item.get("targets") != null && !item.get("targets").equals("")) {
                                        text += "<b> Targets: </b>" + item.get("targets");
                                    }

                                    if (item.get("description") != null) {
                                        String description = item.get("description");

                                        // Summaries cut descriptions to 150 characters plus "...",
                                        // so a 200-character description shows as 153 characters.
                                        if (description.length() > 150) {
                                            description = item.get("description").substring(0, 150) + "...";
                                        }
                                        text += "<br/>" + description;
                                    }

                                    holder.iconImage.setVisibility(View.VISIBLE);
                                    holder.iconImage.setImageResource(ItemTypes.getIcon(item));
                                    break;
                                case ItemTypes.ARCH_TYPES:
                                    if (item.get("short_text") != null && !item.get("short_text").equals("")) {
                                        String description = item.get("short_text");

                                        if (item.get("short_text").length() > 150) {
                                            description = item.get("short_text").substring(0, 150) + "...";
                                        }
                                        text += "<br/>" + description;
                                    }

                                    holder.iconImage.setVisibility(View.VISIBLE);
                                    holder.iconImage.setImageResource(ItemTypes.getIcon(item));
                                    break;
                                case ItemTypes.SKILLS_TYPES:
                                    if (item.get("ability") != null) {
                                        text += "<br/><b>Ability: </b>" + item.get("ability");
                                    }

                                    if (item.get("description") != null && !item.get("description").equals("")) {
                                        String description = item.get("description");

                                        if (description.length() > 150) {
                                            description = item.get("description").substring(0, 150) + "...";
                                        }
                                        text += "<br/>" + description;
                                    }

                                    holder.iconImage.setVisibility(View.VISIBLE);
                                    holder.iconImage.setImageResource(ItemTypes.getIcon(item));
                                    break;
                                case ItemTypes.MONSTERTYPES:
                                    text += "<br/>";
                                    if (item.get("family") != null) {
                                        text += "<b>Family: </b>" + item.get("family");
                                    }

                                    if (item.get("type") != null) {
                                        text += "<b> Type: </b>" + item.get("type");
                                    }

                                    if (item.get("hp") != null) {
                                        text += "<b> HP: </b>" + item.get("hp");
                                    }

                                    if (item.get("cr") != null) {
                                        text += "<b> CR: </b>" + item.get("cr");
                                    }

                                    if (item.get("description") != null && item.get("description").length() > 150) {
                                        String description = item.get("description").substring(0, 150) + "...";
                                        text += "<br/>" + description;
                                    }

                                    holder.iconImage.setVisibility(View.VISIBLE);
                                    holder.iconImage.setImageResource(ItemTypes.getIcon(item));
                                    break;
                                case ItemTypes.FEATS_TYPES:
                                    text += "<br/>";
                                    if (item.get("level") != null) {
                                        text += "<b>Level: </b>" + item.get("level");
                                    }

                                    if (item.get("prerequisites") != null && !item.get("prerequisites").equals("")) {
                                        text += "<br/><b> Prerequisites: </b>" + item.get("prerequisites");
                                    }

                                    holder.iconImage.setVisibility(View.VISIBLE);
                                    holder.iconImage.setImageResource(ItemTypes.getIcon(item));
                                    break;
                                case ItemTypes.BACKGROUND_TYPES:
                                    if (item.get("ability1") != null && item.get("ability2") != null) {
                                        // Ability1 Strength and ability2 Dexterity give "Ability
                                        // boosts: Strength or Dexterity and one free."
                                        text += "<br/><b>Ability boosts: </b>" + item.get("ability1") + " or " + item.get("ability2") + " and one free.";
                                    }

                                    holder.iconImage.setVisibility(View.VISIBLE);
                                    holder.iconImage.setImageResource(ItemTypes.getIcon(item));
                                    break;
                                case ItemTypes.DOMAINS_TYPES:
                                    if (item.get("domain_spell") != null && !item.get("domain_spell").equals("")) {
                                        text += "<br/><b>Domain spell: </b>" + item.get("domain_spell");
                                    }

                                    if (item.get("advanced_domain_spell") != null && !item.get("advanced_domain_spell").equals("")) {
                                        text += "<br/><b>Advanced domain spell: </b>" + item.get("advanced_domain_spell");
                                    }

                                    if (item.get("description") != null && !item.get("description").equals("")) {
                                        String description = item.get("description");

                                        if (description.length() > 150) {
                                            description = description.substring(0, 150) + "...";
                                        }
                                        text += "<br/>" + description;
                                    }

                                    holder.iconImage.setVisibility(View.VISIBLE);
                                    holder.iconImage.setImageResource(ItemTypes.getIcon(item));
                                    break;
                                case ItemTypes.DEITIES_TYPES:
                                    if (item.get("alignment") != null) {
                                        text += "<br/><b>Alignment: </b>" + item.get("alignment");
                                    }

                                    if (item.get("favored_weapon") != null) {
                                        text += "<br/><b>Favored weapon: </b>" + item.get("favored_weapon");
                                    }

                                    holder.iconImage.setVisibility(View.VISIBLE);
                                    holder.iconImage.setImageResource(ItemTypes.getIcon(item));
                                    break;
                                case ItemTypes.HAZARDS_TYPES:
                                    // The hazard's level is shown only together with a non-empty
                                    // description.
                                    if (item.get("level") != null && item.get("description") != null && !item.get("description").equals("")) {
                                        String description = item.get("description");

                                        if (item.get("description").length() > 150) {
                                            description = description.substring(0, 150) + "...";
                                        }
                                        text += "<br/><b>Level: </b>" + item.get("level") + "<br/>" + description;
                                    }

                                    holder.iconImage.setVisibility(View.VISIBLE);
                                    holder.iconImage.setImageResource(ItemTypes.getIcon(item));
                                    break;
                                case ItemTypes.ANCESTRIES_TYPES:
                                    text += "<br/>";
                                    if (item.get("hp") != null) {
                                        text += "<b>Hp: </b>" + item.get("hp");
                                    }

                                    if (item.get("ability_boosts") != null) {
                                        text += "<b> Ability boosts: </b>" + item.get("ability_boosts");
                                    }

                                    if (item.get("ability_flaws") != null && !item.get("ability_flaws").equals("")) {
                                        text += "<b> Ability flaws: </b>" + item.get("ability_flaws");
                                    }

                                    if (item.get("description") != null && !item.get("description").equals("")) {
                                        String description = item.get("description");

                                        if (item.get("description").length() > 150) {
                                            description = item.get("description").substring(0, 150) + "...";
                                        }
                                        text += "<br/>" + description;
                                    }

                                    holder.iconImage.setVisibility(View.VISIBLE);
                                    holder.iconImage.setImageResource(ItemTypes.getIcon(item));
                                    break;
                                case ItemTypes.LOCATION_TYPES:
                                    if (item.get("category") != null) {
                                        text += "<br/>" + item.get("category");
                                    }

                                    holder.iconImage.setVisibility(View.VISIBLE);
                                    holder.iconImage.setImageResource(ItemTypes.getIcon(item));
                                    break;
                                case ItemTypes.EQUIPMENT_TYPES:
                                    // The price line needs a non-empty currency; a price without
                                    // one is not shown.
                                    if (item.get("price") != null && item.get("currency") != null && !item.get("currency").equals("")) {
                                        text += "<br/><b>Price: </b>" + item.get("price") + "<b> Currency: </b>" + item.get("currency");
                                    }

                                    if (item.get("description") != null && !item.get("description").equals("")) {
                                        String description = item.get("description");

                                        if (item.get("description").length() > 150) {
                                            description = item.get("description").substring(0, 150) + "...";
                                        }
                                        text += "<br/>" + description;
                                    }

                                    holder.iconImage.setVisibility(View.VISIBLE);
                                    holder.iconImage.setImageResource(ItemTypes.getIcon(item));
                                    break;
                                case ItemTypes.CAMPAIGN_TYPES:
                                    if (item.get("description") != null && !item.get("description").equals("")) {
                                        String description = item.get("description");

                                        if (item.get("description").length() > 150) {
                                            description = item.get("description").substring(0, 150) + "...";
                                        }
                                        text += "<b> Description: </b>" + description;
                                    }

                                    holder.iconImage.setVisibility(View.VISIBLE);
                                    holder.iconImage.setImageResource(ItemTypes.getIcon(item));
                                    break;
                                case ItemTypes.CHARACTER_TYPES:
                                    // A dying value above 0 shows the dying marker; a non-numeric
                                    // value throws NumberFormatException.
                                    if (item.get("dying") != null && Integer.parseInt(item.get("dying")) > 0) {
                                        holder.dyingView.setVisibility(View.VISIBLE);
                                    }

                                    holder.avatarImage.setVisibility(View.VISIBLE);

                                    if (AssetFiles.checkIfIsAsset(activity, "characters", item.get("avatar"))) {
                                        Glide.with(activity)
                                                .load(Uri.parse("file:///android_asset/characters/" + item.get("avatar")))
                                                .centerCrop()
                                                .apply(new RequestOptions()
                                                        .override(holder.avatarImage.getWidth() / 2, holder.avatarImage.getHeight()))
                                                .placeholder(R.drawable.loading_spinner)
                                                .into(holder.avatarImage);
                                    } else {
                                        // Otherwise the avatar value is used as a file path and
                                        // decoded on this thread before Glide displays it.
                                        Bitmap bm = loadBitmapFile(item.get("avatar"));
                                        Glide.with(activity)
                                                .load(bm)
                                                .placeholder(R.drawable.loading_spinner)
                                                .into(holder.avatarImage);
                                    }

                                    if (item.get("ancestry") != null && !item.get("ancestry").equals("")) {
                                        text += "<br/><b>" + item.get("ancestry") + "</b>";
                                    }
                                    break;
                            }
                        }

                        // The source appears in small brackets; only a custom value of exactly "1"
                        // adds the custom item tag.
                        if (item.get("source") != null) {
                            text += "<br/><small>[" + item.get("source") + "]</small>";
                        }

                        if (item.get("custom") != null && !item.get("custom").equals("") && item.get("custom").equals("1")) {
                            text += " <small>[Custom item]</small>";
                        }

                        // Html.fromHtml turns the built markup, with its bold, italic and
                        // line-break tags, into styled text for the name view.
                        SpannableString wordToSpan = new SpannableString(Html.fromHtml(text));

                        holder.nameView.setText(wordToSpan);
                        // Stores the row's position in the checkbox tag.
                        holder.bookmarkBox.setTag(position);
                    }
                }
            } else {
                // Remembered for bookmark writes on rows without a table name, which the checkbox
                // listener resolves when it is clicked.
                separatorTitle = item.get("sepTitel");
                inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                // Only item_separator_two has the separator id, so other recycled views are
                // replaced here.
                if (view == null || view.findViewById(R.id.separator) == null) {
                    view = inflater.inflate(R.layout.item_separator_two, parent, false);
                }

                holder = new ViewHolder();
                holder.separatorView = view.findViewById(R.id.separator);
                holder.separatorView.setText(item.get("sepTitel"));
            }
        } else {
            inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            // A recycled view of any layout is returned unchanged for a null row.
            if (view == null) {
                view = inflater.inflate(R.layout.empty, parent, false);
            }
        }
        return view;
    }

    /**
     * Adds the shown rows that the filter base lacks (such as a row just added), so the rows a
     * filter hides stay in the base.
     */
    public void reload() {
        // contains compares maps by content, so a row whose keys and values equal a row already in
        // the base is not added a second time.
        for (HashMap<String, String> row : items) {
            if (!originalItems.contains(row)) {
                originalItems.add(row);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Removes the row from the shown list and from the filter base.
     */
    public void removeItem(int position) {
        // List.remove(int) returns the removed map, and removing it from the base deletes the
        // first map equal to it in content.
        originalItems.remove(items.remove(position));
        notifyDataSetChanged();
    }

    /**
     * Opens the print options dialog; below KitKat it only shows a toast. The dialog uses the
     * theme's dialogTheme when it is defined and PrintDialogTheme otherwise. It fills four
     * spinners from string arrays: print style, card color, and front and back icons. The submit
     * button hands the color and icon spinners to CardPrintListener.
     */
    public void showPrintDialog(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            Toast.makeText(context, "Sorry, printing only works on Android 4.4+", Toast.LENGTH_LONG).show();
            return;
        }

        // custom dialog
        TypedValue typedValue = new TypedValue();
        int dialogStyle = R.style.PrintDialogTheme;

        // resolveAttribute returns false when the theme lacks dialogTheme, and the default style
        // stays.
        if(context.getTheme().resolveAttribute(R.attr.dialogTheme, typedValue, true)){
            dialogStyle = typedValue.data;
        }

        final Dialog dialog = new Dialog(context, dialogStyle);
        dialog.setContentView(R.layout.dialog_print);
        dialog.setCancelable(true);

        View dialogButton = dialog.findViewById(R.id.ButtonFeedCancel);
        dialogButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        final Spinner spinnerType = dialog.findViewById(R.id.SpinnerPrintStyle);
        String[] styles = context.getResources().getStringArray(R.array.printstyles);

        ArrayAdapter<String> spinnerTypeArrayAdapter = new ArrayAdapter<>(context, android.R.layout.simple_spinner_item, styles);
        spinnerTypeArrayAdapter.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);
        spinnerType.setAdapter(spinnerTypeArrayAdapter);

        Spinner spinnerCardColor = dialog.findViewById(R.id.SpinnerCardColor);
        String[] cardColors = context.getResources().getStringArray(R.array.cardcolors);

        ArrayAdapter<String> spinnerCardColorAdapter = new ArrayAdapter<>(context, android.R.layout.simple_spinner_item, cardColors);
        spinnerCardColorAdapter.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);
        spinnerCardColor.setAdapter(spinnerCardColorAdapter);

        Spinner spinnerCardIconFront = dialog.findViewById(R.id.SpinnerCardIconFront);
        String[] cardIcons = context.getResources().getStringArray(R.array.cardicons);

        ArrayAdapter<String> spinnerCardIconFrontAdapter = new ArrayAdapter<>(context, android.R.layout.simple_spinner_item, cardIcons);
        spinnerCardIconFrontAdapter.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);
        spinnerCardIconFront.setAdapter(spinnerCardIconFrontAdapter);

        Spinner spinnerCardIconBack = dialog.findViewById(R.id.SpinnerCardIconBack);
        // The back spinner shares the front spinner's adapter, so both offer the same icon list.
        spinnerCardIconBack.setAdapter(spinnerCardIconFrontAdapter);

        final LinearLayout cardColor = dialog.findViewById(R.id.cardcolor);
        final LinearLayout cardFront = dialog.findViewById(R.id.cardfront);
        final LinearLayout cardBack = dialog.findViewById(R.id.cardback);

        // The card color and icon rows are visible only while the selected style's text is exactly
        // "Cards"; any other style hides them.
        spinnerType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if(spinnerType.getSelectedItem().toString().equals("Cards")) {
                    cardColor.setVisibility(View.VISIBLE);
                    cardFront.setVisibility(View.VISIBLE);
                    cardBack.setVisibility(View.VISIBLE);
                } else {
                    cardColor.setVisibility(View.GONE);
                    cardFront.setVisibility(View.GONE);
                    cardBack.setVisibility(View.GONE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        View dialogButtonPrint = dialog.findViewById(R.id.ButtonSubmit);
        // The print button goes to CardPrintListener whatever style is selected, so pressing it
        // always posts and prints cards.
        dialogButtonPrint.setOnClickListener(new CardPrintListener(this, dialog, spinnerCardColor, spinnerCardIconFront, spinnerCardIconBack, context));
        dialog.show();
    }

    /**
     * Reads from the shown list, so positions refer to the filtered rows.
     */
    @Override
    public HashMap<String, String> getItem(int position) {
        return items.get(position);
    }

    /**
     * Row views for getView: separatorView is filled only for separator rows, and the other fields
     * only for entry rows.
     */
    private static class ViewHolder {
        private TextView nameView;
        private TextView separatorView;
        private CheckBox bookmarkBox;
        private Button removeButton;
        private Button editButton;
        private RoundedImage avatarImage;
        private RoundedImage iconImage;
        private TextView dyingView;
    }
}
