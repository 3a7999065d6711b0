/*
 * Turns a numeric dialogue id into an ObjectList of TextWrapper lines. Each line carries a scene
 * id, the dialogue id and a line index, plus start and end positions computed as percentages of
 * the current screen size, and a value range with a fixed step. One static method does all the
 * work through a single switch. Most ids are four-digit codes whose first three digits equal the
 * sceneId set on their lines; the exception is 2061, whose line is tagged with scene 109.
 */
package com.taltavik.gameplay;

import com.taltavik.core.GameManager;
import com.taltavik.core.Point3;
import com.taltavik.graphics.ObjectList;

final class DialogueFactory {

    // Builds the dialogue lines shown for the given dialogue id; unknown ids give an empty list.
    public static ObjectList buildDialogue(int charId) {

        // A new list is built on every call, so callers never share one, and positions reflect the
        // screen size at the time of the call.
        ObjectList list = new ObjectList();

        // Every case ends in break, so ids never fall through into one another.
        switch(charId) {

            case 1011 : {
                TextWrapper line1 = new TextWrapper("Hmm!! What a lovely day! Smells perfect for my treasure hunt.");
                line1.sceneId = 101;
                line1.dialogueId = 1011;
                line1.lineIndex = 1;
                // Positions use int arithmetic before conversion; e.g. screenWidth 800 gives 160
                // for 20% and 168 for 21%, and screenHeight*0/100 is always 0, so this line only
                // shifts by 1% of the width.
                line1.startPosition = new Point3(GameManager.screenWidth*20/100, GameManager.screenHeight * 0/100);
                line1.endPosition = new Point3(GameManager.screenWidth*21/100, GameManager.screenHeight * 0/100);
                // Every line in this method uses startValue 0.0f and a step of 0.015f in both
                // components; only dialogue 1072 ends at 0.8f instead of 1.0f.
                line1.startValue = 0.0f;
                line1.endValue = 1.0f;
                line1.step = new Point3(0.015f, 0.015f);
                // flipped is assigned on some lines only; lines in 1031 (first), 1041, 1051, 1061
                // (first), 1072, 1081 and 2061 leave it at whatever TextWrapper starts with.
                line1.flipped = true;
                // Lines are added in lineIndex order, so a caller reading the list in order gets
                // them in sequence.
                list.add(line1);
                break;
            }

            case 1012 : {
                // The run of spaces inside this literal is part of the text handed to TextWrapper.
                TextWrapper line1 = new TextWrapper("Well!! According to the old sailor's map                      treasure must be somewhere on this island.");
                line1.sceneId = 101;
                line1.dialogueId = 1012;
                line1.lineIndex = 1;
                line1.flipped = true;
                // Start and end are identical here, so this line does not move; with screenHeight
                // 480 it sits at y 168.
                line1.startPosition = new Point3(GameManager.screenWidth * 0/100, GameManager.screenHeight * 35/100);
                line1.endPosition = new Point3(GameManager.screenWidth * 0/100, GameManager.screenHeight * 35/100);
                line1.startValue = 0.0f;
                line1.endValue = 1.0f;
                line1.step = new Point3(0.015f, 0.015f);
                list.add(line1);
                TextWrapper line2 = new TextWrapper("$%@%#$%^@");
                line2.sceneId = 101;
                line2.dialogueId = 1012;
                line2.lineIndex = 2;
                line2.flipped = false;
                // The second line of 1012 starts at the origin and ends at 7% of the width, e.g.
                // 56 on an 800-wide screen.
                line2.startPosition = new Point3(GameManager.screenWidth * 0/100, GameManager.screenHeight * 0/100);
                line2.endPosition = new Point3(GameManager.screenWidth * 7/100, GameManager.screenHeight * 0/100);
                line2.startValue = 0.0f;
                line2.endValue = 1.0f;
                line2.step = new Point3(0.015f, 0.015f);
                list.add(line2);
                break;
            }

            // Four lines all start at 40% of the width; their end x is 45%, 46%, 41% and 46%, e.g.
            // 320 to 360, 368, 328 and 368 at width 800.
            case 1013 : {
                TextWrapper line1 = new TextWrapper("Who the hell...!!!");
                line1.sceneId = 101;
                line1.dialogueId = 1013;
                line1.lineIndex = 1;
                line1.flipped = false;
                line1.startPosition = new Point3(GameManager.screenWidth * 40/100, GameManager.screenHeight * 0/100);
                line1.endPosition = new Point3(GameManager.screenWidth * 45/100, GameManager.screenHeight * 0/100);
                line1.startValue = 0.0f;
                line1.endValue = 1.0f;
                line1.step = new Point3(0.015f, 0.015f);
                list.add(line1);
                TextWrapper line2 = new TextWrapper("Whhatttt!!! Who are these ugly creatures on God's green earth.");
                line2.sceneId = 101;
                line2.dialogueId = 1013;
                line2.lineIndex = 2;
                line2.flipped = false;
                line2.startPosition = new Point3(GameManager.screenWidth * 40/100, GameManager.screenHeight * 0/100);
                line2.endPosition = new Point3(GameManager.screenWidth * 46/100, GameManager.screenHeight * 0/100);
                line2.startValue = 0.0f;
                line2.endValue = 1.0f;
                line2.step = new Point3(0.015f, 0.015f);
                list.add(line2);
                TextWrapper line3 = new TextWrapper("$%@%#$\ufffd!");
                line3.sceneId = 101;
                line3.dialogueId = 1013;
                line3.lineIndex = 3;
                // Within 1013 only the third line is flipped.
                line3.flipped = true;
                line3.startPosition = new Point3(GameManager.screenWidth * 40/100, GameManager.screenHeight * 0/100);
                line3.endPosition = new Point3(GameManager.screenWidth * 41/100, GameManager.screenHeight * 0/100);
                line3.startValue = 0.0f;
                line3.endValue = 1.0f;
                line3.step = new Point3(0.015f, 0.015f);
                list.add(line3);
                TextWrapper line4 = new TextWrapper("Not in a good moood huh? I better get running before they start playing with my bones.");
                line4.sceneId = 101;
                line4.dialogueId = 1013;
                line4.lineIndex = 4;
                line4.flipped = false;
                line4.startPosition = new Point3(GameManager.screenWidth * 40/100, GameManager.screenHeight * 0/100);
                line4.endPosition = new Point3(GameManager.screenWidth * 46/100, GameManager.screenHeight * 0/100);
                line4.startValue = 0.0f;
                line4.endValue = 1.0f;
                line4.step = new Point3(0.015f, 0.015f);
                list.add(line4);
                break;
            }

            case 1014 : {
                // Ends at 42% of the width; at 800 that is 280 to 336.
                TextWrapper line1 = new TextWrapper("You won't get a piece of me, idiots!");
                line1.sceneId = 101;
                line1.dialogueId = 1014;
                line1.lineIndex = 1;
                line1.flipped = false;
                line1.startPosition = new Point3(GameManager.screenWidth * 35/100, GameManager.screenHeight * 0/100);
                line1.endPosition = new Point3(GameManager.screenWidth * 42/100, GameManager.screenHeight * 0/100);
                line1.startValue = 0.0f;
                line1.endValue = 1.0f;
                line1.step = new Point3(0.015f, 0.015f);
                list.add(line1);
                break;
            }

            case 1021 : {
                // The fields are assigned in a different order from other cases, but each is an
                // independent assignment, so the resulting line has the same form.
                TextWrapper line1 = new TextWrapper("Oh come on!! Gimme a break you Idiotssss!!!!!!");
                line1.lineIndex = 1;
                line1.sceneId = 102;
                line1.dialogueId = 1021;
                // Runs from x 0 to 2% of the width, e.g. 0 to 16 at width 800.
                line1.startPosition = new Point3(GameManager.screenWidth * 0/100, GameManager.screenHeight * 0/100);
                line1.endPosition = new Point3(GameManager.screenWidth * 2/100, GameManager.screenHeight * 0/100);
                line1.flipped = true;
                line1.startValue = 0.0f;
                line1.endValue = 1.0f;
                line1.step = new Point3(0.015f, 0.015f);
                list.add(line1);
                break;
            }

            case 1031 : {
                TextWrapper line1 = new TextWrapper("Better be careful here...");
                line1.sceneId = 103;
                line1.dialogueId = 1031;
                line1.lineIndex = 1;
                // At 800 by 480 this line goes from (480, 96) to (528, 96), and the second line
                // from (160, 240) to (176, 240).
                line1.startPosition = new Point3(GameManager.screenWidth * 60/100, GameManager.screenHeight * 20/100);
                line1.endPosition = new Point3(GameManager.screenWidth * 66/100, GameManager.screenHeight * 20/100);
                line1.startValue = 0.0f;
                line1.endValue = 1.0f;
                line1.step = new Point3(0.015f, 0.015f);
                list.add(line1);
                TextWrapper line2 = new TextWrapper("WHAT THE HELL");
                line2.sceneId = 103;
                line2.dialogueId = 1031;
                line2.lineIndex = 2;
                line2.startPosition = new Point3(GameManager.screenWidth * 20/100, GameManager.screenHeight * 50/100);
                line2.endPosition = new Point3(GameManager.screenWidth * 22/100, GameManager.screenHeight * 50/100);
                line2.flipped = true;
                line2.startValue = 0.0f;
                line2.endValue = 1.0f;
                line2.step = new Point3(0.015f, 0.015f);
                list.add(line2);
                break;
            }

            case 1041 : {
                // The long space run is kept inside the literal exactly as written.
                TextWrapper line1 = new TextWrapper("Sighhhh!!! Bad weather... I better find                  treasure fast before this jungle floods.");
                line1.sceneId = 104;
                line1.dialogueId = 1041;
                line1.lineIndex = 1;
                // 51% of the height truncates under int division: screenHeight 480 gives 24480/100
                // = 244.
                line1.startPosition = new Point3(GameManager.screenWidth * 50/100, GameManager.screenHeight * 51/100);
                line1.endPosition = new Point3(GameManager.screenWidth * 56/100, GameManager.screenHeight * 51/100);
                line1.startValue = 0.0f;
                line1.endValue = 1.0f;
                line1.step = new Point3(0.015f, 0.015f);
                list.add(line1);
                break;
            }

            case 1051 : {
                // As in 1041, the embedded spaces are part of the string passed in.
                TextWrapper line1 = new TextWrapper("Look at those eyes mann....                                staring all about me.....");
                line1.sceneId = 105;
                line1.dialogueId = 1051;
                line1.lineIndex = 1;
                line1.startPosition = new Point3(GameManager.screenWidth * 60/100, GameManager.screenHeight * 20/100);
                line1.endPosition = new Point3(GameManager.screenWidth * 66/100, GameManager.screenHeight * 20/100);
                line1.startValue = 0.0f;
                line1.endValue = 1.0f;
                line1.step = new Point3(0.015f, 0.015f);
                list.add(line1);
                break;
            }

            case 1061 : {
                TextWrapper line1 = new TextWrapper("Ohhh mann!! This place looks creepy.");
                line1.sceneId = 106;
                line1.dialogueId = 1061;
                line1.lineIndex = 1;
                // Both lines of 1061 stay at the top of the screen; the first moves from 20% to
                // 26% of the width.
                line1.startPosition = new Point3(GameManager.screenWidth * 20/100, GameManager.screenHeight * 0/100);
                line1.endPosition = new Point3(GameManager.screenWidth * 26/100, GameManager.screenHeight * 0/100);
                line1.startValue = 0.0f;
                line1.endValue = 1.0f;
                line1.step = new Point3(0.015f, 0.015f);
                list.add(line1);
                TextWrapper line2 = new TextWrapper("I know the treasure is somewhere here only.");
                line2.sceneId = 106;
                line2.dialogueId = 1061;
                line2.lineIndex = 2;
                // A negative percentage gives a position left of the screen edge: screenWidth 800
                // gives -1600/100 = -16, ending at 0.
                line2.startPosition = new Point3(GameManager.screenWidth * -2/100, GameManager.screenHeight * 0/100);
                line2.endPosition = new Point3(GameManager.screenWidth * 0/100, GameManager.screenHeight * 0/100);
                line2.flipped = true;
                line2.startValue = 0.0f;
                line2.endValue = 1.0f;
                line2.step = new Point3(0.015f, 0.015f);
                list.add(line2);
                break;
            }

            case 1072 : {
                TextWrapper line1 = new TextWrapper("Goodbye ugly faces");
                line1.sceneId = 107;
                line1.dialogueId = 1072;
                line1.lineIndex = 1;
                // The only case whose end y differs from its start: 0 to 10% of the height, e.g.
                // 48 at height 480, and its endValue is 0.8f.
                line1.startPosition = new Point3(GameManager.screenWidth * 60/100, GameManager.screenHeight * 0/100);
                line1.endPosition = new Point3(GameManager.screenWidth * 70/100, GameManager.screenHeight * 10/100);
                line1.startValue = 0.0f;
                line1.endValue = 0.8f;
                line1.step = new Point3(0.015f, 0.015f);
                list.add(line1);
                break;
            }

            case 1081 : {
                TextWrapper line1 = new TextWrapper("Bingo !!! Hahahahahaha  Finallly...I got whats already mine.");
                line1.sceneId = 108;
                line1.dialogueId = 1081;
                line1.lineIndex = 0;
                line1.startPosition = new Point3(GameManager.screenWidth * 50/100, GameManager.screenHeight * 0/100);
                line1.endPosition = new Point3(GameManager.screenWidth * 56/100, GameManager.screenHeight * 0/100);
                line1.startValue = 0.0f;
                line1.endValue = 1.0f;
                line1.step = new Point3(0.015f, 0.015f);
                list.add(line1);
                TextWrapper line2 = new TextWrapper("Pat on my back Hahahahahaha.");
                line2.sceneId = 108;
                line2.dialogueId = 1081;
                line2.lineIndex = 1;
                // Both lines of 1081 share the same start and end positions.
                line2.startPosition = new Point3(GameManager.screenWidth * 50/100, GameManager.screenHeight * 0/100);
                line2.endPosition = new Point3(GameManager.screenWidth * 56/100, GameManager.screenHeight * 0/100);
                line2.startValue = 0.0f;
                line2.startValue = 0.0f;
                line2.endValue = 1.0f;
                line2.step = new Point3(0.015f, 0.015f);
                list.add(line2);
                break;
            }

            case 2061 : {
                TextWrapper line1 = new TextWrapper("You idiots still think you gonna catch me hahahahah      Want some? Come get some! hahahaha");
                // Tagged with scene 109 although the id is 2061.
                line1.sceneId = 109;
                line1.dialogueId = 2061;
                line1.lineIndex = 1;
                line1.startPosition = new Point3(GameManager.screenWidth * 50/100, GameManager.screenHeight * 0/100);
                // The end y is 3% of the height, e.g. 1440/100 = 14 at height 480.
                line1.endPosition = new Point3(GameManager.screenWidth * 56/100, GameManager.screenHeight * 3/100);
                line1.startValue = 0.0f;
                line1.endValue = 1.0f;
                line1.step = new Point3(0.015f, 0.015f);
                list.add(line1);
                break;
            }
        }

        // Ids without a case fall out of the switch and return the list still empty.
        return list;
    }
}
