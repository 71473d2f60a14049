/*
 * Shows a filterable list of database rows chosen by extras on the launching intent, and lets the
 * user open, add, edit, delete or share them. onCreate applies the saved theme, fills an
 * ItemListAdapter through loadItems, then wires the filter box, the add button and row clicks;
 * onResume reloads the list when preference flags say something was edited. A long press starts a
 * contextual action mode: the normal click listener is set aside and replaced by one that toggles
 * selection, and the selected rows are kept in the adapter's selectedPositions list.
 * onDestroyActionMode puts the listener back, restores row colours and clears the selection, so
 * every way of closing the mode goes through it. Delete and share walk the selected positions from
 * highest to lowest.
 */
package com.jalridor.pathfindertwo;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.TypedArray;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.jalridor.pathfindertwo.adapters.ItemListAdapter;
import com.jalridor.pathfindertwo.character.creation.CharacterCreation;
import com.jalridor.pathfindertwo.character.edit.CharacterEdit;
import com.jalridor.pathfindertwo.content.CustomDialog;
import com.jalridor.pathfindertwo.content.ExportHelper;
import com.jalridor.pathfindertwo.content.mPrefs;
import com.jalridor.pathfindertwo.database.handlers.GlobalHandler;
import com.jalridor.pathfindertwo.database.handlers.SearchHandler;
import com.jalridor.pathfindertwo.types.AddButtonTypes;
import com.jalridor.pathfindertwo.types.DbColumnTypes;
import com.jalridor.pathfindertwo.types.ItemTypes;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The type List activity.
 */
public class ListActivity extends AppCompatActivity implements AdapterView.OnItemLongClickListener {

	/**
	 * The Global handler.
	 */
	private GlobalHandler globalHandler;
	/**
	 * Intent that started the activity; its extras choose the query in loadItems, the title and
	 * the kind of add button.
	 */
	private Intent launchIntent;
	private ItemListAdapter itemAdapter;
	private ListView itemListView;
	private EditText filterEditText;
	/**
	 * Created empty in onCreate and handed to each new adapter built by loadItems.
	 */
	private ArrayList<Integer> selectedIds;
	/**
	 * Only loadItems sets this, and only to true, on the character-table path; it makes a row
	 * click open CharacterEdit instead of DetailActivity.
	 */
	private boolean characterSearch = false;
    /**
     * Built in onCreate and also created on demand in loadItems if still null.
     */
    private SearchHandler searchHandler = null;
	/**
	 * Non-null while the contextual action mode is open; onItemLongClick starts the mode only when
	 * this is null, and onDestroyActionMode sets it back to null.
	 */
	private ActionMode actionMode;
	/**
	 * When true, multiSelect first drops the earliest selected row so only one stays selected;
	 * onItemLongClick sets it false, so selections accumulate.
	 */
	private boolean multiSelectMode = false;
	/**
	 * Normal row click listener, held while selection mode swaps in its own listener and restored
	 * in onDestroyActionMode.
	 */
	private AdapterView.OnItemClickListener savedItemClickListener;

	/**
	 * Add button on click, depending on the button type.
	 *
	 * @param button the button
	 * @param map    the map
	 * @param view   the view
	 */
	private void onAddButtonClick(final int button, HashMap map, View view) {
		// The code comes from the "addButton" extra; a code matching none of the three types does
		// nothing.
		if (button == AddButtonTypes.CHARACTER.intValue()) {
			startActivity(new Intent(this, CharacterCreation.class));
		} else if (button == AddButtonTypes.LOCATION.intValue()) {
			// Opens the location dialog with position 0 and false; the edit action later passes
			// true and the row's real position.
			CustomDialog.showLocationDialog(this, itemAdapter, 0, false, map);
		} else if (button == AddButtonTypes.CAMPAIGN.intValue()) {
			startActivity(new Intent(this, EditorActivity.class));
		}
	}

	/**
	 * Click event used when multi selecting.
	 *
	 * @param parent   the parent
	 * @param view     the view
	 * @param position the position
	 * @param id       the id
	 */
	private void onItemClickWhileSelecting(AdapterView<?> parent, View view, int position, long id) {
		// Rows with no "table" value are ignored, so tapping them leaves the selection unchanged.
		if (itemAdapter.getItem(position).get("table") != null) {
			multiSelect(position, view);
		}
	}

	/**
	 * Load items.
	 */
	private void loadItems() {
		// The first branch needs both a "table" extra and the character item type; the second
		// covers search, bookmark, encounter and loot extras, or the character type without a
		// table; everything else goes to the advanced table query.
		int itemType = launchIntent.getIntExtra("itemType", -1);
		ArrayList items = null;
		if (launchIntent.hasExtra("table") && itemType == ItemTypes.CHARACTER_TYPES) {
            // Guards against the handler not being set yet, since onCreate creates it only after
            // some fields are set.
            if (searchHandler == null) {
                searchHandler = new SearchHandler();
            }
            String table = launchIntent.getStringExtra("table");
			characterSearch = true;
            items = searchHandler.getCharacterListData(table, DbColumnTypes.charactersList);
		} else if (launchIntent.hasExtra("searchName") || launchIntent.hasExtra("isBookmarked") || launchIntent.hasExtra("encounters") || launchIntent.hasExtra("goldvalue") || itemType == ItemTypes.CHARACTER_TYPES) {
			if (launchIntent.hasExtra("searchName")) {
				String searchName = launchIntent.getStringExtra("searchName");
				items = globalHandler.searchAll(getApplicationContext(), searchName, false);
			} else if (launchIntent.hasExtra("isBookmarked")) {
				items = globalHandler.searchAll(getApplicationContext(), "", true);
			} else if (launchIntent.hasExtra("encounters") && launchIntent.hasExtra("crminSpinner") && launchIntent.hasExtra("family")) {
				String encounter = launchIntent.getStringExtra("encounters");
				String crminSpinner = launchIntent.getStringExtra("crminSpinner");
				String family = launchIntent.getStringExtra("family");

				if (encounter != null) {
					items = globalHandler.generateEncounter(encounter, crminSpinner, family);
				}
			} else if (launchIntent.hasExtra("goldvalue")) {
				// A missing "goldvalue" extra cannot reach here, so the default of 0 is never used
				// from this path.
				int goldvalue = launchIntent.getIntExtra("goldvalue", 0);
				items = globalHandler.generateLoot(goldvalue);
			}
		} else {
			String table = launchIntent.getStringExtra("table");
			String like = launchIntent.getStringExtra("like");
			ArrayList likeArray = launchIntent.getStringArrayListExtra("string_array");
			items = globalHandler.LoadItemsAdvanced(getApplicationContext(), table, like, likeArray);
		}
		// Each call builds a new adapter; the filter watchers and click listeners read the
		// itemAdapter field when they run, so they pick up the new instance.
		itemAdapter = new ItemListAdapter(this, R.layout.item_search, items, itemType, selectedIds);
		itemListView.setAdapter(itemAdapter);
	}

	/**
	 * Visible rows are returned as live child views; an off-screen position gets a freshly built
	 * adapter view, so colour changes on it are not shown. Example: first visible 10 with 5
	 * children covers 10 to 14, so position 12 gives child 2 and position 20 asks the adapter.
	 */
	public View getViewByPosition(int pos, ListView listView) {
		final int firstListItemPosition = listView.getFirstVisiblePosition();
		final int lastListItemPosition = firstListItemPosition + listView.getChildCount() - 1;

		if (pos < firstListItemPosition || pos > lastListItemPosition) {
			return listView.getAdapter().getView(pos, null, listView);
		} else {
			final int childIndex = pos - firstListItemPosition;
			return listView.getChildAt(childIndex);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.detail_menu, menu);
		return true;
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		// As in onItemClickWhileSelecting, a row without a "table" value (a section title) is not
		// selected; edit, delete and share read the table of every selected row.
		if (itemAdapter.getItem(position).get("table") == null) {
			return false;
		}
		// The mode is started only on the first long press; later long presses just toggle the
		// pressed row.
		if (actionMode == null) {
			this.multiSelectMode = false;
			actionMode = startActionMode(actionModeCallback);
			// The current listener is saved before being replaced, so onDestroyActionMode can put
			// it back.
			savedItemClickListener = itemListView.getOnItemClickListener();
			itemListView.setOnItemClickListener((parent1, view1, position1, id1) -> onItemClickWhileSelecting(parent1, view1, position1, id1));
		}
		multiSelect(position, view);
		return true;
	}

	/**
	 * Multi select.
	 *
	 * @param position the position
	 * @param view     the view
	 */
	public void multiSelect(int position, View view) {
		// In single-select mode the earliest stored position is deselected and its colours
		// restored before the pressed row is handled.
		if (multiSelectMode) {
			if (itemAdapter.selectedPositions.size() > 0) {
				try {
					int pos = itemAdapter.selectedPositions.get(0);
					itemAdapter.selectedPositions.remove(Integer.valueOf(pos));
					itemListView.setItemChecked(pos, false);
					View previousView = getViewByPosition(pos, itemListView);
					// The theme attribute is resolved to a colour resource id, falling back to
					// black for the background and dark gray for the text if the theme lacks it.
					TypedArray a = obtainStyledAttributes(new int[]{R.attr.themedListItem});
					int color = a.getResourceId(0, android.R.color.black);
					a.recycle();
					previousView.setBackgroundColor(getResources().getColor(color));
					TypedArray b = obtainStyledAttributes(new int[]{R.attr.colorPrimaryDark});
					int color2 = b.getResourceId(0, android.R.color.darker_gray);
					b.recycle();
					((TextView) previousView.findViewById(R.id.name)).setTextColor(getResources().getColor(color2));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		// Toggle: a selected row is removed and gets theme colours back; an unselected row is
		// added with the inverse background and black text.
		if (itemAdapter.selectedPositions.contains(position)) {
			try {
				// Integer.valueOf makes this remove(Object) and delete the value; remove(int)
				// would drop whatever sits at that index.
				itemAdapter.selectedPositions.remove(Integer.valueOf(position));
				itemListView.setItemChecked(position, false);
                TypedArray a = obtainStyledAttributes(new int[]{R.attr.themedListItem});
                int color = a.getResourceId(0, android.R.color.black);
                a.recycle();
                view.setBackgroundColor(getResources().getColor(color));
                TypedArray b = obtainStyledAttributes(new int[]{R.attr.colorPrimaryDark});
                int color2 = b.getResourceId(0, android.R.color.darker_gray);
                b.recycle();
				((TextView) view.findViewById(R.id.name)).setTextColor(getResources().getColor(color2));
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			itemAdapter.selectedPositions.add(position);
			try {
				itemListView.setItemChecked(position, true);
                TypedArray a = obtainStyledAttributes(new int[]{R.attr.themedListItemInverse});
                int color = a.getResourceId(0, android.R.color.black);
                a.recycle();
				((TextView) view.findViewById(R.id.name)).setTextColor(getResources().getColor(R.color.black));

                view.setBackgroundColor(getResources().getColor(color));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Finishing the mode runs onDestroyActionMode, which restores the click listener;
		// otherwise the title shows the count, such as "3 selected".
		if (itemAdapter.selectedPositions.size() == 0) {
			actionMode.finish();
		} else {
			if (actionMode != null) {
				actionMode.setTitle(itemAdapter.selectedPositions.size() + " selected");
			}
		}
	}

	/**
	 * Contextual action mode callback used while multi selecting items.
	 */
	ActionMode.Callback actionModeCallback = new ActionMode.Callback() {

		// Called when the action mode is created; startActionMode() was called
		@Override
		public boolean onCreateActionMode(ActionMode mode, Menu menu) {
			// Inflate a menu resource providing context menu items
			MenuInflater inflater = mode.getMenuInflater();
			inflater.inflate(R.menu.context_menu, menu);
			int idEditMenuItem = menu.findItem(R.id.action_edit).getItemId();
			return true;
		}

		// Called each time the action mode is shown. Always called after onCreateActionMode, but
		// may be called multiple times if the mode is invalidated.
		@Override
		public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
			// Returning false tells the framework the menu was not changed.
			return false; // Return false if nothing is done
		}

		// Called when the user selects a contextual menu item
		@Override
		public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
			// The mode only stays open while something is selected, so index 0 exists; edit acts
			// only on this first selected row.
			int position = itemAdapter.selectedPositions.get(0);
			HashMap<String, String> selectedItemMap = itemAdapter.getItem(position);

			switch (item.getItemId()) {
				case R.id.action_del:
					AlertDialog.Builder alert = new AlertDialog.Builder(ListActivity.this);
					alert.setTitle(R.string.confirm);
					alert.setMessage(getString(R.string.areusure));
					// Deletion waits for the positive button; the negative button only closes the
					// mode.
					alert.setPositiveButton(getString(R.string.yes), (dialog, which) -> deleteSelectedItems(mode, dialog, which));
					alert.setNegativeButton(getString(R.string.no), (dialog, which) -> cancelDelete(mode, dialog, which));
					alert.create().show();
					return true;
				case R.id.action_edit:
					// Rows from other tables open EditorActivity with their table, name, text and
					// id; location rows open the location dialog in edit mode at their list
					// position.
					if (selectedItemMap.get("table") != null && !selectedItemMap.get("table").equals("locations")) {
						Intent intent = new Intent(getApplicationContext(), EditorActivity.class);
						intent.putExtra("table", selectedItemMap.get("table"));
						intent.putExtra("name", selectedItemMap.get("name"));
						intent.putExtra("full_text", selectedItemMap.get("full_text"));
						intent.putExtra("id", selectedItemMap.get("id"));
						startActivity(intent);
						mode.finish(); // Action picked, so close the CAB
					} else if (selectedItemMap.get("table").equals("locations")) {
						CustomDialog.showLocationDialog(ListActivity.this, itemAdapter, position, true, selectedItemMap);
						mode.finish();
					}

					return true;
				case R.id.action_share:
					shareJsonFile();
					return true;
				default:
					return false;
			}
		}

		private void shareJsonFile() {
			ExportHelper exportHelper = new ExportHelper();
			File file = null;
			JSONObject fileToShare = new JSONObject();
			JSONArray jsonValues = new JSONArray();
			String newTable = "";
			String tables = null;

			// Consecutive rows from the same table are grouped into one JSONArray; when the table
			// changes, the finished array is stored under the previous table name and that name is
			// added to the list sent in the share text.
			Collections.sort(itemAdapter.selectedPositions,((o1, o2) -> Integer.compare(o1, o2)*-1));
			for (Integer position : itemAdapter.selectedPositions) {
				try {
					HashMap<String, String> selectedItemMap = itemAdapter.getItem(position);
					// Character rows append their full data through getAllCharacterData into the
					// current array and mark the group as "characters".
					if (selectedItemMap.get("table").equals("characters")) {
						jsonValues = globalHandler.getAllCharacterData(Integer.valueOf(selectedItemMap.get("id")), jsonValues);
						newTable = "characters";
					} else {
						// Example: descending positions holding spells, spells, feats store
						// "spells" with two entries when feats is reached; the feats entry is
						// stored after the loop, giving "spells, feats".
						if (!selectedItemMap.get("table").equals(newTable) && !newTable.equals("")) {
							fileToShare.put(newTable, jsonValues);
							jsonValues = new JSONArray();

							if (tables == null) {
								tables = newTable;
							} else {
								tables += ", " + newTable;
							}
						}

						jsonValues.put(exportHelper.prepareJsonExport(selectedItemMap.get("table"), Integer.parseInt(selectedItemMap.get("id"))));
						newTable = selectedItemMap.get("table");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			try {
				// Stores the last open group, which the loop never reaches a table change for.
				if (!newTable.equals("")) {
					fileToShare.put(newTable, jsonValues);
					tables = (tables == null) ? newTable : tables + ", " + newTable;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// A file is written only when at least one group was stored; the chooser shares it as
			// a content URI from the app's FileProvider authority.
			if (fileToShare.length() > 0) {
				file = exportHelper.createJsonFile(ListActivity.this, fileToShare);
			}
			if (file != null) {
				Uri uri = FileProvider.getUriForFile(ListActivity.this, getString(R.string.content_provider), file);
				final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
				emailIntent.setType("text/plain");
				emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, getString(R.string.pathfinder_two_content));
				emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, getString(R.string.extra_text_first_half) + tables + getString(R.string.extra_text_second_half));
				emailIntent.putExtra(Intent.EXTRA_STREAM, uri);
				startActivity(Intent.createChooser(emailIntent, getString(R.string.share_content)));
			}
		}

		private void cancelDelete(ActionMode mode, DialogInterface dialog, int which) {
			dialog.dismiss();
			// Finishing the mode clears the selection through onDestroyActionMode.
			mode.finish(); // Action picked, so close the CAB
		}

		private void deleteSelectedItems(ActionMode mode, DialogInterface dialog, int which) {
			// Descending order means removing a higher position never shifts lower ones still to
			// process. Example: with 2 and 5 selected, 5 goes first and 2 still points at the same
			// row.
			Collections.sort(itemAdapter.selectedPositions,((o1, o2) -> Integer.compare(o1, o2)*-1));
			int count = 0;
			ArrayList<String> notUsedValues = new ArrayList<>();
			for (Integer position : itemAdapter.selectedPositions) {
				String result = null;
				HashMap<String, String> selectedItemMap = itemAdapter.getItem(position);
				// Equipment is checked against the three character link tables in turn; the first
				// non-null result names what uses it and blocks deletion.
				if (selectedItemMap.get("table").equals("equipments")) {
					result = globalHandler.checkRecord(new String[]{"character_items", "item_id", "character_id"}, Integer.valueOf(selectedItemMap.get("id")));
					if (result == null) {
						result = globalHandler.checkRecord(new String[]{"character_weapons", "equipment_id", "character_id"}, Integer.valueOf(selectedItemMap.get("id")));
						if (result == null) {
							result = globalHandler.checkRecord(new String[]{"character_armors", "equipment_id", "character_id"}, Integer.valueOf(selectedItemMap.get("id")));
						}
					}
				} else if (globalHandler.characterSearchTableLink(selectedItemMap.get("table")) != null) {
					result = globalHandler.checkRecord(globalHandler.characterSearchTableLink(selectedItemMap.get("table")), Integer.valueOf(selectedItemMap.get("id")));
				}
				// A null result means no link was found, so the record and its adapter row are
				// removed.
				if (result == null) {
					globalHandler.deleteRecord(selectedItemMap.get("table"), selectedItemMap.get("id"));
					itemAdapter.removeItem(position);
					count++;
				} else {
					// Identical "in use by" lines are added only once.
					if (!notUsedValues.contains(selectedItemMap.get("name") + " in use by " + result)) {
						notUsedValues.add(selectedItemMap.get("name") + " in use by " + result);
					}
				}
			}
			// Any blocked item produces a dialog listing them plus the number deleted; the toast
			// appears only when nothing was blocked and at least one item was deleted.
			if (notUsedValues.size() > 0) {
				StringBuilder message = new StringBuilder("Could not delete the following items: \n ");
				for (String s : notUsedValues) {
					message.append(s).append("\n");
				}
				message.append("\nYou can delete the character linked to this item or update it so the item's in question are not used anymore.");
				if (count > 0) {
					message.append(count).append("\nitem('s) have been deleted.");
				}
				CustomDialog.specialDeleteDialog(ListActivity.this, String.valueOf(message));
			} else {
				if (count > 0) {
					Toast.makeText(ListActivity.this, R.string.successfully_deleted, Toast.LENGTH_SHORT).show();
				}
			}

			// The list is reloaded before the mode closes; closing then recolours and clears the
			// remaining selected positions.
			itemAdapter.reload();
			mode.finish(); // Action picked, so close the CAB
		}

		// Called when the user exits the action mode
		@Override
		public void onDestroyActionMode(ActionMode mode) {
			// Restores normal row clicks that were swapped out when the mode started.
			itemListView.setOnItemClickListener(savedItemClickListener);
			TypedArray a = obtainStyledAttributes(new int[]{R.attr.themedListItem});
			int listTheme = a.getResourceId(0, android.R.color.black);
			a.recycle();
			TypedArray b = obtainStyledAttributes(new int[]{R.attr.colorPrimaryDark});
			int listText = b.getResourceId(0, android.R.color.darker_gray);
			b.recycle();
			// Each still-selected row is reset to theme colours, through getViewByPosition in case
			// it is off screen.
			for (Integer position : itemAdapter.selectedPositions) {
				View view = getViewByPosition(position, itemListView);
				view.setBackgroundColor(getResources().getColor(listTheme));
				((TextView) view.findViewById(R.id.name)).setTextColor(getResources().getColor(listText));
			}
			itemAdapter.selectedPositions.clear();
			actionMode = null;
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// "1" picks the dark theme; any other value, including the default "0", falls to AppTheme.
		// It has to be set before setContentView inflates the layout.
		String theme = mPrefs.getStringPref(ListActivity.this, "pref_theme", "0");
		switch (theme) {
			default:
			case "0":
				setTheme(R.style.AppTheme);
				break;
			case "1":
				setTheme(R.style.AppDarkTheme);
				break;
		}

		setContentView(R.layout.item_listview);

		// Must exist before loadItems, which passes it to the adapter.
		selectedIds = new ArrayList<>();

		itemListView = this.findViewById(R.id.itemList);
		itemListView.setOnItemLongClickListener(this);

		ActionBar actionBar = getSupportActionBar();

		if (actionBar != null) {
			actionBar.setDisplayShowTitleEnabled(true);
			actionBar.setDisplayHomeAsUpEnabled(true);
		}

		filterEditText = this.findViewById(R.id.filter);
		// The intent and both handlers are set before loadItems, which reads all of them.
		launchIntent = getIntent();
		globalHandler = new GlobalHandler();
        searchHandler = new SearchHandler();

		loadItems();
		// A one-element array lets the add-button lambda capture it; it holds an empty map passed
		// to onAddButtonClick.
		final HashMap[] map = {new HashMap()};

		// Falls back to "Search" when the intent gives no title.
		String title = (launchIntent.getStringExtra("title") != null ? (launchIntent.getStringExtra("title")) : "Search");
		setTitle(title);

		// The default of -1 hides the button; the no-results dialog is shown only when there is no
		// add button and the adapter is empty.
		final int button = launchIntent.getIntExtra("addButton", -1);
		FloatingActionButton addBtn = findViewById(R.id.addBtn);
		if (button > -1) {
			addBtn.setVisibility(View.VISIBLE);
			addBtn.setOnClickListener(view -> onAddButtonClick(button, map[0], view));
		} else {
			addBtn.setVisibility(View.GONE);
			if (itemAdapter.getCount() == 0) {
				CustomDialog.showNoResults(this);
			}
		}

		// Each keystroke reruns the adapter's filter on the current text.
		filterEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void afterTextChanged(Editable s) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
										  int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start,
									  int before, int count) {
				itemAdapter.getFilter().filter(s);
			}
		});

		filterEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void afterTextChanged(Editable s) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
										  int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start,
									  int before, int count) {
				itemAdapter.getFilter().filter(s);
			}
		});

		// For character searches the row's id opens CharacterEdit; otherwise the whole row map is
		// sent to DetailActivity.
		itemListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> listView, View view, int position, long id) {
				HashMap<String, String> selectedItemMap = itemAdapter.getItem(position);

				Intent intent = new Intent();
				if (characterSearch) {
					intent.putExtra("characterId", selectedItemMap.get("id"));
					intent.setClass(ListActivity.this, CharacterEdit.class);
					startActivity(intent);
				} else {
					intent.putExtra("item", selectedItemMap);
					intent.setClass(ListActivity.this, DetailActivity.class);
					startActivity(intent);
				}
			}
		});
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Home closes the activity; print shows the adapter's print dialog and then falls through
		// to the superclass.
		switch (item.getItemId()) {
			case android.R.id.home:
				finish();
				return true;
			case R.id.print:
				itemAdapter.showPrintDialog(this);
				break;
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onResume() {
		// The first matching flag wins: ITEM_EDIT reloads and is not reset here,
		// character_edit_back reloads and is reset, and a non-empty bookmarkId only refreshes the
		// current rows.
		if (mPrefs.getBooleanPref(getApplicationContext(), "ITEM_EDIT", false)) {
			loadItems();
		} else if (mPrefs.getBooleanPref(this, "character_edit_back", false)) {
			mPrefs.setBooleanPref(this, "character_edit_back", false);
			loadItems();
		} else if (!mPrefs.getStringPref(this, "bookmarkId", "").equals("")) {
			itemAdapter.notifyDataSetChanged();
		}

		super.onResume();
	}
}
