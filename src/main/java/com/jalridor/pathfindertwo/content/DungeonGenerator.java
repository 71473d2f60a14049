package com.jalridor.pathfindertwo.content;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import androidx.core.content.res.ResourcesCompat;

import com.jalridor.pathfindertwo.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * View that generates a random dungeon map and displays it with panning and pinch zoom.
 */
public class DungeonGenerator extends View {

    /**Constants**/
    private static int PAN_MODE = 1, ZOOM_MODE = 2, TOUCH_IDLE = 0;
    /**
     * The tile values are what fill tiles[][]; drawMap and the wall pass compare against them, so
     * they must stay distinct.
     */
    private static int TILE_EMPTY = 0, TILE_FLOOR = 1, TILE_WALL = 2, TILE_DOOR = 3;
    private static float MIN_SCALE = 1.0f, MAX_SCALE= 5.0f;
    private int touchMode;
    private float tileSize;

    /** Canvas Variables**/
    private Canvas canvas;
    public Bitmap mBitmap;
    private float scale = 1.0f, touchDownX = 0f, touchDownY = 0f;
    private float offsetX = 0f, offsetY = 0f, savedOffsetX = 0f, savedOffsetY=0f;
    private boolean isDragging;
    private Random random = null;
    private ScaleGestureDetector scaleDetector = new ScaleGestureDetector(getContext(), new ScaleListener());
    public int width, height;

    /** Drawer objects **/
    private Paint gridPaint = new Paint();
    private final Paint emptyPaint;
    private Paint wallPaint;
    private final Paint labelPaint;
    private Paint floorPaint;
    private Paint outlinePaint;

    /** Room variables **/
    public int mapSize = 20;
    public int roomCount = 10;
    private int minRoomSize = 5;
    public int maxSize = 10;
    private List<Room> rooms;
    private int retryCount = 0;

    /** Map **/
    private int[][] tiles;

    public DungeonGenerator(Context context, AttributeSet attrs) {
        super(context,attrs);
        gridPaint.setAntiAlias(true);
        gridPaint.setColor(Color.parseColor("#000000"));
        gridPaint.setStyle(Paint.Style.STROKE);
        gridPaint.setStrokeWidth(0.5f);
        emptyPaint = new Paint();
        emptyPaint.setAntiAlias(true);
        emptyPaint.setColor(Color.parseColor("#FFFFFF"));
        emptyPaint.setStyle(Paint.Style.FILL);

        wallPaint = new Paint();
        wallPaint.setAntiAlias(true);
        wallPaint.setColor(Color.parseColor("#B53F51"));
        wallPaint.setStyle(Paint.Style.FILL);

        floorPaint = new Paint();
        floorPaint.setAntiAlias(true);
        floorPaint.setColor(Color.parseColor("#FFEEEE"));
        floorPaint.setStyle(Paint.Style.FILL);

        outlinePaint = new Paint();
        outlinePaint.setAntiAlias(true);
        outlinePaint.setColor(Color.parseColor("#AA2222"));
        outlinePaint.setStyle(Paint.Style.STROKE);

        labelPaint = new Paint();
        labelPaint.setStyle(Paint.Style.FILL);
        labelPaint.setColor(Color.parseColor("#000000"));
        labelPaint.setTextSize(20f);
        wallPaint.setTextSize(40f);

    }

    /**
     * Determines if the room object overlaps with other rooms. To keep things readable from the map
     * we add a little bit of padding.
     * @param room the room that is currently focused.
     * @param max the index of the room that is skipped in the check.
     * @return true or false
     */
    private boolean overlaps(Room room, int max) {
        for (int i = 0; i < rooms.size(); i++) {
            // The room at index max is skipped so a room already in the list is not tested against
            // itself. While placing, max is the index the new room would take.
            if (i != max) {
                Room other = rooms.get(i);

                // The rectangles are grown by 2 on each side, and the edges compare with >= and
                // <=. Rooms therefore need a gap of more than 2 tiles, leaving space for the walls
                // and a corridor.
                if (room.x + room.width >= other.x - 2 && room.x <= other.x + other.width + 2) {
                    if (room.y + room.height >= other.y - 2 && room.y <= other.y + other.height + 2) {
                        return true;
                    }
                }
            }
        }

        return false;
    }

    /**
     * Rather self explenatory, this thing draws up the map so we can use it.
     */
    private void drawMap() {
        canvas.drawColor(Color.WHITE);
        for (int y = 0; y <  mapSize; y++) {
            for (int x = 0; x <  mapSize; x++) {
                if (tiles[x][y] == TILE_EMPTY) {
                    canvas.drawRect(x * tileSize, y * tileSize, x * tileSize + tileSize, y * tileSize + tileSize, emptyPaint);
                } else if (tiles[x][y] == TILE_FLOOR) {
                    canvas.drawRect(x * tileSize, y * tileSize, x * tileSize + tileSize, y * tileSize + tileSize, floorPaint);
                } else if (tiles[x][y] == TILE_WALL) {
                    canvas.drawRect(x * tileSize, y * tileSize, x * tileSize + tileSize, y * tileSize + tileSize, wallPaint);
                } else if (tiles[x][y] == TILE_DOOR) {
                    Drawable drawable =  ResourcesCompat.getDrawable(getResources(),R.mipmap.ic_locked_door,null);
                    drawable.setBounds((int)(x * tileSize), (int)(y * tileSize), (int)(x * tileSize + tileSize), (int)(y * tileSize + tileSize));
                    drawable.draw(canvas);
                }
            }
        }

        for (int y = 0; y <  mapSize; y++) {
            canvas.drawLine(0 ,y * tileSize, mapSize * tileSize, y * tileSize + 1, gridPaint);
        }
        for (int x = 0; x <  mapSize; x++) {
            canvas.drawLine(x * tileSize , 0, x * tileSize + 1, mapSize * tileSize, gridPaint);
        }
        for(int i = 0; i < rooms.size(); i++){
            canvas.drawText(""+(i+1), (rooms.get(i).x+0.2f)*tileSize, (rooms.get(i).y+0.9f)*tileSize, labelPaint);
        }

    }

    /**
     * Method to find the nearest room and set the begin and end points for our corridor.
     * @param a the room we want to find the nearest room for.
     * @param startIndex the index and if it reaches this index reset to start
     * @return the closest room.
     */
    private Room findNearestRoom(Room a, int startIndex) {
        if (startIndex == rooms.size()) {
            startIndex = 0;
        }

        Room current = new Room();
        current.x = a.x + a.width/2;
        current.y = a.y + a.height/2;

        Room closest = null;
        // The start value 1000 is an upper bound on distance, so on a normal map the first
        // candidate always replaces it.
        int closestDist = 1000;

        // The search only looks at rooms from startIndex on, not the whole list. If no later room
        // is found, null is returned.
        for (int i = startIndex; i < rooms.size(); i++) {
            Room b = rooms.get(i);

            if (b == a) {
                continue;
            }

            Room other = new Room();
            other.x = b.x + b.width/2;
            other.y = b.y + b.height/2;

            // The distance is the gap between the two edges on whichever axis is smaller. For
            // example, centres 10 apart in x with widths 4 and 6 give 10-2-3 = 5. The result can
            // be negative when the rooms line up on that axis.
            int dist = Math.min(Math.abs(current.x - other.x) - a.width/2 - b.width/2, Math.abs(current.y - other.y) - a.height/2 - b.height/2);
            if (dist < closestDist) {
                closestDist = dist;
                closest = b;
            }
        }

        return closest;
    }

    /**
     * Moves every room step by step towards the first room until it would overlap another room,
     * then puts it back at its last free position. This is repeated 10 times.
     */
    private void squashRooms() {
        for (int t = 0; t < 10; t++) {
            Room a = rooms.get(0);
            for (int i = 1; i < rooms.size(); i++) {
                Room b = rooms.get(i);
                Room c;
                // c keeps the position from before this step. The room moves one tile per loop
                // toward room 0 until it overlaps something. The step that caused the overlap is
                // then undone below.
                do {
                    c = new Room();
                    c.x = b.x;
                    c.y = b.y;
                    if (b.x > a.x) {
                        b.x--;
                    }
                    if (b.x + b.width < a.x) {
                        b.x++;
                    }
                    if (b.y > a.y) {
                        b.y--;
                    }
                    if (b.y + b.height < a.y) {
                        b.y++;
                    }
                } while (!overlaps(b, i));
                // Put the room back on the last position that did not overlap.
                b.x = c.x;
                b.y = c.y;
            }
        }
    }

    private void resetGrid() {
        // A fresh array is made on every call, so a change to mapSize takes effect here. The loop
        // below just states the zero default.
        tiles = new int[mapSize][mapSize];

        for (int x = 0; x <  mapSize; x++) {
            for (int y = 0; y <  mapSize; y++) {
                tiles[x][y] = TILE_EMPTY;
            }
        }

        if (rooms != null) {
            rooms.clear();
        }
    }

    /**
     * This method should de called whenever the UI wants to regenerate the map. Does a lot of
     * calculating and then presents the result to the canvas.
     * @param seed give the seeds as passed from the view. If not needed simply parse 0.
     */
    public void Generate(long seed){
        if(mBitmap != null && canvas !=null){
            // The tile size uses the shorter side of the bitmap so the square map fits. For
            // example, 1080x1920 with mapSize 20 gives 54 px tiles.
            if(mBitmap.getScaledWidth(canvas)<mBitmap.getScaledHeight(canvas)) {
                tileSize = (float) mBitmap.getScaledWidth(canvas)/ mapSize;
            } else{
                tileSize = (float) mBitmap.getScaledHeight(canvas)/ mapSize;
            }
        }

        //There can never be a room bigger than the mapsize - 2 (1 for each side).
        maxSize = Math.min(maxSize, mapSize - 2);
        //If the maxSize is much bigger than the minRoomSize set a reasonable bottom limit.
        minRoomSize = Math.max(maxSize-10,3);
        //Reset the generator if its been previously used.
        resetGrid();

        //Create a new list for rooms.
        rooms = new ArrayList<Room>();

        //Instantiate our random number generator.
        if(random == null){
            random = new Random();
        }
        //If we need to seed the random generator do so.
        if(seed != 0){
            random.setSeed(seed);
        }

        for (int i = 0; i < roomCount; i++) {
            //Create a new room and set its place and size at random.
            Room room = new Room();
            // Positions start at 1, so column and row 0 stay free for walls. Max(...,1) keeps
            // nextInt's bound positive.
            room.x = random.nextInt(Math.max( mapSize - maxSize - 1, 1)) + 1;
            room.y = random.nextInt(Math.max( mapSize - maxSize - 1, 1)) + 1;
            // nextInt needs a positive bound, so maxSize has to be larger than minRoomSize. The
            // widths range over [minRoomSize, maxSize-1].
            room.width = minRoomSize + random.nextInt(maxSize - minRoomSize);
            room.height = minRoomSize + random.nextInt(maxSize - minRoomSize);

            //If we are unable to place the room we got a problem. We have to decrease the number of
            //rooms to keep ourselves within limits.
            if (overlaps(room, i)) {
                // A failed placement retries the same index. After 100 failures the target
                // roomCount field itself shrinks, so later calls ask for fewer rooms.
                i--;
                retryCount++;
                if (retryCount > 100) {
                    retryCount = 0;
                    roomCount--;
                }
            } else {
                //The room fits: shrink it by one and keep it.
                room.width--;
                room.height--;
                rooms.add(room);
            }
        }

        //Move the rooms closer together.
        Log.v("Dungeon", "Squashing rooms");
        squashRooms();

        //Mark the room tiles as floor.
        for (int i = 0; i < rooms.size(); i++) {
            Room room = rooms.get(i);
            for (int x = room.x; x < room.x + room.width; x++) {
                for (int y = room.y; y < room.y + room.height; y++) {
                    tiles[x][y] = TILE_FLOOR;
                }
            }
        }

        //Scope through the grid and connect the rooms
        if (rooms.size() > 1) {
            // i is advanced before the search, so each room only looks for a neighbour among the
            // rooms after it. For the last room the search wraps round to index 0.
            for (int i = 0; i < rooms.size(); ) {
                Log.v("Room","Checking neigbour for Room:"+i);
                Room a = rooms.get(i);
                i++;
                Room b = findNearestRoom(a, i);

                Point current = new Point();
                Point neighbor = new Point();

                current.x = a.x + random.nextInt(a.width);
                current.y = a.y + random.nextInt(a.height);

                neighbor.x = b.x + random.nextInt(b.width);
                neighbor.y = b.y + random.nextInt(b.height);

                Log.v("Room","Point A at:"+current.x+","+current.y);
                Log.v("Room","Point B at:"+neighbor.x+","+neighbor.y);

                // The corridor walks from b's point toward a's point, moving along x first, then
                // y. Every tile it passes becomes floor.
                while (neighbor.x != current.x || neighbor.y != current.y) {
                    if (neighbor.x != current.x) {
                        if (neighbor.x > current.x) {
                            neighbor.x--;
                        } else {
                            neighbor.x++;
                        }
                    } else if (neighbor.y != current.y) {
                        if (neighbor.y > current.y) {
                            neighbor.y--;
                        } else {
                            neighbor.y++;
                        }
                    }
                    tiles[neighbor.x][neighbor.y] = TILE_FLOOR;
                    //Add a door where the corridor crosses the edge of one of the two rooms.

                    //If we are at the top or bottom edge of room a
                    if((neighbor.x < (a.x+a.width) && neighbor.x > (a.x-1)) && (neighbor.y==(a.y-1) || neighbor.y==(a.y+a.height))) {
                        // A door is only placed where both tiles to the sides along the edge are
                        // still empty, so the corridor is a single tile wide there.
                        if(tiles[neighbor.x+1][neighbor.y] == TILE_EMPTY&&tiles[neighbor.x-1][neighbor.y] == TILE_EMPTY) {
                            tiles[neighbor.x][neighbor.y] = TILE_DOOR;
                        }
                        Log.v("Room","added Door at "+(neighbor.x)+","+(neighbor.y));
                    }else if((neighbor.x == (b.x+b.width) || neighbor.x==(b.x-1))&&(neighbor.y > (b.y-1) || neighbor.y < (b.y+b.height))){
                        if(tiles[neighbor.x][neighbor.y+1] == TILE_EMPTY&&tiles[neighbor.x][neighbor.y-1] == TILE_EMPTY) {
                            tiles[neighbor.x][neighbor.y] = TILE_DOOR;
                        }
                        Log.v("Room","added Door at "+(neighbor.x)+","+(neighbor.y));
                    } else if((neighbor.x < (b.x+b.width) && neighbor.x > (b.x-1))&&(neighbor.y==(b.y-1) || neighbor.y==(b.y+b.height))){
                        if(tiles[neighbor.x+1][neighbor.y] == TILE_EMPTY&&tiles[neighbor.x-1][neighbor.y] == TILE_EMPTY) {
                            tiles[neighbor.x][neighbor.y] = TILE_DOOR;
                        }
                        Log.v("Room","added Door at "+(neighbor.x)+","+(neighbor.y));
                    } else if((neighbor.x == (a.x+a.width) || neighbor.x==(a.x-1))&&(neighbor.y > (a.y-1) || neighbor.y < (a.y+a.height))) {
                        if(tiles[neighbor.x][neighbor.y+1] == TILE_EMPTY&&tiles[neighbor.x][neighbor.y-1] == TILE_EMPTY) {
                            tiles[neighbor.x][neighbor.y] = TILE_DOOR;
                        }
                        Log.v("Room","added Door at "+(neighbor.x)+","+(neighbor.y));
                    }
                }
            }
        }

        //Turn doors that have open tiles on both axes back into floor.
        for (int x = 0; x <  mapSize-1; x++) {
            for (int y = 0; y <  mapSize-1; y++) {
                if (tiles[x][y] == TILE_DOOR) {
                    // A door with non-empty neighbours on both axes sits in an open area, so it is
                    // turned back into the corridor floor it was laid on.
                    if((tiles[x+1][y] != TILE_EMPTY||tiles[x-1][y] != TILE_EMPTY)&&(tiles[x][y+1] != TILE_EMPTY||tiles[x][y-1] != TILE_EMPTY)) {
                        tiles[x][y] = TILE_FLOOR;
                    }
                }
            }
        }

        //Now we gotta scope through the grid again and add the walls of the room.
        for (int x = 0; x <  mapSize-1; x++) {
            for (int y = 0; y <  mapSize-1; y++) {
                if (tiles[x][y] == TILE_FLOOR||tiles[x][y] == TILE_DOOR) {
                    //Lets check the surrounding tiles and add walls if needed.
                    for (int xx = x-1; xx <= x+1; xx++) {
                        for (int yy = y-1; yy <= y+1; yy++) {
                            if (tiles[xx][yy] == TILE_EMPTY) {
                                tiles[xx][yy] = TILE_WALL;
                            }
                        }
                    }
                }
            }
        }

        // The map is drawn into mBitmap. invalidate makes onDraw copy it to the screen.
        drawMap();
        invalidate();
    }

    /**
     * Redraws the view.
     */
    public void clearCanvas(){
        invalidate();
    }

    /**
     * Gives the amount of rooms placed. Put this in a tooltip or something if needed.
     * @return the number of placed rooms
     */
    public int getRooms(){
        return rooms.size();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.save();

        //Stop Panning at the edges.
        int width = this.getWidth();
        int height = this.getHeight();
        // The offset is kept between 0 and (1-scale)*size, so at scale 1 panning is locked and the
        // bitmap edge cannot move inside the view.
        if (offsetX*-1 < 0) {
            offsetX = 0;
        } else if (offsetX*-1 > (scale-1) * width){
            offsetX = (1-scale) * width;
        }

        if (offsetY*-1 < 0) {
            offsetY = 0;
        } else if (offsetY*-1 > (scale-1) * height){
            offsetY = (1-scale) * height;
        }

        //The magic of the zoom.
        canvas.translate(offsetX/scale, offsetY/scale);
        canvas.scale(scale,scale,scaleDetector.getFocusX(),scaleDetector.getFocusY());



        //Draw the bitmap.
        if(mBitmap != null) {
            canvas.drawBitmap(mBitmap, 0, 0, null);
        }

        canvas.restore();

    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The bitmap and canvas are rebuilt at each new view size, and the map is created again
        // for that size.
        mBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        canvas = new Canvas(mBitmap);
        if(w<h) {
            tileSize = (float) mBitmap.getScaledWidth(canvas)/ mapSize;
        } else{
            tileSize = (float) mBitmap.getScaledHeight(canvas)/ mapSize;
        }
        Generate(0);

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        final int action = event.getAction()&MotionEvent.ACTION_MASK;
        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                touchMode = PAN_MODE;

                touchDownX = event.getX();
                touchDownY = event.getY();
                break;
            }
            case MotionEvent.ACTION_POINTER_DOWN:{
                touchMode = ZOOM_MODE;
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                // The offset is the finger travel plus the saved offset. The saved values are
                // stored on pointer-up and on up, so the next drag goes on from there.
                offsetX = event.getX() - touchDownX + savedOffsetX;
                offsetY = event.getY() - touchDownY + savedOffsetY;
                final double distance = Math.sqrt(Math.pow(event.getX() - (touchDownX + savedOffsetX), 2) + Math.pow(event.getY() - (touchDownY + savedOffsetY), 2));

                if(distance>0){
                    isDragging = true;
                }
                break;
            }
            case MotionEvent.ACTION_POINTER_UP:{
                //Reset to PAN_MODE
                touchMode=PAN_MODE;
                //Reset the images start position
                savedOffsetX = offsetX;
                savedOffsetY = offsetY;
                break;
            }
            case MotionEvent.ACTION_UP: {
                touchMode = TOUCH_IDLE;
                //IsDragging is just another reset
                isDragging = false;
                //Reset the images start position
                savedOffsetX = offsetX;
                savedOffsetY = offsetY;
                break;
            }
        }

        //Call our ScaleGestureDetector
        scaleDetector.onTouchEvent(event);

        // At scale 1 panning has no effect because of the clamps, so a redraw is skipped.
        if((touchMode==PAN_MODE && scale!=1f&&isDragging) || touchMode==ZOOM_MODE){
            invalidate();
        }
        return true;
    }

    /**
     * Updates the zoom scale from pinch gestures.
     */
    private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScale(ScaleGestureDetector detector) {

            scale *= detector.getScaleFactor();

            //Don't let the object get too small or too large.
            scale = Math.max(MIN_SCALE, Math.min(scale, MAX_SCALE));

            return true;
        }
    }

    /**
     * Helper objects
     */
    private class Room {
        public int x, y, width, height;
    }
    private class Point {
        public int x, y;
    }
}
