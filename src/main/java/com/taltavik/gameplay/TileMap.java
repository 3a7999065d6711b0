/*
 * Loads a grid of short tile ids from a comma-separated text asset and scrolls a view over it. It
 * draws the visible tiles from theme sprite sheets and hands object tiles to ObjectSpawner once
 * each. columns, rows, tileSize and the spawned grid are static, so constructing a new map resets
 * them for every user of the class. Callers construct the map, then call loadMap, which sets tiles
 * and resets the scroll. Each frame they call one of the two scroll-update methods and then
 * render. The collision queries add the scroll to screen points and report only ids listed in
 * blockingIds. buildAIPath walks the same grid to fill GamePlayScreen.objects with RouteNodes.
 */
package com.taltavik.gameplay;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.core.GameManager;
import com.taltavik.core.MathUtils2;
import com.taltavik.core.Point3;
import com.taltavik.graphics.Bitmap2;
import com.taltavik.graphics.Log;
import com.taltavik.graphics.ObjectList;
import com.taltavik.graphics.PlatformService;
import com.taltavik.graphics.TextFileReader;

import java.io.IOException;
import java.io.InputStream;

// A scrolling tile map: a 2D array of tile ids, drawn from sprite sheets.
// Object tiles are spawned once instead of being drawn.
public final class TileMap {
    public static int columns = 0;
    public static int rows = 0;
    public static int tileSize = 0;
    /**
     * True for a cell whose object tile has already been spawned. render skips such cells
     * completely, and clearDrawn and loadMap set every cell back to false.
     */
    static boolean[][] spawned = null;
    /**
     * The view's top-left corner in map pixels. The queries and render truncate it to int before
     * converting to cells.
     */
    public float scrollX;
    public float scrollY;
    int widthPixels;
    int heightPixels;
    /**
     * Indexed [row][column]. It stays null until loadMap parses a file, so queries and render made
     * before that would fail.
     */
    short[][] tiles;
    private float reservedX = 0.0f;
    private float reservedY = 0.0f;
    /**
     * The vertical step added on each scroll update. The vertical clamp rewrites it to the
     * distance actually moved, and TileSprite subtracts it to move with the map.
     */
    public float scrollDeltaY = 0.0f;
    /**
     * Per-instance copies of the constructor sizes, used by render's bounds check.
     */
    int rowCount;
    int columnCount;

    public int[] groundIds;
    /**
     * The only ids that getTileAt and getTileAtOffset report as hits. Ground and platform ids are
     * not in this list, so those queries return null for them.
     */
    public int[] blockingIds;
    public int[] platformIds;

    /**
     * The images drawn for ids 19 and 24, chosen by GamePlayScreen.modeId. Both stay null for any
     * mode not listed, such as 705.
     */
    public Bitmap2 tile19Image;

    public Bitmap2 tile24Image;

    /**
     * Writes the shared static dimensions and allocates a new spawned grid. tiles is not created
     * here; loadMap fills it using the dimensions stored now.
     */
    public TileMap(int columns, int rows) {
        TileMap.columns = columns;
        TileMap.rows = rows;
        TileMap.spawned = new boolean[rows][columns];
        this.rowCount = rows;
        this.columnCount = columns;
        // Fixed at 48 pixels. Every conversion between pixels and cells in this class multiplies
        // or divides by it.
        TileMap.tileSize = 48;

        this.groundIds = new int[]{1, 2, 3, 4, 5, 6, 7, 8, 9, 10,
                11, 12, 13, 14, 15, 16, 17, 18, 19, 20, 21, 22, 23, 24,
                30, 31, 32, 33, 34, 35, 36, 37, 38, 39, 40, 41, 42, 43, 44, 45, 46, 47,
                50, 51, 52, 53, 54, 55, 56, 57, 58, 59, 60, 61, 62
        };
        this.blockingIds = new int[]{82, 83, 84, 85, 86, 90, 91, 92, 93, 94, 114, 115, 116, 117, 118, 122, 123, 124, 125, 126, 146, 147, 148, 154, 155, 156, 178, 179, 180, 186, 187, 188, 210, 211, 212, 213, 214, 215, 218, 219, 220, 221, 222, 223, 226, 227, 228, 229, 230, 231};
        this.platformIds = new int[]{25, 26, 27, 28, 29};
        // Modes 701, 703, 708 and 709 take the same two indices from the same sheet.
        switch (GamePlayScreen.modeId) {
            case 701:
            case 703:
            case 708:
            case 709:
                tile19Image = GameAssets.tileImages145[12];
                tile24Image = GameAssets.tileImages145[17];
                return;
            case 702:
                tile19Image = GameAssets.tileImages209[27];
                tile24Image = GameAssets.tileImages209[41];
                return;
            case 704:
                tile19Image = GameAssets.tileImages113[17];
                tile24Image = GameAssets.tileImages113[24];
                return;
            case 706:
                tile19Image = GameAssets.tileImages81[17];
                tile24Image = GameAssets.tileImages81[24];
                return;
            case 707:
                tile19Image = GameAssets.tileImages177[12];
                tile24Image = GameAssets.tileImages177[17];
                return;
            default:
                return;
        }
    }

    /**
     * Makes every object tile eligible to spawn again when it next enters the render window.
     */
    private static void clearDrawn() {
        for (int i = 0; i < rows; i++) {
            for (int j = 0; j < columns; j++) {
                spawned[i][j] = false;
            }
        }
    }

    private boolean isBlocking(int tileId) {
        return MathUtils2.containsInt(this.blockingIds, tileId);
    }

    // Returns the pixel position of the first tile with id 50 inside the given area, or null.
    public final Point3 findSpawnPoint(int width, int height) {
        // The start offsets all come out as 0, so the scan starts at cell (0,0) whatever the
        // scroll. It covers ceil(width/48) columns by ceil(height/48) rows, row by row. For
        // example, width 100 and height 96 check columns 0–2 in rows 0–1. The area must fit inside
        // the map, or the array index overflows.
        int startX = -(0 % tileSize);
        int endX = startX + width + (startX == 0 ? 0 : tileSize);
        int row = 0 / tileSize;
        int y = -(0 % tileSize);
        int endY = y + height + (y == 0 ? 0 : tileSize);
        while (y < endY) {
            int column = 0 / tileSize;
            int x = startX;
            while (x < endX) {
                if (this.tiles[row][column] == 50) {
                    return new Point3(x, y);
                }
                x += tileSize;
                column++;
            }
            y += tileSize;
            row++;
        }
        return null;
    }

    public final TileHit getTileAt(Point3 point3) {
        TileHit tileHit = null;
        // The scroll is truncated before being added, but offset below subtracts the float scroll.
        // With scrollX 130 and point x 20, mapX is 150, the column is 3, and offset.x is 144 - 130
        // = 14, the cell's left edge on screen.
        int offsetX = (int) this.scrollX;
        int offsetY = (int) this.scrollY;
        int pointX = (int) point3.x;
        int mapX = pointX + offsetX;
        int mapY = ((int) point3.y) + offsetY;
        // Points outside the map return null instead of throwing. An id of 0 or below, or any id
        // not in blockingIds, also gives null.
        if (mapY >= 0 && mapY < TileMap.tileSize * this.rows && mapX >= 0 && mapX < TileMap.tileSize * this.columns && this.tiles[mapY / TileMap.tileSize][mapX / TileMap.tileSize] > 0 && isBlocking(this.tiles[mapY / TileMap.tileSize][mapX / TileMap.tileSize])) {
            tileHit = new TileHit();
            tileHit.tileId = this.tiles[mapY / TileMap.tileSize][mapX / TileMap.tileSize];
            tileHit.offset.x = (((mapX / TileMap.tileSize) * TileMap.tileSize) - this.scrollX);
            tileHit.offset.y = (((mapY / TileMap.tileSize) * TileMap.tileSize) - this.scrollY);

        }
        return tileHit;
    }

    /**
     * Returns the hit for the first point in array order that lands on a blocking tile. It returns
     * null if none do or the array is empty.
     */
    public final TileHit findTileInPoints(Point3[] pointArr) {
        TileHit tileHit = null;
        for (int i = 0; i < pointArr.length; i++) {
            tileHit = getTileAtOffset((int) pointArr[i].x, (int) pointArr[i].y);
            if (tileHit != null) {
                break;
            }
        }
        return tileHit;
    }

    // Collects the path tiles column by column into the AI route, then appends a node beyond the last one.
    public final void buildAIPath() {
        // Each column contributes the cells with ids 17 to 24 as RouteNodes placed at their
        // top-left pixel. GamePlayScreen.objects must have room for every match plus one. A column
        // with several matches before any node exists, or a map with no matches at all, makes
        // count - 1 negative. The exception is caught below and logged, leaving objects partly
        // filled.
        try {
            ObjectList objectList = new ObjectList();
            int count = 0;
            for (int column = 0; column < columns; column++) {
                // The list is reused, so it is emptied for each column.
                objectList.items.removeAllElements();
                int index = 0;
                for (int row = 0; row < rows; row++) {
                    if (this.tiles[row][column] == 17 || this.tiles[row][column] == 24 || this.tiles[row][column] == 18 || this.tiles[row][column] == 19 || this.tiles[row][column] == 20 || this.tiles[row][column] == 21 || this.tiles[row][column] == 22 || this.tiles[row][column] == 23) {
                        objectList.add(new RouteNode(this.tiles[row][column], new Vector22(tileSize * column, tileSize * row)));
                    }
                }
                // A single match is appended directly. Otherwise the column's nodes are appended
                // starting from whichever end is nearer to the last node placed, so the route does
                // not jump across the column.
                if (objectList.items.size() == 1) {
                    GamePlayScreen.objects[count] = (RouteNode) objectList.get(0);
                    count++;
                } else if (objectList.items.size() > 1) {
                    // Example: the last node is at (480,240), and column 11 has matches at y 96
                    // and y 336, both at x 528. The top one is about 151.8 away and the bottom one
                    // about 107.3, so the column is appended from the bottom up.
                    if (MathUtils2.distance(GamePlayScreen.objects[count - 1].position, ((RouteNode) objectList.get(0)).position) > MathUtils2.distance(GamePlayScreen.objects[count - 1].position, ((RouteNode) objectList.get(objectList.items.size() - 1)).position)) {
                        int size = objectList.items.size() - 1;
                        while (size >= 0) {
                            int next = count + 1;
                            GamePlayScreen.objects[count] = (RouteNode) objectList.get(size);
                            size--;
                            count = next;
                        }
                    } else {
                        while (index < objectList.items.size()) {
                            int next = count + 1;
                            GamePlayScreen.objects[count] = (RouteNode) objectList.get(index);
                            index++;
                            count = next;
                        }
                    }
                }
            }
            // Adds a final node of the same type, four screen widths to the right of the last one,
            // so the route continues past the final path tile.
            RouteNode routeNode = new RouteNode(GamePlayScreen.objects[count - 1].type, GamePlayScreen.objects[count - 1].position);
            routeNode.position.x += GameManager.screenWidth * 4;
            GamePlayScreen.objects[count] = routeNode;
        } catch (Exception e) {
            Log.error("Exception in scanTileMapForAIPath : ", e);
        }
    }

    /**
     * Adds delta horizontally and scrollDeltaY vertically, then keeps scrollY within 0 to rows*48
     * - screenHeight. Example: with scrollY 10 and a step of -30, scrollY goes to -20, is clamped
     * to 0, and scrollDeltaY becomes -10.
     */
    public final void updateScrollX(float delta) {
        this.scrollX += delta;
        float previousScrollY = this.scrollY;
        this.scrollY += this.scrollDeltaY;
        if (this.scrollY < 0.0f) {
            this.scrollDeltaY = -previousScrollY;
            this.scrollY = 0.0f;
        }
        if (this.scrollY + GameManager.screenHeight > this.rows * TileMap.tileSize) {
            this.scrollY = (this.rows * TileMap.tileSize) - GameManager.screenHeight;
            this.scrollDeltaY = this.scrollY - previousScrollY;
        }
        // Triggers when the view's right edge is within 11 tiles (528 px) of the map's end. With
        // 2000 columns and screenWidth 800, that is once scrollX exceeds 96000 - 800 - 528 =
        // 94672.
        if (this.scrollX + GameManager.screenWidth + (TileMap.tileSize * 11) > this.columns * TileMap.tileSize) {
            // In gameMode 902 the view is pinned and the level is completed only in state 203. In
            // any other state this branch leaves scrollX as it is.
            if (GamePlayScreen.gameMode == 902) {
                if (GamePlayScreen.state == 203) {
                    this.scrollX = (this.columns * TileMap.tileSize) - GameManager.screenWidth;
                    this.scrollX -= TileMap.tileSize * 11;
                    GamePlayScreen.instance.showLevelComplete();
                }
            } else {
                // Jump back to one of two earlier sections of the map.
                if (PlatformService.randomInt(2) == 1) {
                    // Column 900 is x 43200 and column 1595 is x 76560, so the map needs more
                    // columns than either. survivalSpawnPoint records which section was chosen.
                    this.scrollX = tileSize * 900;
                    GamePlayScreen.instance.survivalSpawnPoint = 1;
                } else {
                    this.scrollX = tileSize * 1595;
                    GamePlayScreen.instance.survivalSpawnPoint = 2;
                }
                Log.info("startX " + this.scrollX);
                GamePlayScreen.instance.survivalBackgroundPending = true;
                // Needed so that object tiles in the revisited section spawn again.
                clearDrawn();
            }
        }
    }

    public final void render(PolygonSpriteBatch polygonSpriteBatch, int width, int height) {
        // The window is 1.5 times the given size and starts a quarter of the height above the
        // view. Example: height 480 gives top -120, and top/48 truncates to -2. Drawing therefore
        // starts two rows above the view's row, at y -96 plus the sub-tile offset.
        int top = -((height * 25) / 100);
        int areaWidth = (width * 3) / 2;
        int areaHeight = (height * 3) / 2;
        // Example: scrollX 130 gives offsetX -34 and starting column 2. That column's cell is
        // drawn partly off screen at x -34, and one extra tile is added to endX to cover the gap
        // on the right.
        int offsetX = (-(((int) this.scrollX) % TileMap.tileSize));
        int startX = 0 / TileMap.tileSize * TileMap.tileSize + offsetX;
        int endX = startX + areaWidth + (startX == 0 ? 0 : TileMap.tileSize);
        int offsetY = (-(((int) this.scrollY) % TileMap.tileSize));
        int y = top / TileMap.tileSize * TileMap.tileSize + offsetY;
        int endY = areaHeight + y + (y == 0 ? 0 : TileMap.tileSize);
        int row = ((int) this.scrollY / TileMap.tileSize) + top / TileMap.tileSize;
        while (y < endY) {
            int column = ((int) this.scrollX / TileMap.tileSize) + (0 / TileMap.tileSize);
            for (int x = startX; x < endX; x += TileMap.tileSize) {
                // Cells outside the grid are skipped, so the window may overhang the map edges.
                // Cells already spawned are skipped entirely.
                if (column >= 0 && column < this.columnCount && row < this.rowCount && row >= 0 && !spawned[row][column]) {
                    // Object tiles are spawned once; all other tiles are drawn from their sprite sheet.
                    if (((tiles[row][column] <= 0 || tiles[row][column] > 16) && (tiles[row][column] < 25 || tiles[row][column] > 80)) || spawned[row][column]) {
                        // Each test below passes the id on if it is outside a band. The first band
                        // that contains it picks a sheet and index. Bands 81–87, 89–95, 97–103 and
                        // 105–111 subtract 81, 82, 83 and 84, which packs them into tileImages81
                        // indices 0–27. For example, id 97 becomes index 14.
                        if (tiles[row][column] < 81 || tiles[row][column] > 87) {
                            if (tiles[row][column] < 89 || tiles[row][column] > 95) {
                                if (tiles[row][column] < 97 || tiles[row][column] > 103) {
                                    if (tiles[row][column] < 105 || tiles[row][column] > 111) {
                                        // Bands 113–119, 121–127, 129–135 and 137–143 map in the
                                        // same way onto tileImages113 indices 0–27, subtracting
                                        // 113 to 116.
                                        if (tiles[row][column] < 113 || tiles[row][column] > 119) {
                                            if (tiles[row][column] < 121 || tiles[row][column] > 127) {
                                                if (tiles[row][column] < 129 || tiles[row][column] > 135) {
                                                    if (tiles[row][column] < 137 || tiles[row][column] > 143) {
                                                        // Bands 145–149, 153–157, 161–165 and 169–173 map
                                                        // onto tileImages145 indices 0–19, subtracting 145,
                                                        // 148, 151 and 154. For example, id 161 becomes
                                                        // index 10.
                                                        if (tiles[row][column] < 145 || tiles[row][column] > 149) {
                                                            if (tiles[row][column] < 153 || tiles[row][column] > 157) {
                                                                if (tiles[row][column] < 161 || tiles[row][column] > 165) {
                                                                    if (tiles[row][column] < 169 || tiles[row][column] > 173) {
                                                                        // Bands 177–181, 185–189, 193–197 and 201–205 map
                                                                        // onto tileImages177 indices 0–19, subtracting 177,
                                                                        // 180, 183 and 186.
                                                                        if (tiles[row][column] < 177 || tiles[row][column] > 181) {
                                                                            if (tiles[row][column] < 185 || tiles[row][column] > 189) {
                                                                                if (tiles[row][column] < 193 || tiles[row][column] > 197) {
                                                                                    if (tiles[row][column] < 201 || tiles[row][column] > 205) {
                                                                                        // Every id from 209 to 256 draws tileImages209[id -
                                                                                        // 209], indices 0–47. The remaining bands only split
                                                                                        // that range.
                                                                                        if (tiles[row][column] < 209 || tiles[row][column] > 216) {
                                                                                            if (tiles[row][column] < 217 || tiles[row][column] > 224) {
                                                                                                if (tiles[row][column] < 225 || tiles[row][column] > 232) {
                                                                                                    if (tiles[row][column] < 233 || tiles[row][column] > 240) {
                                                                                                        if (tiles[row][column] < 241 || tiles[row][column] > 249) {
                                                                                                            if (tiles[row][column] < 249 || tiles[row][column] > 256) {
                                                                                                                // Ids that fall through every band reach this point:
                                                                                                                // 0 and below, 17–24, gap ids such as 88 or 150, and
                                                                                                                // anything above 256. Of these only 19 and 24 are
                                                                                                                // drawn, using the mode's images; the rest leave the
                                                                                                                // cell empty.
                                                                                                                if (tiles[row][column] == 19) {
                                                                                                                    Bitmap2.draw(polygonSpriteBatch, tile19Image, x, y - ((int) ((TileMap.tileSize * 0) / 100.0f)));
                                                                                                                } else if (tiles[row][column] == 24) {
                                                                                                                    Bitmap2.draw(polygonSpriteBatch, tile24Image, x, y - ((int) ((TileMap.tileSize * 0) / 100.0f)));
                                                                                                                }
                                                                                                            } else {
                                                                                                                Bitmap2.draw(polygonSpriteBatch, GameAssets.tileImages209[tiles[row][column] - 209], x, y - ((int) ((TileMap.tileSize * 0) / 100.0f)));
                                                                                                            }
                                                                                                        } else {
                                                                                                            Bitmap2.draw(polygonSpriteBatch, GameAssets.tileImages209[tiles[row][column] - 209], x, y - ((int) ((TileMap.tileSize * 0) / 100.0f)));
                                                                                                        }
                                                                                                    } else {
                                                                                                        Bitmap2.draw(polygonSpriteBatch, GameAssets.tileImages209[tiles[row][column] - 209], x, y - ((int) ((TileMap.tileSize * 0) / 100.0f)));
                                                                                                    }
                                                                                                } else {
                                                                                                    Bitmap2.draw(polygonSpriteBatch, GameAssets.tileImages209[tiles[row][column] - 209], x, y - ((int) ((TileMap.tileSize * 0) / 100.0f)));
                                                                                                }
                                                                                            } else {
                                                                                                Bitmap2.draw(polygonSpriteBatch, GameAssets.tileImages209[tiles[row][column] - 209], x, y - ((int) ((TileMap.tileSize * 0) / 100.0f)));
                                                                                            }
                                                                                        } else {
                                                                                            Bitmap2.draw(polygonSpriteBatch, GameAssets.tileImages209[tiles[row][column] - 209], x, y - ((int) ((TileMap.tileSize * 0) / 100.0f)));
                                                                                        }
                                                                                    } else {
                                                                                        Bitmap2.draw(polygonSpriteBatch, GameAssets.tileImages177[tiles[row][column] - 186], x, y - ((int) ((TileMap.tileSize * 0) / 100.0f)));
                                                                                    }
                                                                                } else {
                                                                                    Bitmap2.draw(polygonSpriteBatch, GameAssets.tileImages177[tiles[row][column] - 183], x, y - ((int) ((TileMap.tileSize * 0) / 100.0f)));
                                                                                }
                                                                            } else {
                                                                                Bitmap2.draw(polygonSpriteBatch, GameAssets.tileImages177[tiles[row][column] - 180], x, y - ((int) ((TileMap.tileSize * 0) / 100.0f)));
                                                                            }
                                                                        } else {
                                                                            Bitmap2.draw(polygonSpriteBatch, GameAssets.tileImages177[tiles[row][column] - 177], x, y - ((int) ((TileMap.tileSize * 0) / 100.0f)));
                                                                        }
                                                                    } else {
                                                                        Bitmap2.draw(polygonSpriteBatch, GameAssets.tileImages145[tiles[row][column] - 154], x, y - ((int) ((TileMap.tileSize * 0) / 100.0f)));
                                                                    }
                                                                } else {
                                                                    Bitmap2.draw(polygonSpriteBatch, GameAssets.tileImages145[tiles[row][column] - 151], x, y - ((int) ((TileMap.tileSize * 0) / 100.0f)));
                                                                }
                                                            } else {
                                                                Bitmap2.draw(polygonSpriteBatch, GameAssets.tileImages145[tiles[row][column] - 148], x, y - ((int) ((TileMap.tileSize * 0) / 100.0f)));
                                                            }
                                                        } else {
                                                            Bitmap2.draw(polygonSpriteBatch, GameAssets.tileImages145[tiles[row][column] - 145], x, y - ((int) ((TileMap.tileSize * 0) / 100.0f)));
                                                        }
                                                    } else {
                                                        Bitmap2.draw(polygonSpriteBatch, GameAssets.tileImages113[tiles[row][column] - 116], x, y - ((int) ((TileMap.tileSize * 0) / 100.0f)));
                                                    }
                                                } else {
                                                    Bitmap2.draw(polygonSpriteBatch, GameAssets.tileImages113[tiles[row][column] - 115], x, y - ((int) ((TileMap.tileSize * 0) / 100.0f)));
                                                }
                                            } else {
                                                Bitmap2.draw(polygonSpriteBatch, GameAssets.tileImages113[tiles[row][column] - 114], x, y - ((int) ((TileMap.tileSize * 0) / 100.0f)));
                                            }
                                        } else {
                                            Bitmap2.draw(polygonSpriteBatch, GameAssets.tileImages113[tiles[row][column] - 113], x, y - ((int) ((TileMap.tileSize * 0) / 100.0f)));
                                        }
                                    } else {
                                        Bitmap2.draw(polygonSpriteBatch, GameAssets.tileImages81[tiles[row][column] - 84], x, y - ((int) ((TileMap.tileSize * 0) / 100.0f)));
                                    }
                                } else {
                                    Bitmap2.draw(polygonSpriteBatch, GameAssets.tileImages81[tiles[row][column] - 83], x, y - ((int) ((TileMap.tileSize * 0) / 100.0f)));
                                }
                            } else {
                                Bitmap2.draw(polygonSpriteBatch, GameAssets.tileImages81[tiles[row][column] - 82], x, y - ((int) ((TileMap.tileSize * 0) / 100.0f)));
                            }
                        } else {
                            Bitmap2.draw(polygonSpriteBatch, GameAssets.tileImages81[tiles[row][column] - 81], x, y - ((int) ((TileMap.tileSize * 0) / 100.0f)));
                        }
                    } else if (!spawned[row][column]) {
                        // The cell is marked before spawning so later frames skip it. The object
                        // is placed 17% of a tile lower (int of 8.16, so 8 px) than the cell's
                        // top.
                        spawned[row][column] = true;
                        ObjectSpawner.spawnObject(this.tiles[row][column], x, y + ((int) ((TileMap.tileSize * 17) / 100.0f)));
                    }
                }
                column++;
            }
            y += TileMap.tileSize;
            row++;
        }
    }

    public final boolean isIgnoredState(int tileId) {
        // True only for ids 25–29.
        return MathUtils2.containsInt(this.platformIds, tileId);
    }

    // Reads a comma-separated list of tile ids, row by row; entries longer than five characters become 0.
    public final boolean loadMap(String str) {
        // Uses the static dimensions set by the constructor, so the file must hold at least
        // rows*columns entries. A leading slash is removed because Gdx.files.internal resolves
        // paths inside the internal asset directory.
        try {
            int columnTotal = TileMap.columns;
            int rowTotal = TileMap.rows;
            if (str.startsWith("/")) {
                str = str.substring(1, str.length());
            }
            Log.log("Loading..." + str, (short) 1);
            short[][] loaded = new short[rowTotal][columnTotal];
            InputStream stream = Gdx.files.internal(str).read();
            byte[] readChunk = TextFileReader.readChunk(stream);
            int position = 0;
            for (int row = 0; row < rowTotal; row++) {
                for (int column = 0; column < columnTotal; column++) {
                    String value = "";
                    // Collects characters up to the next comma, so every entry, including the
                    // last, must end with a comma. Spaces and line breaks become part of the
                    // value. Short.parseShort rejects such text with a NumberFormatException,
                    // which the IOException handler does not catch.
                    while (true) {
                        int next = position + 1;
                        char c = (char) readChunk[position];
                        // The current byte is read before refilling. When the chunk runs out, the
                        // next one is fetched and position starts again at 0, so values can span
                        // chunk boundaries.
                        if (next >= readChunk.length) {
                            next = 0;
                            readChunk = TextFileReader.readChunk(stream);
                        }
                        if (c == ',') {
                            position = next;
                            break;
                        } else {
                            value = value + c;
                            position = next;
                        }
                    }
                    // For example, "123456" is read as 0.
                    if (value.length() > 5) {
                        value = "0";
                    }
                    loaded[row][column] = Short.parseShort(value);
                }
            }
            stream.close();
            // tiles is replaced only after the whole grid has parsed. After an IOException the old
            // grid, or null, stays in place, yet the reset below still runs and true is returned.
            this.tiles = loaded;
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Lets every object tile in the new map spawn when it is first drawn.
        for (int row = 0; row < TileMap.rows; row++) {
            for (int column = 0; column < TileMap.columns; column++) {
                spawned[row][column] = false;
            }
        }
        this.scrollX = 0.0f;
        this.scrollY = 0.0f;
        this.widthPixels = TileMap.columns * TileMap.tileSize;
        this.heightPixels = TileMap.rows * TileMap.tileSize;
        return true;
    }

    /**
     * Counts every cell in the grid equal to tileId; the scan order does not affect the result.
     */
    public final int countTiles(int tileId) {
        int count = 0;
        for (int column = 0; column < this.columns; column++) {
            for (int row = 0; row < this.rows; row++) {
                if (this.tiles[row][column] == tileId) {
                    count++;
                }
            }
        }
        return count;
    }

    /**
     * Makes the same test as getTileAt but takes integer screen coordinates; findTileInPoints
     * relies on this version.
     */
    public final TileHit getTileAtOffset(int x, int y) {
        TileHit tileHit = null;
        int mapX = ((int) this.scrollX) + x;
        int mapY = ((int) this.scrollY) + y;
        if (mapY >= 0 && mapY < TileMap.tileSize * this.rows && mapX >= 0 && mapX < (TileMap.tileSize * this.columns) && this.tiles[mapY / TileMap.tileSize][mapX / TileMap.tileSize] > 0 && isBlocking(this.tiles[mapY / TileMap.tileSize][mapX / TileMap.tileSize])) {
            tileHit = new TileHit();
            tileHit.tileId = this.tiles[mapY / TileMap.tileSize][mapX / TileMap.tileSize];
            tileHit.offset.x = (((mapX / TileMap.tileSize) * TileMap.tileSize) - this.scrollX);
            tileHit.offset.y = (((mapY / TileMap.tileSize) * TileMap.tileSize) - this.scrollY);
        }
        return tileHit;
    }

    /**
     * The vertical handling is the same as in updateScrollX. Horizontally it clamps in every mode,
     * so for a positive delta each later call pushes past the limit, is clamped again, and calls
     * showLevelComplete again while the state is 203.
     */
    public final void updateScrollClamped(float delta) {
        this.scrollX += delta;
        float previousScrollY = this.scrollY;
        this.scrollY += this.scrollDeltaY;
        if (this.scrollY < 0.0f) {
            this.scrollDeltaY = -previousScrollY;
            this.scrollY = 0.0f;
        }
        if (this.scrollY + GameManager.screenHeight > this.rows * TileMap.tileSize) {
            this.scrollY = (this.rows * TileMap.tileSize) - GameManager.screenHeight;
            this.scrollDeltaY = this.scrollY - previousScrollY;
        }
        // The check and the clamp both use 11 tiles, so the view stops there.
        if (this.scrollX + GameManager.screenWidth + (TileMap.tileSize * 11) > this.columns * TileMap.tileSize) {
            // Example: with 200 columns and screenWidth 800, scrollX rests at 9600 - 800 - 528 =
            // 8272.
            this.scrollX = (this.columns * TileMap.tileSize) - GameManager.screenWidth;
            this.scrollX -= TileMap.tileSize * 11;
            if (GamePlayScreen.state == 203) {
                GamePlayScreen.instance.showLevelComplete();
            }
        }
    }
}
