/*
 * Builds a dungeon map screen: three sliders set the map size, maximum room size and room count,
 * and the generate button copies their values, with fixed offsets added, into the DungeonGenerator
 * canvas. After drawing a new map, it fills an expandable list with random loot for each room the
 * canvas reports. The loot budget comes from a gold field or, when one is chosen, an
 * encounter-level spinner, and is passed to GlobalHandler.generateLoot. Once write-storage
 * permission is granted, the save button writes the canvas bitmap to a PNG in app storage and to
 * the media library on a background thread, then offers it to other apps through a chooser.
 */
package com.jalridor.pathfindertwo.dmtools;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.jalridor.pathfindertwo.R;
import com.jalridor.pathfindertwo.adapters.GroupChildAdapter;
import com.jalridor.pathfindertwo.content.DungeonGenerator;
import com.jalridor.pathfindertwo.content.mPrefs;
import com.jalridor.pathfindertwo.database.handlers.GlobalHandler;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DungeonActivity extends AppCompatActivity {

    /** Canvas. */
    private DungeonGenerator canvas;
    /**
     * Supplies the random loot lists; it is created in onCreate before any button can call
     * generateLootPerRoom.
     */
    private GlobalHandler globalHandler;

    /** Labels for the sliders. */
    private TextView roomSizeLabel, maxRoomsLabel, mapSizeLabel;

    /** SeekBars. */
    private SeekBar mapSizeBar, maxSizeBar, maxRoomsBar;

    /** ExpandableListView for loot. */
    private ExpandableListView lootList;

    /**
     * Called after each map generation with the canvas's room count. It builds one expandable
     * group per room and replaces the list's adapter, so earlier loot is discarded; with zero
     * rooms the list ends up empty.
     */
    public void generateLootPerRoom(int rooms) {
        EditText goldText = findViewById(R.id.editGold);
        // This is the budget used when the gold field is empty and the spinner shows "-".
        int maxValue = 100000;

        //Calculate loot value per room.
        try {
            // An empty field keeps the default, and any other text must parse as an int.
            if(!goldText.getText().toString().equals(""))
                maxValue = Integer.parseInt(goldText.getText().toString());
        } catch (NumberFormatException e) {
            // Non-numeric or out-of-range text shows a toast and returns before the list is
            // touched, so the previous loot stays on screen.
            Toast.makeText(this, R.string.fillingold, Toast.LENGTH_SHORT).show();
            return;
        }

        Spinner elSpinner = findViewById(R.id.spinnerEL);
        String selected = elSpinner.getSelectedItem().toString();


        // A chosen level from "1" to "20" overrides any typed gold value, and only "-" keeps it.
        // For example, gold "500" with level "-" gives 500, while the same gold with level "5"
        // gives 1600.
        switch (selected) {
            case "1":
                maxValue = 300;
                break;
            case "2":
                maxValue = 600;
                break;
            case "3":
                maxValue = 900;
                break;
            case "4":
                maxValue = 1200;
                break;
            case "5":
                maxValue = 1600;
                break;
            case "6":
                maxValue = 2000;
                break;
            case "7":
                maxValue = 2600;
                break;
            case "8":
                maxValue = 3400;
                break;
            case "9":
                maxValue = 4500;
                break;
            case "10":
                maxValue = 5800;
                break;
            case "11":
                maxValue = 7500;
                break;
            case "12":
                maxValue = 9800;
                break;
            case "13":
                maxValue = 13000;
                break;
            case "14":
                maxValue = 17000;
                break;
            case "15":
                maxValue = 22000;
                break;
            case "16":
                maxValue = 28000;
                break;
            case "17":
                maxValue = 36000;
                break;
            case "18":
                maxValue = 47000;
                break;
            case "19":
                maxValue = 61000;
                break;
            case "20":
                maxValue = 80000;
                break;
        }

        //create a list to place items in
        List<String> lootTypes = new ArrayList<>();

        // LinkedHashMap keeps the rooms in insertion order to match lootTypes. The header string
        // is built the same way for both, so each group label pairs with its item names.
        Map<String, ArrayList<String>> map = new LinkedHashMap<>();

        for (int index = 0; index < rooms; index++) {
            lootTypes.add("Loot in room " + (index + 1) + ":");
            // Each room makes its own call with the full maxValue budget, and only the "name"
            // entry of each returned row is kept for display.
            ArrayList<HashMap<String, String>> listItems = globalHandler.generateLoot(maxValue);
            ArrayList<String> itemNames = new ArrayList<>();

            for (int index2 = 0; index2 < listItems.size(); index2++) {
                itemNames.add(listItems.get(index2).get("name"));
            }

            map.put("Loot in room " + (index + 1) + ":", itemNames);

        }

        GroupChildAdapter adapter = new GroupChildAdapter(this, lootTypes, map);
        lootList.setAdapter(adapter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //Set theme
        String theme = mPrefs.getStringPref(this, "pref_theme", "0");
        // The theme must be set before setContentView. "1" picks the dark style, and anything else
        // picks the light one.
        switch (theme) {
            case "1":
                setTheme(R.style.AppDarkTheme);
                break;
            default:
                setTheme(R.style.AppTheme);
                break;

        }

        setContentView(R.layout.activity_dungeon);
        setTitle(R.string.dungeontool);

        ActionBar ab = getSupportActionBar();
        if(ab != null) {
            ab.setDisplayShowTitleEnabled(true);
            ab.setDisplayHomeAsUpEnabled(true);
        }

        globalHandler = new GlobalHandler();

        canvas = findViewById(R.id.dungeon_canvas);
        lootList = findViewById(R.id.lootList);
        // This is posted so it runs after the first layout pass, when canvas.getWidth() is known.
        // The height becomes the smaller of that width and the container's declared height, and
        // postInvalidate redraws the canvas at the new size.
        canvas.post(new Runnable() {
            @Override
            public void run() {
                LinearLayout layout = findViewById(R.id.scrollView1);
                ViewGroup.LayoutParams layoutParams = layout.getLayoutParams();
                ViewGroup.LayoutParams params = canvas.getLayoutParams();
                params.height = Math.min(canvas.getWidth(), layoutParams.height);
                canvas.setLayoutParams(params);
                canvas.postInvalidate();
            }
        });

        Button generateButton = findViewById(R.id.btnDungeon);
        generateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // These offsets must match the ones in the slider labels below. With every slider
                // at 0, the canvas gets mapSize 10, maxSize 5 and roomCount 2.
                canvas.mapSize = mapSizeBar.getProgress() + 10;
                canvas.maxSize = maxSizeBar.getProgress() + 5;
                canvas.roomCount = maxRoomsBar.getProgress() + 2;
                canvas.Generate(0);
                // Loot is generated after Generate and uses the canvas's getRooms() rather than
                // the roomCount set just above.
                generateLootPerRoom(canvas.getRooms());
            }
        });

        Button saveImage = findViewById(R.id.btnSaveImage);
        saveImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Check permission, create shareable image
                int permissionCheck = ContextCompat.checkSelfPermission(DungeonActivity.this,
                        android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
                // Without the permission, the request is made and the click ends without saving.
                // Request code 112 is matched in onRequestPermissionsResult.
                boolean hasWriteStorage = permissionCheck == PackageManager.PERMISSION_GRANTED;

                if(!hasWriteStorage) {
                    ActivityCompat.requestPermissions(DungeonActivity.this, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 112);
                    return;
                }

                // Generate the image file.
                // Show that we are saving image
                final ProgressDialog dialog =
                        ProgressDialog.show(DungeonActivity.this, "",
                                getString(R.string.saving_image));
                // The file and media-library writes run off the UI thread, and the progress dialog
                // shown above stays up until this thread finishes or fails.
                new Thread() {
                    @Override
                    public void run() {
                        try {
                            //Save bitmap to app storage
                            File f = new File(getApplicationContext().getFilesDir().getAbsolutePath() + "/" + "pf2");
                            // The pf2 folder in the app's private files directory is created on
                            // the first save, and each later save writes over the same
                            // DungeonMap.png.
                            if (!f.exists()) {
                                f.mkdirs();
                            }
                            File newFile = new File(f, "DungeonMap.png");
                            if(!newFile.exists()) {
                                newFile.createNewFile();
                            }

                            FileOutputStream stream = new FileOutputStream(newFile);
                            // PNG is lossless, so the quality value of 100 has no effect on the
                            // output.
                            canvas.mBitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);

                            stream.close();

                            // A second copy goes into the shared media library, and the content
                            // URI string it returns is what the chooser hands to other apps.
                            String savedImageUri = MediaStore.Images.Media.insertImage(getContentResolver(), canvas.mBitmap,
                                    getString(R.string.dungeon_map),
                                    getString(R.string.generated_by_complete_reference));
                            // Dismissing the dialog and starting the chooser touch the UI, so they
                            // are posted back to the main thread.
                            DungeonActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    dialog.dismiss();
                                    // Any exception while parsing the URI or starting the chooser
                                    // ends in a toast instead of a crash.
                                    try {
                                        // The URI is sent both as the data, with an image MIME
                                        // type, and as EXTRA_STREAM, and createChooser lets the
                                        // user pick the receiving app.
                                        Intent exportIntent = new Intent(Intent.ACTION_VIEW);
                                        Uri imageFile = Uri.parse(savedImageUri);
                                        exportIntent.putExtra(Intent.EXTRA_STREAM, imageFile);

                                        exportIntent.setDataAndType(imageFile, "image/*");

                                        startActivity(Intent.createChooser(exportIntent,
                                                getString(R.string.exporting_map)));
                                    }catch(Exception e) {
                                        e.printStackTrace();
                                        Toast.makeText(getApplicationContext(), R.string.could_not_save_to_media_library, Toast.LENGTH_LONG).show();
                                    }
                                }
                            });

                        } catch(Exception e) {
                            // A failure in the file or media writes only closes the dialog and
                            // prints the stack trace, with no message shown to the user.
                            dialog.dismiss();
                            e.printStackTrace();
                        }
                    }
                }.start();
            }
        });

        roomSizeLabel = findViewById(R.id.textViewRoomSize);
        maxRoomsLabel = findViewById(R.id.textViewMaxRooms);
        mapSizeLabel = findViewById(R.id.textViewMapSize);

        maxSizeBar = findViewById(R.id.sbMaxSize);
        maxRoomsBar = findViewById(R.id.sbMaxRooms);
        mapSizeBar = findViewById(R.id.sbMapSize);

        // Each label adds the same offset that the generate button applies, so the number shown is
        // the value the canvas receives; for example, map progress 15 shows and generates 25.
        mapSizeBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                mapSizeLabel.setText(getString(R.string.map_size) + " " + (progress + 10));
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        maxSizeBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                roomSizeLabel.setText(getString(R.string.max_room_size) + " " + (progress + 5));
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        maxRoomsBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                maxRoomsLabel.setText(getString(R.string.max_number_rooms) + " " + (progress + 2));
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });



        // Index 0 holds "-" and indices 1 to 20 hold "1" through "20", which are the exact strings
        // generateLootPerRoom switches on.
        String[] ratings = new String[21];
        for (int index = 0; index < 21; index++) {
            ratings[index] = "" + index;
        }
        ratings[0] = "-";
        Spinner elSpinner      =   findViewById(R.id.spinnerEL);
        ArrayAdapter<String> ratingAdapter=new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item, ratings);
        ratingAdapter.setDropDownViewResource( android.R.layout.simple_spinner_dropdown_item );
        elSpinner.setAdapter(ratingAdapter);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();


    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without adding any items to the menu.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        int id  =   item.getItemId();

        // handle back button
        if (id == android.R.id.home) {
            // The up arrow closes this screen, and other items go to the default handling.
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // 112 is the request code sent by the save button. A grant only shows a toast and does not
        // save, so the save button must be pressed again.
        if(requestCode == 112) {
            if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(this, R.string.can_now_export_images, Toast.LENGTH_LONG).show();
            } else {
                //Inform user, that sharing images is not allowed.
                Toast.makeText(this, R.string.not_allowed_to_storage, Toast.LENGTH_LONG).show();
            }
        }
    }
}
