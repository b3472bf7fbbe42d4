package com.renrefen.arcanoid;

import android.view.MotionEvent;

/**
 *  Base class for the menu screens. Holds the buttons, labels
 *  and panels of a screen and passes animation updates and
 *  touch events to them. More sophisticated functionality is meant
 *  to be implemented in each extending class.
 */
public class Screen
{
    /**
     * update skips null entries, but handleTouch and releaseAllButtons dereference every button,
     * so all button slots must be filled before touches arrive.
     */
    Button[] buttons;
    TextLabel[] labels;
    Body[] panels;
    Sprite[] drawables;

    /**
     * Basic constructor, sets arrays to be empty.
     */
    Screen()
    {
        buttons = new Button[0];
        labels  = new TextLabel[0];
        panels = new Body[0];
        drawables = new Sprite[0];
    }

    /**
     * Animate the panels, buttons and labels of the screen.
     *
     * @param elapsedTime Time since last update,
     * in seconds.
     */
    void update(float elapsedTime)
    {
        for (Body panel:panels)
        {
            if (panel != null)
            {
                panel.update(elapsedTime);
            }
        }

        for (Button button:buttons)
        {
            if (button != null)
            {
                button.animate(elapsedTime);
            }
        }

        for (TextLabel label:labels)
        {
            if (label != null)
            {
                label.animate(elapsedTime);
            }
        }

    }

    /**
     * Handle a touch event on the screen. Presses and releases
     * the buttons under the touching pointers.
     *
     * @param event Motion event containing details of touch.
     */
    void handleTouch(MotionEvent event)
    {
        Button currButton;

        boolean foundButton;

        // The index and id of the pointer that changed. MOVE does not use them and rescans every
        // pointer instead.
        int pointerIndex = event.getActionIndex();
        int pointerId = event.getPointerId(pointerIndex);
        int pointerX = (int) event.getX(pointerIndex);
        int pointerY = (int) event.getY(pointerIndex);

        switch (event.getActionMasked())
        {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN:
                // Only the first enabled, unfrozen button under the pointer is pressed, in array
                // order.
                for (Button button : buttons)
                    if ((button.enabled) && (!button.frozen) && (button.hitBox.contains(pointerX, pointerY)))
                    {
                        button.pressWithPointer(pointerId);
                        break;
                    }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP:
                // A lift counts as a click only if it happens over the button this pointer holds;
                // otherwise nothing is done here.
                for (Button button:buttons)
                    if ((button.pointerId == pointerId) && (button.hitBox.contains(pointerX, pointerY)))
                    {
                        button.release();
                        break;
                    }
                break;
            case MotionEvent.ACTION_MOVE:
                for (int ctr = 0; ctr < event.getPointerCount(); ctr++)
                {
                    foundButton = false;
                    pointerId = event.getPointerId(ctr);
                    pointerX = (int) event.getX(ctr);
                    pointerY = (int) event.getY(ctr);

                    // A pointer that slid off its button resets that button.
                    for (int ctr2 = 0; ctr2 < buttons.length; ctr2++)
                    {
                        currButton = buttons[ctr2];
                        // Pointer ids are never negative, so a button holding -1 matches no
                        // pointer.
                        if (pointerId == currButton.pointerId)
                        {
                            if (currButton.hitBox.contains(pointerX, pointerY))
                                foundButton = true;
                            else
                                currButton.reset();
                            break;
                        }
                    }

                    // A pointer that holds no button, or still holds one, may press another
                    // unpressed button under it.
                    if (!foundButton)
                    {
                        for (Button button:buttons)
                            if ((button.enabled) && (!button.frozen) && (button.hitBox.contains(pointerX, pointerY)) && (!button.pressed))
                            {
                                button.pressWithPointer(pointerId);
                                break;
                            }

                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                // The whole gesture is cancelled, so every held button is reset.
                releaseAllButtons();
                break;
            case MotionEvent.ACTION_OUTSIDE:
                // Resets only the button held by the action pointer.
                for (Button button:buttons)
                    if (button.pointerId == pointerId)
                    {
                        button.reset();
                        break;
                    }
                break;
        }
    }

    /**
     * Release all of the buttons on the screen.
     */
    void releaseAllButtons()
    {
        // reset releases each button without recording a click.
        for (Button button:buttons)
            button.reset();
    }
}
