/*
 * Loads brick layouts from a byte asset in which each byte is one brick type and 14 bytes make a
 * row, filling caller-supplied Level slots in file order. Each Level keeps a fixed brick grid, a
 * count of used rows and three counters: bricks to clear, hard bricks and type-6 bricks. encode
 * writes two counters and the brick types of the used rows. decode reads them back into the
 * existing grid, so rows must already match before it runs. copyTo duplicates the used rows into
 * another level.
 */
package com.renrefen.arcanoid;

import android.content.Context;

import java.io.InputStream;

/**
 * Holds the bricks of one game level. Levels are loaded from the
 * levels asset file and a level can be encoded to and decoded from
 * a '|'-separated string.
 */
public class Level
{
    int rows = 0;
    int brickCount = 0, hardBrickCount = 0, indestructibleCount = 0;
    Brick[][] bricks;

    Level()
    {
        // The grid is allocated once at full size, and rows tells how many leading rows a level
        // actually uses.
        bricks = new Brick[27][14];
        for(int x=0;x<27;x++)
        {
            for(int y=0;y<bricks[x].length;y++)
                bricks[x][y] = new Brick(0);
        }
        rows = 0;
    }

    /**
     * Empties the level: no rows and no bricks of any kind to count.
     */
    void init()
    {
        // Only the counters are cleared; the brick objects keep their previous types.
        rows = brickCount = hardBrickCount = indestructibleCount = 0;
    }

    static void loadLevels(Context context, Level[] levels)
    {
        Brick currBrick;
        int levelIdx = 0;
        int i, x, y;
        Level currLevel;
        String fileName = "raw/levels.ark";

        try
        {
            InputStream in = context.getAssets().open(fileName);

            // The whole asset is read in one call sized by available(); a short read returns
            // before any entry of levels is written.
            byte[] byteBuf = new byte[in.available()];
            int bytesRead = in.read(byteBuf);
            in.close();
            if (bytesRead != byteBuf.length)
                return;

            currLevel = new Level();
            currLevel.brickCount = currLevel.indestructibleCount = currLevel.hardBrickCount = currLevel.rows = 0;

            x = y = 0;

            // Levels are separated by a -1 byte; each row holds 14 bricks.
            for (i = 0; (i < byteBuf.length) && (byteBuf[i] != -1); i++)
                currLevel.rows++;
            // Counting the bytes before the first -1 and dividing by 14 gives the first level's
            // row count; for example, 42 bytes give 3 rows.
            currLevel.rows /= 14;

            for (i = 0; i < byteBuf.length; i++)
            {
                if (byteBuf[i] == -1)
                {
                    // A level is stored only when its closing -1 byte is read, so bytes after the
                    // last separator are never stored.
                    levels[levelIdx++] = currLevel;
                    currLevel = new Level();
                    currLevel.brickCount = currLevel.hardBrickCount = currLevel.indestructibleCount = 0;
                    // This scans from the byte after this separator up to the next one, and
                    // subtracting i leaves the byte count plus one, which integer division by 14
                    // still turns into whole rows. For example, separators at 41 and 84 give 43 /
                    // 14 = 3.
                    for (currLevel.rows = i + 1; (currLevel.rows < byteBuf.length) && (byteBuf[currLevel.rows] != -1); currLevel.rows++) ;
                    currLevel.rows -= i;
                    currLevel.rows /= 14;
                    y = x = 0;
                } else
                {
                    currBrick = currLevel.bricks[y][x];
                    currBrick.setType(byteBuf[i]);
                    // Columns are 5.2 units apart and centred, so column 0 lands at -33.8 and
                    // column 13 at 33.8; each row sits 2.2 units below the one before, starting
                    // near 44.3.
                    currBrick.setX(x * 5.2f - 33.8f);
                    currBrick.setY(44.299995f - y * 2.2f);

                    // Types 0 and 6 never add to brickCount, type 7 adds to hardBrickCount
                    // instead, and type 5 adds two.
                    if ((currBrick.type != 6) && (currBrick.type != 0))
                    {
                        if (currBrick.type == 7)
                            currLevel.hardBrickCount++;
                        else
                            if(currBrick.type  == 5)
                            {
                                currLevel.brickCount += 2;
                            }
                            else
                                currLevel.brickCount++;
                    }

                    if (currBrick.type == 6)
                        currLevel.indestructibleCount++;

                    x++;
                    if (x == 14)
                    {
                        x = 0;
                        y++;
                    }
                }
            }

        } catch (Exception e)
        {

        }

    }

    String encode()
    {
        // The result looks like "brickCount|hardBrickCount|t|t|...|", with 14 types per used row
        // and a trailing separator; indestructibleCount is not written because decode recounts it.
        String rval = "";

        rval += Integer.toString(brickCount) + "|";
        rval += Integer.toString(hardBrickCount) + "|";

        for(int y=0;y<rows;y++)
        {
            for(Brick currBrick:bricks[y])
                rval += Integer.toString(currBrick.type) + "|";
        }

        return rval;
    }

    void copyTo(Level dest)
    {
        // Only the used rows are copied; any rows of dest beyond them keep what they held.
        dest.rows = rows;
        for(int y=0;y<rows;y++)
        {
            for(int x=0;x<bricks[y].length;x++)
                bricks[y][x].copyTo(dest.bricks[y][x]);
        }

        dest.brickCount = brickCount;
        dest.hardBrickCount = hardBrickCount;
        dest.indestructibleCount = indestructibleCount;
    }

    void decode(String data)
    {
        int brickType;
        int idx = 0;
        String brickData[];

        // An empty string leaves the level unchanged.
        if(!data.isEmpty())
        {
            // split drops the trailing empty field, and the loop below reads as many types as this
            // level's current rows require, not a count taken from the string.
            brickData = data.split("\\|");
            brickCount = Integer.parseInt(brickData[idx++]);
            hardBrickCount = Integer.parseInt(brickData[idx++]);
            indestructibleCount = 0;

            for(int y=0;y<rows;y++)
            {
                for(Brick currBrick: bricks[y])
                {
                    brickType = Integer.parseInt(brickData[idx++]);
                    currBrick.setType(brickType);
                    currBrick.resetAppearance();

                    if (currBrick.type == 6)
                        indestructibleCount++;
                }
            }
        }
    }


}
