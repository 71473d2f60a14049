/*
 * Builds and shows the app's modal dialogs from static helpers: plain text notices, import
 * prompts, level-up and full-text HTML views, a d20 roller, a feedback form and a location editor.
 * Most helpers resolve a dialog theme from the caller's theme, inflate a layout into a Dialog,
 * fill its views, wire buttons to small private handlers and call show(). The full-text dialogs
 * resize their window only after show(), from the display metrics, so they fill most of the screen
 * in portrait and a narrower column in landscape. The static Random is the only shared state, and
 * showDiceDialog creates it on first use.
 */
package com.jalridor.pathfindertwo.content;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.jalridor.pathfindertwo.ListActivity;
import com.jalridor.pathfindertwo.R;
import com.jalridor.pathfindertwo.SplashScreenActivity;
import com.jalridor.pathfindertwo.adapters.ItemListAdapter;
import com.jalridor.pathfindertwo.database.DbOpenHelper;
import com.jalridor.pathfindertwo.database.handlers.GlobalHandler;
import com.jalridor.pathfindertwo.types.AddButtonTypes;
import com.jalridor.pathfindertwo.types.ItemTypes;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Random;

/**
 * Stateless helper class; each dialog is built per call and not kept, except the one showNoResults
 * returns.
 */
public class CustomDialog {

    /**
     * Callers cannot instantiate the class from outside, so every entry point is one of the static
     * methods.
     */
    private CustomDialog() {

    }

    /**
     * Shows a dismissable message dialog whose title carries the given icon, using the
     * dialog_first_time layout; only the cancel button and back or outside-touch close it.
     */
    public static void customTextDialog(Context c, String title, String resultText, Drawable icon) {
        TypedValue typedValue = new TypedValue();
        int theme;
        // The dialogTheme attribute is resolved against the caller's theme with references
        // followed; when the theme does not define it, PrintDialogTheme is the fallback, so a
        // dialog is always themed.
        if (c.getTheme().resolveAttribute(R.attr.dialogTheme, typedValue, true)) {
            theme = typedValue.data;
        } else {
            theme = R.style.PrintDialogTheme;
        }

        final Dialog dialog = new Dialog(c, theme);
        dialog.setContentView(R.layout.dialog_first_time);
        dialog.setCancelable(true);

        TextView titleText = dialog.findViewById(R.id.titleText);
        TextView textResult = dialog.findViewById(R.id.textFinalResult);

        // The icon goes in the left compound-drawable slot at its intrinsic size; passing null
        // leaves the title without an icon.
        titleText.setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null);
        titleText.setText(title);
        textResult.setText(resultText);

        View button;
        button = dialog.findViewById(R.id.ButtonFeedCancel);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Asks how to import the data at uri, choosing between a three-button dialog and a yes/no
     * dialog depending on checkImportData. Every path either calls importData or closes the
     * activity through SplashScreenActivity.finishActivity.
     */
    public static void importDialog(final Activity activity, final Uri uri) {
        final ImportHelper importHelper = new ImportHelper();
        // The same ImportHelper instance is captured by every button listener, so the check and
        // the later import share one helper.
        if (importHelper.checkImportData(activity, uri)) {
            new AlertDialog.Builder(activity)
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .setTitle(activity.getString(R.string.import_overwrite))
                    .setMessage(activity.getString(R.string.would_you_overwrite))
                    .setPositiveButton(activity.getString(R.string.overwrite), new DialogInterface.OnClickListener() {
                        // Overwrite passes true as the second importData argument; the other
                        // import choices pass false.
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            importHelper.importData(activity, true, uri);
                        }
                    })
                    .setNegativeButton(activity.getString(R.string.do_not_overwrite), new DialogInterface.OnClickListener() {
                        // Declining closes the calling activity instead of importing anything.
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            SplashScreenActivity.finishActivity(activity);
                        }
                    })
                    .setNeutralButton(activity.getString(R.string.import_all), new DialogInterface.OnClickListener() {
                        // Import all runs the same import as the positive button but with false
                        // instead of true.
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            importHelper.importData(activity, false, uri);
                        }
                    })
                    .show();
        } else {

            // When checkImportData returns false there is nothing to decide about overwriting, so
            // only yes (import with false) or no (finish the activity) is offered.
            new AlertDialog.Builder(activity)
                    .setTitle(R.string.import_str)
                    .setMessage(R.string.like_to_import)
                    .setPositiveButton(activity.getString(R.string.yes), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            importHelper.importData(activity, false, uri);
                        }
                    })
                    .setNegativeButton(activity.getString(R.string.no), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            SplashScreenActivity.finishActivity(activity);
                        }
                    })
                    .show();
        }
    }

    /**
     * Each dismiss helper in this class only closes its dialog; the View parameter fits the
     * click-listener lambda shape and is not read.
     */
    private static void dismissBasic(Dialog dialog, View v) {
        dialog.dismiss();
    }

    private static void dismissLevelup(Dialog dialog, View v) {
        dialog.dismiss();
    }

    /**
     * Returns whatever the activity's onTouchEvent returns; as an OnTouchListener result, true
     * consumes the event, so the web view's own scrolling and link handling only see touches the
     * activity did not consume.
     */
    private static boolean forwardTouchEvent(Activity a, View v, MotionEvent event) {
        return a.onTouchEvent(event);
    }

    private static void dismissDice(Dialog dialog, View v) {
        dialog.dismiss();
    }

    private static void dismissFeedback(Dialog dialog, View v) {
        dialog.dismiss();
    }

    /**
     * Opens the app's store listing through an ACTION_VIEW intent; startActivity throws if no
     * installed app handles the link.
     */
    private static void openPlayStore(Context c, View v) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.jalridor.pathfindertwo"));
        c.startActivity(intent);
    }

    /**
     * Shows a toast, closes the dialog, then sends the feedback as a form-encoded POST on a new
     * background thread so the network call stays off the UI thread. The result is only logged;
     * nothing is reported back to the user.
     */
    private static void sendFeedback(Context c, final Dialog dialog, View v) {
        Toast.makeText(c, R.string.feedback_description, Toast.LENGTH_SHORT).show();
        dialog.dismiss();
        // The field values are read from the dismissed dialog's views inside this worker thread.
        new Thread(null, new Runnable() {
            public void run() {
                EditText mail = dialog.findViewById(R.id.textMail);
                EditText comment = dialog.findViewById(R.id.textComment);
                RatingBar ratingBar = dialog.findViewById(R.id.ratingBar1);

                // Builds an application/x-www-form-urlencoded body in the order mail, appname,
                // comments, rating, with every key and value encoded as UTF-8.
                String data = null;
                try {
                    // Encoding turns spaces into plus signs and escapes reserved characters, so a
                    // mail of "a b&c" is sent as mail=a+b%26c.
                    data = URLEncoder.encode("mail", "UTF-8")
                            + "=" + URLEncoder.encode(mail.getText().toString(), "UTF-8");

                    data += "&" + URLEncoder.encode("appname", "UTF-8") + "="
                            + URLEncoder.encode(c.getString(R.string.app_name), "UTF-8");

                    data += "&" + URLEncoder.encode("comments", "UTF-8") + "="
                            + URLEncoder.encode(comment.getText().toString(), "UTF-8");

                    // The rating float is turned into text by concatenation, so three stars are
                    // sent as rating=3.0.
                    data += "&" + URLEncoder.encode("rating", "UTF-8") + "="
                            + URLEncoder.encode("" + ratingBar.getRating(), "UTF-8");
                } catch (UnsupportedEncodingException e2) {
                    e2.printStackTrace();
                }

                // Send data
                BufferedReader rd = null;
                OutputStreamWriter wr = null;
                HttpURLConnection conn = null;
                try {
                    // Defined URL  where to send data
                    URL url = new URL("https://feedback.example/feedbackapp" +
                            ".php");

                    // Send POST data request

                    conn = (HttpURLConnection) url.openConnection();
                    // setDoOutput(true) makes HttpURLConnection send a request body and default to
                    // POST; setDoInput allows reading the reply.
                    conn.setDoOutput(true);
                    conn.setDoInput(true);
                    // The writer uses the platform default charset, but the body is already
                    // percent-encoded ASCII, so the bytes are the same.
                    wr = new OutputStreamWriter(conn.getOutputStream());
                    wr.write(data);
                    wr.flush();

                    // Get the server response
                    rd = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                    // The reply is joined without line breaks, so a two-line answer "ok" and
                    // "saved" is logged as "oksaved".
                    String line;
                    StringBuilder sb = new StringBuilder();

                    // Read Server Response
                    while ((line = rd.readLine()) != null) {
                        // Append server response in string
                        sb.append(line);
                    }
                    Log.v("SERVER answer", sb.toString());
                } catch (Exception e) {
                    // getMessage() can be null, which Log.v rejects, so the exception itself is
                    // logged as text.
                    Log.v("SERVER", String.valueOf(e));
                    e.printStackTrace();
                } finally {
                    // Close failures are ignored on purpose, because the request has already
                    // finished by then.
                    try {
                        // Closing the writer before the reader and disconnecting last releases the
                        // streams before the connection itself.
                        if (wr != null)
                            wr.close();
                        if (rd != null)
                            rd.close();
                    } catch (Exception e2) {
                    }
                    if (conn != null)
                        conn.disconnect();
                }
            }
        }).start();
    }

    /**
     * Shared dice generator, created lazily on the first showDiceDialog call and reused by later
     * rolls.
     */
    private static Random random;

    private static void dismissPopup(Dialog dialog, View v) {
        dialog.dismiss();
    }


    /**
     * Shows a cancellable dialog with a title and a description in the dialog_basic layout; the
     * description is set first, then the same TextView variable is reused for the title.
     */
    public static void showBasicDialog(Context context, String title, String description) {
        TypedValue typedValue = new TypedValue();
        int theme;
        if (context.getTheme().resolveAttribute(R.attr.dialogTheme, typedValue, true)) {
            theme = typedValue.data;
        } else {
            theme = R.style.PrintDialogTheme;
        }

        final Dialog dialog = new Dialog(context, theme);
        dialog.setContentView(R.layout.dialog_basic);
        TextView textView = dialog.findViewById(R.id.description);
        textView.setText(description);

        textView = dialog.findViewById(R.id.title);
        textView.setText(title);

        dialog.setCancelable(true);
        View button = dialog.findViewById(R.id.ButtonFeedCancel);

        button.setOnClickListener((View v) -> {
            dismissBasic(dialog, v);
        });

        dialog.show();
    }

    /**
     * Shows a level-up summary: the level number, the class name, an optional list of features,
     * and HTML details in a web view. visibility only controls whether the title row is shown or
     * removed from the layout.
     */
    public static void showClassLevelup(Activity activity, int level, String feats, String classname, String data, boolean visibility) {
        TypedValue typedValue = new TypedValue();
        int theme;
        if (activity.getTheme().resolveAttribute(R.attr.dialogTheme, typedValue, true)) {
            theme = typedValue.data;
        } else {
            theme = R.style.PrintDialogTheme;
        }

        final Dialog dialog = new Dialog(activity, theme);
        dialog.setContentView(R.layout.dialog_level_up);
        // GONE rather than INVISIBLE, so a hidden title takes no space.
        if (visibility)
            dialog.findViewById(R.id.titleText).setVisibility(View.VISIBLE);
        else
            dialog.findViewById(R.id.titleText).setVisibility(View.GONE);

        dialog.setCancelable(true);

        TextView text = dialog.findViewById(R.id.leveltext);
        text.setText(String.valueOf(level));
        // An empty or null feats string hides the whole features section; otherwise commas become
        // line breaks, so "Power Attack,Cleave" shows as two lines.
        if (feats != null && !feats.equals("")) {
            feats = feats.replace(",", "\n");
            text = dialog.findViewById(R.id.addfeat);
            dialog.findViewById(R.id.features).setVisibility(View.VISIBLE);
            text.setText(feats);
        } else {
            dialog.findViewById(R.id.features).setVisibility(View.GONE);
        }
        text = dialog.findViewById(R.id.classname);
        text.setText(classname);

        // The theme string from DarkModeHelper is placed before the body, so the HTML data is
        // rendered with the current theme's styling.
        data = "<html>" + DarkModeHelper.getCSSForTheme(activity) + "<body>" + data + "</body></html>";
        LollipopFixedWebView webView = dialog.findViewById(R.id.webView1);
        webView.setLinkHandle(activity);
        // Touches on the web view go to the activity first, through forwardTouchEvent.
        webView.setOnTouchListener((View v, MotionEvent event) -> {
            return forwardTouchEvent(activity, v, event);
        });
        // The HTML passes through DbOpenHelper.prepareForLoadData before loadData, as in the other
        // web-view dialogs here.
        data = DbOpenHelper.prepareForLoadData(data);
        webView.loadData(data, "text/html; charset=utf-8", "utf-8");
        // A zero alpha makes the web view transparent, so the themed dialog background shows
        // through.
        webView.setBackgroundColor(0x00000000);

        Button button = dialog.findViewById(R.id.ButtonCancel);

        button.setOnClickListener((View v) -> {
            dismissLevelup(dialog, v);
        });
        // The window size is set after show(), starting from a copy of the shown window's
        // attributes, so only width and height change.
        dialog.show();
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int width = metrics.widthPixels;
        int height = metrics.heightPixels;

        final WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.copyFrom(dialog.getWindow().getAttributes());

        // Both sides become 85% of the display; a 1080x1920 portrait screen gives 918x1632 and
        // keeps that width.
        width = (int) (width * 0.85f);
        height = (int) (height * 0.85f);
        // If we're a wide window, don't go fullsize
        if (width > height) {
            // In landscape the width is cut to two thirds of the height, so 1920x1080 gives
            // 1632x918 and then a width of 612.
            width = (int) (height / 1.5f);
        }
        params.width = width;

        params.height = height;
        dialog.getWindow().setAttributes(params);

    }

    /**
     * Rolls a d20, shows the raw roll and the modified total, for example a roll of 7 with
     * modifier 3 shows 7 and " + 3 = 10".
     */
    public static void showDiceDialog(Context context, int modifier) {
        TypedValue typedValue = new TypedValue();
        int theme;
        if (context.getTheme().resolveAttribute(R.attr.dialogTheme, typedValue, true)) {
            theme = typedValue.data;
        } else {
            theme = R.style.PrintDialogTheme;
        }

        final Dialog dialog = new Dialog(context, theme);
        dialog.setContentView(R.layout.dialog_dice);
        dialog.setCancelable(true);

        View button = dialog.findViewById(R.id.ButtonFeedCancel);
        button.setOnClickListener((View v) -> {
            dismissDice(dialog, v);
        });

        // Lazy creation means every later dialog draws from the same sequence instead of seeding a
        // new generator each time.
        if (random == null) {
            random = new Random();
        }
        // nextInt(20) gives 0 to 19, so the roll is 1 to 20.
        int result = random.nextInt(20) + 1;
        TextView text = dialog.findViewById(R.id.textDiceResult);
        text.setText("" + result);
        // The total is computed before the modifier's sign is flipped below, so it uses the real,
        // possibly negative, value.
        result = result + modifier;
        // Zero falls into the else branch and shows " - 0 = 7" for a roll of 7.
        if (modifier > 0) {
            text = dialog.findViewById(R.id.textFinalResult);
            text.setText(" + " + modifier + " = " + result);
        } else {
            // Only the displayed magnitude changes: a roll of 7 with modifier -2 shows " - 2 = 5",
            // because result was already 5.
            modifier = modifier * -1;
            text = dialog.findViewById(R.id.textFinalResult);
            text.setText(" - " + modifier + " = " + result);
        }


        dialog.show();
    }

    /**
     * Shows the feedback form with three actions: cancel closes it, the store button opens the
     * listing and leaves the dialog open, and submit sends the form through sendFeedback.
     */
    public static void showFeedback(Context context) {
        TypedValue typedValue = new TypedValue();
        int theme;
        if (context.getTheme().resolveAttribute(R.attr.dialogTheme, typedValue, true)) {
            theme = typedValue.data;
        } else {
            theme = R.style.PrintDialogTheme;
        }
        final Dialog dialog = new Dialog(context, theme);
        dialog.setContentView(R.layout.dialog_feedback);
        dialog.setCancelable(true);
        View button;
        button = dialog.findViewById(R.id.ButtonFeedCancel);
        button.setOnClickListener((View v) -> {
            dismissFeedback(dialog, v);
        });
        // The button variable is reused for each lookup, so the cancel, store and submit listeners
        // attach in turn.
        button = dialog.findViewById(R.id.playbutton);
        button.setOnClickListener((View v) -> {
            openPlayStore(context, v);
        });

        // Submit gets the dialog itself so sendFeedback can read the form fields and dismiss it.
        button = dialog.findViewById(R.id.ButtonSubmit);
        button.setOnClickListener((View v) -> {
            sendFeedback(context, dialog, v);
        });
        dialog.show();
    }

    /**
     * Adds or edits a location record and updates the list adapter. When isEdit is true, values
     * must supply the existing fields plus id and bookmark, and position must be the item's index
     * in adapter. When isEdit is false, values and position are not read.
     */
    public static void showLocationDialog(final Context context, final ItemListAdapter adapter, final int position, Boolean isEdit, final HashMap<String, String> values) {
        // This dialog always uses PrintDialogTheme instead of resolving dialogTheme from the
        // context.
        final Dialog dialog = new Dialog(context, R.style.PrintDialogTheme);
        dialog.setContentView(R.layout.dialog_location_add);
        // Not cancellable, so back and outside taps do nothing and only the submit or cancel
        // button closes it.
        dialog.setCancelable(false);

        final Spinner categorySpinner = dialog.findViewById(R.id.LocationCategory);

        String[] categories = context.getResources().getStringArray(R.array.locationcategories);
        ArrayAdapter<String> categoryAdapter = new ArrayAdapter<>(context, android.R.layout.simple_spinner_item, categories);
        categoryAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        categorySpinner.setAdapter(categoryAdapter);

        EditText editText;
        // In edit mode every field is prefilled from values and the button and title are
        // relabelled; a null value just leaves that field empty.
        if(isEdit) {
            editText = dialog.findViewById(R.id.editname);
            editText.setText(values.get("name"));

            // getPosition returns -1 for a category not in the string array.
            categorySpinner.setSelection(categoryAdapter.
                    getPosition(values.get("category")));

            editText = dialog.findViewById(R.id.editsize);
            editText.setText(values.get("size"));

            editText = dialog.findViewById(R.id.edittype);
            editText.setText(values.get("type"));

            editText = dialog.findViewById(R.id.editpopulation);
            editText.setText(values.get("population"));

            editText = dialog.findViewById(R.id.editalign);
            editText.setText(values.get("alignment"));

            Button submitButton = dialog.findViewById(R.id.ButtonSubmit);
            submitButton.setText("Edit");

            TextView titleText = dialog.findViewById(R.id.titleText);
            titleText.setText("Edit Location");

            editText = dialog.findViewById(R.id.editnotes);
            editText.setText(values.get("notes"));


        }

        final LinearLayout natureLayout = dialog.findViewById(R.id.nature);
        // The nature section is shown only while the selected category text is exactly "Nature",
        // and the check runs again on every selection change.
        categorySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                if (categorySpinner.getSelectedItem().toString().equals("Nature")) {
                    natureLayout.setVisibility(View.VISIBLE);
                } else {
                    natureLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Reads every field, builds the display HTML and the record map, saves it, then refreshes
        // the adapter, closes the dialog and shows a toast.
        dialog.findViewById(R.id.ButtonSubmit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String toast;
                String category = categorySpinner.getSelectedItem().toString();
                EditText edittext = dialog.findViewById(R.id.editsize);
                String size = edittext.getText().toString();
                edittext = dialog.findViewById(R.id.editname);
                String name = edittext.getText().toString();
                edittext = dialog.findViewById(R.id.edittype);
                String type = edittext.getText().toString();
                edittext = dialog.findViewById(R.id.editpopulation);
                String population = edittext.getText().toString();
                edittext = dialog.findViewById(R.id.editalign);
                String alignment = edittext.getText().toString();
                edittext = dialog.findViewById(R.id.editnotes);
                String notes = edittext.getText().toString();
                // Empty optional fields are left out, so name "Riverford", category "Town", size
                // "Small" and other fields empty yield a heading, the italic category, one Size
                // line and the description.
                String fulltext = "<h1>" + name + "</h1>" + "<i>" + category + "</i><br/><br/>";
                if (!type.equals("")) {
                    fulltext += "<b>Type:</b>" + type + "<br/>";
                }
                if (!size.equals("")) {
                    fulltext += "<b>Size:</b>" + size + "<br/>";
                }
                if (!population.equals("")) {
                    fulltext += "<b>Population:</b>" + population + "<br/>";
                }
                if (!alignment.equals("")) {
                    fulltext += "<b><b>General Alignment:</b></b>" + alignment + "<br/>";
                }
                // Newlines in the notes become br tags so the line breaks survive in the HTML
                // full_text.
                fulltext += "<br/><b>Description</b><br/>" + notes.replaceAll("\\n", "<br/>");
                GlobalHandler gh = new GlobalHandler();
                HashMap<String, String> map = new HashMap<>();
                map.put("name", name);
                map.put("full_text", fulltext);
                map.put("category", category);
                map.put("type", type);
                map.put("size", size);
                map.put("population", population);
                map.put("alignment", alignment);
                map.put("notes", notes);
                if (!isEdit) {
                    // insertHashMap returns the new row id, which is stored in the map so the
                    // adapter entry carries it.
                    long id = gh.insertHashMap("locations", map);
                    map.put("id", String.valueOf(id));
                    toast = context.getString(R.string.location_added);
                } else {
                    // The existing id and bookmark are copied over, so insertHashMapEdit works on
                    // the same record and the bookmark state is kept.
                    map.put("id",values.get("id"));
                    map.put("bookmark",values.get("bookmark"));
                    // The old entry is removed at position before the edited map is added below,
                    // so editing does not leave a duplicate row in the list.
                    adapter.removeItem(position);
                    gh.insertHashMapEdit("locations", map);
                    toast = "Location Edited";
                }
                // The table key goes only into the adapter's map; it is added after the database
                // call.
                map.put("table", "locations");

                // In both modes the map is added and the adapter reloaded before the dialog
                // closes.
                adapter.add(map);

                adapter.reload();

                dialog.dismiss();
                Toast.makeText(context, toast,
                        Toast.LENGTH_SHORT).show();
            }
        });

        dialog.findViewById(R.id.ButtonFeedCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    public String idEdit = "";

    public String bookmark = "";

    /**
     * Shows a full-text dialog saying the search found nothing and returns it so the caller can
     * keep a reference. Closing it through its button also finishes the activity.
     */
    public static Dialog showNoResults(final Activity activity) {
        final String result_text_title = activity.getString(R.string.no_result);
        String result_text = activity.getString(R.string.no_result_search_query);
        TypedValue typedValue = new TypedValue();
        int theme;
        if (activity.getTheme().resolveAttribute(R.attr.dialogTheme, typedValue, true)) {
            theme = typedValue.data;
        } else {
            theme = R.style.PrintDialogTheme;
        }

        final Dialog dialog = new Dialog(activity, theme);
        dialog.setContentView(R.layout.dialog_fulltext);
        dialog.setCancelable(true);
        TextView titleText = dialog.findViewById(R.id.titleText);
        titleText.setText(result_text_title);
        // The message is wrapped in the same themed html and body markup as the other web-view
        // dialogs.
        String data = "<html>" + DarkModeHelper.getCSSForTheme(activity) + "<body>" + result_text + "</body></html>";

        WebView webView = dialog.findViewById(R.id.webView1);

        data = DbOpenHelper.prepareForLoadData(data);
        webView.loadData(data, "text/html; charset=utf-8", "utf-8");
        webView.setBackgroundColor(0x00000000);
        Button button;
        button = dialog.findViewById(R.id.ButtonCancel);
        // Only the button finishes the activity; back or an outside tap just closes the dialog,
        // because it is cancellable.
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                activity.finish();
            }
        });
        dialog.show();
        // Same sizing as showClassLevelup: 85% of each side, and two thirds of the height as width
        // in landscape.
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int width = metrics.widthPixels;
        int height = metrics.heightPixels;

        final WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.copyFrom(dialog.getWindow().getAttributes());

        width = (int) (width * 0.85f);
        height = (int) (height * 0.85f);
        // If we're a wide window, don't go fullsize
        if (width > height) {
            width = (int) (height / 1.5f);
        }
        params.width = width;

        params.height = height;
        dialog.getWindow().setAttributes(params);
        // The returned dialog is already showing and sized.
        return dialog;

    }

    /**
     * Shows titled HTML text in a full-text dialog sized to 90% of the screen, loading the HTML
     * half a second after the dialog appears.
     */
    public static void showPopup(Activity activity, String title, String text) {
        TypedValue typedValue = new TypedValue();
        int theme;
        if (activity.getTheme().resolveAttribute(R.attr.dialogTheme, typedValue, true)) {
            theme = typedValue.data;
        } else {
            theme = R.style.PrintDialogTheme;
        }

        final Dialog dialog = new Dialog(activity, theme);
        dialog.setContentView(R.layout.dialog_fulltext);
        dialog.setCancelable(true);
        TextView titleText = dialog.findViewById(R.id.titleText);

        titleText.setText(title);
        LollipopFixedWebView webView = dialog.findViewById(R.id.webView1);
        webView.setBackgroundColor(0x00000000);
        webView.getSettings().setDefaultTextEncodingName("utf-8");
        // The wrapped HTML is kept in text for the delayed load below.
        text = "<html>" + DarkModeHelper.getCSSForTheme(activity) + "<body>" + text + "</body></html>";
        Button button;
        button = dialog.findViewById(R.id.ButtonCancel);
        button.setOnClickListener(v -> {
            dismissPopup(dialog, v);
        });
        dialog.show();
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int width = metrics.widthPixels;
        int height = metrics.heightPixels;

        final WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.copyFrom(dialog.getWindow().getAttributes());

        // A 2560x1600 landscape screen gives 2304x1440 before the landscape rule is applied.
        width = (int) (width * 0.9f);
        height = (int) (height * 0.9f);
        // If we're a wide window, don't go fullsize
        if (width > height) {
            // In landscape the width narrows to two thirds of the height only when that is more
            // than 800 pixels: 1440 gives 960, while 1920x1080 gives 648 and keeps the full 1728
            // width.
            float narrowWidth = height / 1.5f;
            if (narrowWidth > 800)
                width = (int) narrowWidth;

        }
        params.width = width;

        params.height = height;
        dialog.getWindow().setAttributes(params);
        // The activity is passed to the web view's setLinkHandle before any content is loaded.
        webView.setLinkHandle(activity);
        // The lambda needs an effectively final copy because text was reassigned above.
        final String finalText = text;
        // The Handler binds to the calling thread's Looper, so this must be called on a thread
        // with one, normally the main thread; the load runs 500 ms later, after show() and the
        // resize.
        new Handler().postDelayed(() -> {
            loadHtml(webView, finalText);
        }, 500);
    }

    /**
     * Tells the user some records cannot be deleted, reusing the dialog_are_sure layout: the
     * accept button becomes a link to the character list and the manage-levels button is removed.
     */
    public static void specialDeleteDialog(Context context, String description) {
        TypedValue typedValue = new TypedValue();
        int theme;
        if (context.getTheme().resolveAttribute(R.attr.dialogTheme, typedValue, true)) {
            theme = typedValue.data;
        } else {
            theme = R.style.PrintDialogTheme;
        }

        final Dialog dialog = new Dialog(context, theme);
        dialog.setContentView(R.layout.dialog_are_sure);
        dialog.setCancelable(true);
        TextView title = dialog.findViewById(R.id.title);
        title.setText(R.string.cannot_delete_records);
        TextView desc = dialog.findViewById(R.id.description);
        desc.setText(description);


        View cancelButton = dialog.findViewById(R.id.ButtonFeedCancel);
        cancelButton.setOnClickListener((View v) -> {
            dismissDelete(dialog, v);
        });
        // Accept no longer confirms anything here; it opens the character list and closes this
        // dialog.
        Button button = dialog.findViewById(R.id.ButtonAccept);
        button.setText(R.string.characters_list);
        button.setOnClickListener((View v) -> {
            openCharacterList(context, dialog, v);
        });
        // GONE removes the manage-levels button from the layout so it takes no space.
        dialog.findViewById(R.id.buttonManageLevels).setVisibility(View.GONE);
        dialog.show();
    }


    /**
     * Runs the text through prepareForLoadData before loading it as UTF-8 HTML; showPopup calls it
     * after its delay.
     */
    private static void loadHtml(LollipopFixedWebView webView, String text) {
        text = DbOpenHelper.prepareForLoadData(text);
        webView.loadData(text, "text/html; charset=utf-8", "utf-8");
    }

    private static void dismissDelete(Dialog dialog, View v) {
        dialog.dismiss();
    }

    /**
     * Opens ListActivity on the characters table with the list name, item type and add-button type
     * as extras, then closes the dialog.
     */
    private static void openCharacterList(Context c, Dialog dialog, View v) {
        Intent intent = new Intent();
        intent.putExtra("name", "Characters");
        intent.putExtra("table", "characters");
        // CHARACTER_TYPES and the CHARACTER add-button type have to match what ListActivity expects
        // for the characters table.
        intent.putExtra("itemType", ItemTypes.CHARACTER_TYPES);
        intent.putExtra("addButton", AddButtonTypes.CHARACTER);
        intent.setClass(c, ListActivity.class);
        c.startActivity(intent);

        // The dialog is dismissed after startActivity, so it stays open if starting the activity
        // throws.
        dialog.dismiss();
    }


}
