/*
 * Screen for adding or editing an entry's name and rich-text HTML body, then saving it through
 * GlobalHandler. onCreate reads the intent: a non-empty "id" extra switches to edit mode and fills
 * the name field and editor from the "name" and "full_text" extras, while the "table" extra picks
 * the title. Toolbar buttons apply formatting straight to the RichEditor, and the link button
 * opens a dialog that inserts either a typed URL or a generated reference URL into that same
 * editor. The submit button puts the name and the editor's HTML into a map, updates the row in the
 * intent's table when editing or inserts a new row into the campaign table otherwise, then shows a
 * toast and closes.
 */
package com.jalridor.pathfindertwo;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.jalridor.pathfindertwo.content.mPrefs;
import com.jalridor.pathfindertwo.database.handlers.GlobalHandler;
import com.jalridor.pathfindertwo.types.DbTableTypes;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;

import jp.wasabeef.richeditor.RichEditor;

public class EditorActivity extends AppCompatActivity {

    private RichEditor editor;
    /**
     * Set from the name field in onCreate, but read again from the EditText on every submit, so
     * the value saved is whatever the field holds at click time.
     */
    private String campaignName;
    /**
     * Set only when the intent carries an "id" extra; a non-null, non-empty value is what puts the
     * submit button on the edit path.
     */
    private String editingId;
    /**
     * Copy of editingId, sent as the "id" value so the edit call can target the existing row.
     */
    private String itemId;

    /**
     * Called when the activity is created.
     * Applies the theme, sets up the rich text editor with any text passed in
     * the intent, and wires the formatting and submit buttons.
     *
     * @param savedInstanceState
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {

        super.onCreate(savedInstanceState);

        // Preference value "1" selects the dark theme; any other value, including the "0" default,
        // keeps the normal theme.
        String theme = mPrefs.getStringPref(this, "pref_theme" , "0");
        switch (theme) {
            case "1":
                this.setTheme(R.style.AppDarkTheme);
                break;
            default:
                this.setTheme(R.style.AppTheme);
        }


        Intent fromIntent = getIntent();
        // Inflated only after setTheme above, so the layout's views pick up the chosen theme.
        setContentView(R.layout.activity_editor);
        String table = fromIntent.getStringExtra("table");
        ActionBar actionbar = getSupportActionBar();

        if (actionbar != null)
        {
            actionbar.setDisplayShowTitleEnabled(true);
            actionbar.setDisplayHomeAsUpEnabled(true);
        }
        editor = findViewById(R.id.editor);
        editor.setEditorHeight(200);
        editor.setPadding(10, 10, 10, 10);
        final Button button = findViewById(R.id.ButtonSubmit);
        // An "id" extra that is present but empty skips this block, and submit then takes the add
        // path because editingId has length 0.
        if (fromIntent.hasExtra("id")){
            editingId = fromIntent.getStringExtra("id");
            if (editingId.length() > 0) {
                itemId = editingId;

                setTitle(R.string.editcampaign);
                button.setText("Edit");
                EditText editTextName = findViewById(R.id.editnameC);
                editTextName.setText( fromIntent.getStringExtra("name") );
                campaignName = editTextName.getText().toString();
                String fullText = fromIntent.getStringExtra("full_text");
                editor.setHtml(fullText);
            }
        } else
            setTitle(R.string.addcampaign);
        // A table extra overrides the title chosen above. Any table other than "campaign" gets
        // "Edit " plus the name, so an entry named Fire Bolt shows "Edit Fire Bolt".
        if (table != null) {
            if (!table.equals("campaign")){
                setTitle("Edit "+ fromIntent.getStringExtra("name"));
            } else{
                if (fromIntent.hasExtra("id"))
                    setTitle(R.string.editcampaign);
                else
                    setTitle(R.string.addcampaign);
            }
        }
        // Each formatting button forwards straight to the RichEditor; the activity keeps no
        // formatting state of its own.
        findViewById(R.id.action_bold).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editor.setBold();
            }
        });
        findViewById(R.id.action_italic).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editor.setItalic();
            }
        });
        findViewById(R.id.action_underline).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editor.setUnderline();
            }
        });
        findViewById(R.id.action_heading1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editor.setHeading(1);
            }
        });
        findViewById(R.id.action_heading2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editor.setHeading(2);
            }
        });
        findViewById(R.id.action_heading3).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editor.setHeading(3);
            }
        });
        findViewById(R.id.action_insert_link).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLinkDialog();
            }
        });
        button.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                // The table is read from the intent at click time and is used only on the edit
                // path; new rows always go to the "campaign" table.
                String tableName = getIntent().getStringExtra("table");

                // The ITEM_EDIT flag is set to true on every submit, before the write, whether
                // adding or editing.
                mPrefs.setBooleanPref(getApplicationContext(), "ITEM_EDIT", true);

                String campaignTable = "campaign";
                EditText et = findViewById(R.id.editnameC);
                campaignName = et.getText().toString();

                HashMap<String, String> values = new HashMap<>();
                values.put("name", campaignName);

                // The body is stored as the editor's HTML, the same form that setHtml loaded from
                // "full_text" in edit mode.
                values.put("full_text", editor.getHtml());
                GlobalHandler db = new GlobalHandler();
                String toastmessage = "Campaign added";
                // Edit path: the map gains "id", and insertHashMapEdit writes to the intent's
                // table. The toast then reads, for example, "campaign edited".
                if (editingId != null && editingId.length()>0) {
                    values.put("id", itemId);
                    db.insertHashMapEdit(tableName, values);
                    toastmessage = tableName+" edited";
                } else {


                    db.insertHashMap(campaignTable, values);
                }
                Context context = getApplicationContext();
                CharSequence text = toastmessage;
                int duration = Toast.LENGTH_SHORT;
                Toast toast = Toast.makeText(context, text, duration);
                toast.show();
                // Closing right after the write returns the user to the calling screen; no result
                // is set for it.
                finish();
            }
        });

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without adding any items, so the options menu has no entries of its own.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            // The action bar's up arrow closes the editor without saving.
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
    @Override
    public void onResume(){
        super.onResume();

    }
    /**
     * Opens a dialog for inserting a hyperlink into the editor. Nothing reaches the editor unless
     * Save is pressed; Cancel only dismisses.
     */
    public void showLinkDialog(){
        TypedValue typedValue = new TypedValue();
        int dialogStyle;
        // Uses the current theme's dialogTheme attribute when it resolves and falls back to
        // PrintDialogTheme when it does not.
        if (this.getTheme().resolveAttribute(R.attr.dialogTheme, typedValue, true))
            dialogStyle = typedValue.data;
        else
            dialogStyle = R.style.PrintDialogTheme;
        final Dialog dialog = new Dialog(this, dialogStyle);
        final Spinner linkTypeSpinner;

        dialog.setContentView(R.layout.dialog_link_add);
        dialog.setCancelable(true);
        TextView titleText = dialog.findViewById(R.id.titleText);
        titleText.setText(R.string.insert_link);
        linkTypeSpinner = dialog.findViewById(R.id.linktypespinner);
        // Link types come from DbTableTypes.categoryBase. The entry "general link", matched
        // case-insensitively, is the only one that takes a typed URL.
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(this,
                android.R.layout.simple_spinner_item, DbTableTypes.categoryBase);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        linkTypeSpinner.setAdapter(dataAdapter);

        final LinearLayout linkGroup = dialog.findViewById(R.id.linkgroup);

        linkTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int i, long id) {
                String selectedItem = linkTypeSpinner.getSelectedItem().toString();
                // Only general links need the URL field group. For category links it is hidden
                // because the URL is built from the link text.
                if (selectedItem.equalsIgnoreCase("general link")) {
                    linkGroup.setVisibility(View.VISIBLE);
                } else {
                    linkGroup.setVisibility(View.GONE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        Button cancel = dialog.findViewById(R.id.ButtonFeedCancel);
        cancel.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                dialog.dismiss();
            }
        });

        Button save = dialog.findViewById(R.id.ButtonSubmit);
        save.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                EditText editLink = dialog.findViewById(R.id.editlink);
                String link = editLink.getText().toString();
                EditText editLinkText = dialog.findViewById(R.id.editlinktext);
                String linkText = editLinkText.getText().toString();
                // Non-general links point to the reference page of the selected category
                if (!linkTypeSpinner.getSelectedItem().toString().equalsIgnoreCase("general link")) {
                    // Any typed URL is discarded here. If encoding fails, the link stays this
                    // empty string and is still inserted.
                    link = "";
                    try {
                        // Only the link text is URL-encoded: "Fire Bolt" becomes NAME=Fire+Bolt.
                        // The page name is the capitalised category, as the entry links use it.
                        String page = linkTypeSpinner.getSelectedItem().toString();
                        // "equipments" is special-cased to "Equipment"; other names only get an
                        // upper-case first letter, so "spells" becomes "Spells".
                        page = page.equals("equipments") ? "Equipment" : page.substring(0, 1).toUpperCase() + page.substring(1);
                        link = "https://complete-reference.com/"+page+".aspx?NAME="+ URLEncoder.encode(linkText, "utf-8");
                    } catch (UnsupportedEncodingException e) {
                    }
                }
                // The link is added with linkText as its visible label, whichever branch built the
                // URL.
                editor.insertLink(link, linkText);

                dialog.dismiss();
            }
        });
        dialog.show();

    }

}
