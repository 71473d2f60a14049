package com.jalridor.pathfindertwo.search;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.jalridor.pathfindertwo.ListActivity;
import com.jalridor.pathfindertwo.R;
import com.jalridor.pathfindertwo.content.mPrefs;
import com.jalridor.pathfindertwo.database.handlers.GlobalHandler;
import com.jalridor.pathfindertwo.types.ItemTypes;

import java.util.ArrayList;

/**
 * Search screen for skills. It has a name field and one ability filter, and it opens ListActivity
 * on the "skills" table.
 */
public class SkillSearchActivity extends AppCompatActivity {
	private EditText nameEditText;

	@Override protected void onCreate (Bundle savedInstanceState) {
		super.onCreate (savedInstanceState);
		/* -------------------------------------------------------------------------------------------------------------
		 * Preferences
		 * Checking which theme is set
		 * ---------------------------------------------------------------------------------------------------------*/
		String themePref = mPrefs.getStringPref( this, "pref_theme", "0");
		// The theme is applied before setContentView so the layout inflates with it. Any value
		// other than "1" gives the light theme.
		switch (themePref) {
			case "0":
				/* Light theme */
				setTheme (R.style.AppTheme);
				break;
			case "1":
				/* Dark theme */
				setTheme (R.style.AppDarkTheme);
				break;
			default:
				setTheme (R.style.AppTheme);
				break;
		}
		setContentView (R.layout.activity_search_skill);
		setTitle (R.string.search_skill);

		/* Add a return button */
		ActionBar actionBar = getSupportActionBar ();
		if (actionBar != null) {
			actionBar.setDisplayShowTitleEnabled (true);
			actionBar.setDisplayHomeAsUpEnabled (true);
		}


		/* -------------------------------------------------------------------------------------------------------------
		 * Database query to fill spinners.
		 * ---------------------------------------------------------------------------------------------------------*/
		GlobalHandler db = new GlobalHandler();
		/* Get the distinct abilities of skills */
		String[] ability_distinct = db.selectDistinctName ("skills", "ability", "ability");
		Spinner abilitySpinner = findViewById (R.id.abilitySpinner);
		ArrayAdapter<String> abilityAdapter = new ArrayAdapter<String> (this, android.R.layout.simple_spinner_item, ability_distinct);
		abilityAdapter.setDropDownViewResource (android.R.layout.simple_spinner_dropdown_item);
		abilitySpinner.setAdapter (abilityAdapter);


		/* -------------------------------------------------------------------------------------------------------------
		 * Search and bookmark buttons
		 * ---------------------------------------------------------------------------------------------------------*/
		nameEditText = findViewById (R.id.editName);
		final Button searchButton = findViewById (R.id.btnSearch);
		searchButton.setOnClickListener (new View.OnClickListener() {
			// Up to two clauses are built, name first and ability second. stringArray gets the
			// arguments in that same order, because placeholders bind by position. With no name
			// and "All" selected, an empty clause and an empty argument list are sent.
			@Override public void onClick (View view) {
				/* Get all the data we need */
				String where = "";
				// True while "where" is still empty. It chooses between starting the clause and
				// appending " AND ".
				boolean startzo = true;
				Intent intent = new Intent ();
				/* Fill a string array to add input to the query */
				ArrayList<String> stringArray = new ArrayList<> ();
				String nameQuery = nameEditText.getText ().toString ();
				// An empty name is skipped. Otherwise the name is wrapped in "%", so "ath" becomes
				// "%ath%" and matches any name containing it.
				if (nameQuery.length () != 0) {
					stringArray.add ("%" + nameQuery + "%");
					where = "name LIKE ?";
					startzo = false;
				}
				/* Get the value of the spinners */
				/* Get the value of the ability spinner */
				String abilityQuery = abilitySpinner.getSelectedItem ().toString ();
				// "All" means that no ability filter is applied.
				if (! abilityQuery.equals ("All")) {
					stringArray.add ("%" + abilityQuery + "%");
					if (startzo) {
						where = " ability LIKE ?";
					}
					else {
						where += " AND ability LIKE ? ";
					}
				}
				intent.putExtra ("title", "Skills");
				intent.putExtra ("table", "skills");
				// The itemType sent here matches the one the bookmark button sends for this table.
				intent.putExtra ("itemType", ItemTypes.SKILLS_TYPES);
				intent.putExtra ("like", where);
				intent.putExtra ("string_array", stringArray);
				intent.setClass (SkillSearchActivity.this, ListActivity.class);
				startActivity (intent);
			}
		});

		/* Let the search key on the soft keyboard start the search */
		nameEditText.setOnEditorActionListener (new TextView.OnEditorActionListener() {
			// Only the search action is consumed. Other editor actions return false and keep their
			// default behaviour.
			@Override public boolean onEditorAction (TextView v, int actionId, KeyEvent event) {
				boolean handled = false;
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					/* Clicking the button starts the search */
					searchButton.callOnClick ();
					handled = true;
				}
				return handled;
			}
		});

		/* Bookmarks query */
		final Button bookmarkButton = findViewById (R.id.btnBookmarks);
		// Shows only bookmarked skills, ignoring the name and ability inputs.
		bookmarkButton.setOnClickListener (new View.OnClickListener() {
			@Override public void onClick (View view) {
				/* Get all the data we need */
				String where = "bookmark LIKE ?";
				/* Fill a string array to add input to the query */
				ArrayList<String> stringArray = new ArrayList<> ();
				// "%1%" matches any bookmark value containing the character 1.
				stringArray.add ("%1%");
				 /* Fill the intent for the listActivity and query */
				Intent intent = new Intent ();
				intent.putExtra ("title", "Bookmarks");
				intent.putExtra ("table", "skills");
				intent.putExtra ("itemType", ItemTypes.SKILLS_TYPES);
				intent.putExtra ("like", where);
				intent.putExtra ("string_array", stringArray);
				intent.setClass (SkillSearchActivity.this, ListActivity.class);
				startActivity (intent);
			}
		});
	}
	/**
	 * Returning true allows the options menu to show, although nothing is added to it.
	 */
	@Override public boolean onCreateOptionsMenu (Menu menu) {
		/* No menu items are added */
		return true;
	}
	@Override public boolean onOptionsItemSelected (MenuItem item) {
		switch (item.getItemId ()) {
			// The up arrow enabled in onCreate closes this screen and returns to the one that
			// launched it.
			case android.R.id.home:
				/* Go back by closing this screen */
				finish ();
				return true;
			default:
				return super. onOptionsItemSelected (item);
		}
	}
}
