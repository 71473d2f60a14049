/*
 * Builds a search screen for the monsters table: onCreate applies the saved theme, fills six
 * spinners with distinct column values from GlobalHandler, and wires up two buttons. The search
 * button turns the name text and each spinner not set to "All" into a WHERE clause with ?
 * placeholders and a parallel argument list. It passes both to ListActivity in an Intent along
 * with the table, title and monster item type. The bookmarks button sends a fixed clause. The
 * spinners are filled from DbColumnTypes constants, while the WHERE clause spells its column names
 * out as literals, so a renamed column has to change in both places.
 */
package com.jalridor.pathfindertwo.search;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.jalridor.pathfindertwo.ListActivity;
import com.jalridor.pathfindertwo.R;
import com.jalridor.pathfindertwo.content.mPrefs;
import com.jalridor.pathfindertwo.database.handlers.GlobalHandler;
import com.jalridor.pathfindertwo.types.DbColumnTypes;
import com.jalridor.pathfindertwo.types.ItemTypes;

import java.util.ArrayList;

public class MonsterSearchActivity extends AppCompatActivity {
	/**
	 * Kept as a field so the search listener reads the text present at click time.
	 */
	private EditText nameEditText;

	@Override protected void onCreate (Bundle savedInstanceState) {
		super.onCreate (savedInstanceState);
		/* -------------------------------------------------------------------------------------------------------------
		 * Preferences
		 * Checking which theme is set
		 * ---------------------------------------------------------------------------------------------------------*/
		String themePref = mPrefs.getStringPref( this, "pref_theme", "0");
		// The theme is applied before setContentView so the inflated views use it; any value other
		// than "1" gives the light theme.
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
		setContentView (R.layout.activity_search_monster);
		setTitle (R.string.search_monster);

		/* Add a return button */
		ActionBar actionBar = getSupportActionBar ();
		// Without an action bar there is no up button to enable, so this is skipped when
		// getSupportActionBar returns null.
		if (actionBar != null) {
			actionBar.setDisplayShowTitleEnabled (true);
			actionBar.setDisplayHomeAsUpEnabled (true);
		}


		/* -------------------------------------------------------------------------------------------------------------
		 * Database query to fill spinners.
		 * ---------------------------------------------------------------------------------------------------------*/
		GlobalHandler db = new GlobalHandler();
		/* Get the distinct rarity of monsters */
		String rarity;
		rarity = (DbColumnTypes. RARITY);
		// The same column is passed as both arguments; the returned strings become the rarity
		// spinner entries in the order given.
		String[] rarities_distinct = db.selectDistinctName ("monsters", rarity, rarity);
		Spinner raritySpinner = findViewById (R.id.raritySpinner);
		ArrayAdapter<String> rarityAdapter = new ArrayAdapter<> (this, android.R.layout.simple_spinner_item, rarities_distinct);
		rarityAdapter.setDropDownViewResource (android.R.layout.simple_spinner_dropdown_item);
		raritySpinner.setAdapter (rarityAdapter);
		/* Get the distinct family of monsters */
		String family;
		family = (DbColumnTypes.FAMILY);
		String[] families_distinct = db.selectDistinctName ("monsters", family, family);
		Spinner familySpinner = findViewById (R.id.familySpinner);
		ArrayAdapter<String> familyAdapter = new ArrayAdapter<> (this, android.R.layout.simple_spinner_item, families_distinct);
		familyAdapter.setDropDownViewResource (android.R.layout.simple_spinner_dropdown_item);
		familySpinner.setAdapter (familyAdapter);
		/* Get the distinct type of monsters */
		String type;
		type = (DbColumnTypes.TYPE);
		String[] types_distinct = db.selectDistinctName ("monsters", type, type);
		Spinner typeSpinner = findViewById (R.id.typeSpinner);
		ArrayAdapter<String> typeAdapter = new ArrayAdapter<> (this, android.R.layout.simple_spinner_item, types_distinct);
		typeAdapter.setDropDownViewResource (android.R.layout.simple_spinner_dropdown_item);
		typeSpinner.setAdapter (typeAdapter);
		/* Get the distinct size of monsters */
		String size;
		size = (DbColumnTypes. SIZE);
		String[] sizes_distinct = db.selectDistinctName ("monsters", size, size);
		Spinner sizeSpinner = findViewById (R.id.sizeSpinner);
		ArrayAdapter<String> sizeAdapter = new ArrayAdapter<> (this, android.R.layout.simple_spinner_item, sizes_distinct);
		sizeAdapter.setDropDownViewResource (android.R.layout.simple_spinner_dropdown_item);
		sizeSpinner.setAdapter (sizeAdapter);
		/* Get the distinct levels of monsters */
		String level;
		// The level spinner is filled from the CR column, and its filter below tests cr, so the
		// two names must stay in step.
		level = (DbColumnTypes. CR);
		String[] levels_distinct = db.selectDistinctName ("monsters", level, level);
		Spinner levelSpinner = findViewById (R.id.levelSpinner);
		ArrayAdapter<String> levelAdapter = new ArrayAdapter<> (this, android.R.layout.simple_spinner_item, levels_distinct);
		levelAdapter.setDropDownViewResource (android.R.layout.simple_spinner_dropdown_item);
		levelSpinner.setAdapter (levelAdapter);
		/* Get the distinct sources of monsters */
		String source;
		source = (DbColumnTypes.SOURCE);
		// Sources use selectDistinctSources rather than selectDistinctName; the result feeds its
		// spinner the same way.
		String[] sources_distinct = db.selectDistinctSources ("monsters", source, source);
		Spinner sourceSpinner = findViewById (R.id.sourceSpinner);
		ArrayAdapter<String> sourceAdapter = new ArrayAdapter<> (this, android.R.layout.simple_spinner_item, sources_distinct);
		sourceAdapter.setDropDownViewResource (android.R.layout.simple_spinner_dropdown_item);
		sourceSpinner.setAdapter (sourceAdapter);


		/* -------------------------------------------------------------------------------------------------------------
		 * Search and bookmark buttons
		 * ---------------------------------------------------------------------------------------------------------*/
		nameEditText = findViewById (R.id.editName);
		final Button searchButton = findViewById (R.id.btnSearch);
		searchButton.setOnClickListener (new View.OnClickListener() {
			@Override public void onClick (View view) {
				/* Get all the data we need */
				String where = "" ;
				// True while where is empty; each filter uses it to decide whether its condition
				// starts the clause or is appended after " AND ".
				boolean startzo = true;
				Intent intent = new Intent ();
				/* Fill a string array to add input to the query */
				ArrayList<String> stringArray = new ArrayList<> ();
				String nameQuery = nameEditText.getText ().toString ();
				if (nameQuery.length () != 0) {
					// The % on both sides lets LIKE match the typed text anywhere in the name.
					stringArray.add ("%" + nameQuery + "%");
					where = "name LIKE ?";
					startzo = false;
				}
				/* Get the value of the spinners */
				/* Get the value of the type spinner */
				String typeQuery = typeSpinner.getSelectedItem ().toString ();
				// A spinner on "All" adds no condition and no argument; if nothing is chosen,
				// where stays "" and stringArray stays empty.
				if (! typeQuery.equals ("All")) {
					stringArray.add ("%" + typeQuery + "%");
					// A first condition that comes from a spinner replaces the empty where, so it
					// carries a leading space instead of an AND.
					if (startzo) {
						where = " type LIKE ?";
						startzo = false;
					}
					else {
						where += " AND type LIKE ? ";
					}
				}
				/* Get the value of the rarity spinner */
				String rarityQuery = raritySpinner.getSelectedItem ().toString ();
				if (! rarityQuery.equals ("All")) {
					// Rarity and cr are added without % wildcards, so their LIKE matches only the
					// whole stored value, while type, family, size and source match anywhere.
					stringArray.add (rarityQuery);
					if (startzo) {
						where = " rarity LIKE ?  ";
						startzo = false;
					}
					else {
						where += " AND rarity LIKE ? ";
					}
				}
				/* Get the value of the family spinner */
				String familyQuery = familySpinner.getSelectedItem ().toString ();
				if (! familyQuery.equals ("All")) {
					stringArray.add ("%" + familyQuery + "%");
					if (startzo) {
						where = " family LIKE ?  ";
						startzo = false;
					}
					else {
						where += " AND family LIKE ? ";
					}
				}
				/* Get the value of the size spinner */
				String sizeQuery = sizeSpinner.getSelectedItem ().toString ();
				if (! sizeQuery.equals ("All")) {
					// Each argument is appended in the same order as its ? placeholder, so moving
					// a block must move both. For example, name "wolf" with size "Large" gives
					// where "name LIKE ? AND size LIKE ? " and stringArray ["%wolf%", "%Large%"].
					stringArray.add ("%" + sizeQuery + "%");
					if (startzo) {
						where = " size LIKE ?";
						startzo = false;
					}
					else {
						where += " AND size LIKE ? ";
					}
				}
				/* Get the value of the level spinner */
				String levelQuery = levelSpinner.getSelectedItem ().toString ();
				if (! levelQuery.equals ("All")) {
					stringArray.add (levelQuery);
					if (startzo) {
						where = " cr LIKE ?";
						startzo = false;
					}
					else {
						where += " AND cr LIKE ? ";
					}
				}
				/* Get the value of the source spinner */
				String sourceQuery = sourceSpinner.getSelectedItem ().toString ();
				if (! sourceQuery.equals ("All")) {
					stringArray.add ("%" + sourceQuery + "%");
					if (startzo) {
						where = " source LIKE ?";
						startzo = false;
					}
					else {
						where += " AND source LIKE ? ";
					}
				}
				/* Fill the intent for the listActivity and query */
				intent.putExtra ("title", "Monsters");
				intent.putExtra ("table", "monsters");
				intent.putExtra ("itemType", ItemTypes.MONSTERTYPES);
				// The clause goes under "like" and its arguments under "string_array", next to the
				// table and item type that choose what ListActivity shows.
				intent.putExtra ("like", where);
				intent.putExtra ("string_array", stringArray);
				intent.setClass (MonsterSearchActivity.this, ListActivity.class);
				startActivity (intent);
			}
		});

		/* Bookmarks query */
		final Button bookmarkButton = findViewById (R.id.btnBookmarks);
		// Lists bookmarked monsters with a fixed clause and argument, ignoring the name field and
		// spinners.
		bookmarkButton.setOnClickListener (new View. OnClickListener() {
			@Override public void onClick (View view) {
				/* Get all the data we need */
				String where = "bookmark LIKE ?";
                /* Fill a string array to add input to the query */
				ArrayList<String> stringArray = new ArrayList<>();
				// "%1%" matches any bookmark value containing a 1.
				stringArray. add ("%1%");
				 /* Fill the intent for the listActivity and query */
				Intent intent = new Intent ();
				intent.putExtra ("title", "Bookmarks");
				intent.putExtra ("table", "monsters");
				intent.putExtra ("itemType", ItemTypes.MONSTERTYPES);
				intent.putExtra ("like", where);
				intent.putExtra ("string_array", stringArray);
				intent.setClass (MonsterSearchActivity.this, ListActivity.class);
				startActivity (intent);
			}
		});
	}
	/**
	 * Returning true lets the options menu show even though it stays empty.
	 */
	@Override public boolean onCreateOptionsMenu (Menu menu) {
		/* No menu items are added */
		return true;
	}
	/**
	 * The home id belongs to the up arrow enabled in onCreate; finishing closes this screen, and
	 * other items go to the default handling.
	 */
	@Override public boolean onOptionsItemSelected (MenuItem item) {
		switch (item. getItemId ()) {
			case android.R.id.home:
				/* Go back by closing this screen */
				finish ();
				return true;
			default:
				return super. onOptionsItemSelected (item);
		}
	}

}
