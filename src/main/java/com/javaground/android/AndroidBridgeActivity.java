/*
 * Hosts the game in a single SurfaceView. onCreate registers the activity and view with Bridge,
 * prepares the media cache and builds GameMIDlet, whose onStart, onPause and onDestroy then follow
 * the activity's resume, pause and destroy. Touch down and up become InputQueue events of type 1
 * and 3 carrying the touch position. Hardware keys below the KeyMap table length are translated
 * and passed both to the canvas and to InputQueue as type 0.
 */
package com.javaground.android;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;

import main.GameMIDlet;
import unnamed.Bridge;
import unnamed.BufferedCanvasView;
import unnamed.CanvasView;
import unnamed.InputQueue;
import unnamed.KeyMap;
import unnamed.MediaCache;

/**
 * The app's start: hosts the game's canvas in a SurfaceView and drives GameMIDlet through the
 * activity lifecycle. Touches go to InputQueue; hardware keys go through KeyMap to the canvas.
 */
public class AndroidBridgeActivity extends Activity {
    private GameMIDlet midlet;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SurfaceView view = new SurfaceView(this);
        view.setFocusable(true);
        view.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getActionMasked();
                // Moves and other pointer actions are ignored; returning true still consumes them,
                // so the rest of the gesture keeps reaching this listener.
                if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_UP) {
                    // Type 1 is press and 3 is release, the two codes GameCanvas.update acts on;
                    // the key field is 0 for touches.
                    InputQueue.push(action == MotionEvent.ACTION_DOWN ? 1 : 3, 0, (int) event.getX(), (int) event.getY());
                }
                return true;
            }
        });
        // Set before GameMIDlet is constructed, so Bridge already holds the activity and view when
        // the game is built.
        Bridge.setActivity(this, view);
        MediaCache.initCache("javaground", "racer");
        midlet = new GameMIDlet();
    }

    /** Called by ViewManager with the canvas it shows; the canvas starts once it is set. */
    public void setCanvas(CanvasView canvas) {
        canvas.onShown();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume always follows onCreate, so midlet exists here; the game is started again on
        // every resume.
        midlet.onStart();
    }

    @Override
    protected void onPause() {
        // The game pauses before the activity's own pause handling runs.
        midlet.onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        midlet.onDestroy(false);
        super.onDestroy();
    }

    /** Key codes KeyMap knows (below 85) reach the canvas and the input queue. */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        BufferedCanvasView canvas = Bridge.getCanvas();
        // Without a registered canvas, or for a key code at or past the KeyMap table length, the
        // key goes to Activity's default handling.
        if (canvas == null || keyCode >= KeyMap.normalKeyMap.length) {
            return super.onKeyDown(keyCode, event);
        }
        int code = KeyMap.translateKey(keyCode, event);
        canvas.keyPressed(code);
        // Type 0 marks a key event; the position fields are unused and left at 0.
        InputQueue.push(0, code, 0, 0);
        return true;
    }
}
