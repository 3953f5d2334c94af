/*
 * Keeps its gesture state in fields, not per view. With one finger, the view moves by how far that
 * finger moved in parent coordinates since the last event. When a second finger lands, the span,
 * angle, scale and rotation at that moment become the baseline, and later moves set scale and
 * rotation from it. When one of two fingers lifts, panning takes the remaining finger's position
 * as its new last point, so the view does not jump.
 */
package com.brararel.autophotocutpaste.multitouch_zoom;

import android.view.MotionEvent;
import android.view.View;

/**
 * One finger pans the view it is set on; two fingers pinch-zoom it, and also turn it when
 * isRotateEnabled is set. Finger positions are taken in the parent's coordinates, so the view's
 * own scale and turn do not feed back into the gesture.
 */
public class Pf_MultiTouchListener implements View.OnTouchListener {

    protected boolean isRotateEnabled = false;
    private float lastX, lastY;
    private float startSpan, startScale, startAngle, startRotation;

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                rememberPointer(view, event, 0);
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // Only when the second finger lands; a third finger does not reset the baseline.
                if (event.getPointerCount() == 2) {
                    startSpan = span(view, event);
                    startAngle = angle(view, event);
                    startScale = view.getScaleX();
                    startRotation = view.getRotation();
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // The finger that stays goes on panning from where it is now.
                rememberPointer(view, event, event.getActionIndex() == 0 ? 1 : 0);
                break;
            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() > 1) {
                    // With three or more fingers, only the first two count. Example: the span
                    // grows from 200 to 300 with a start scale of 1, giving a scale of 1.5.
                    float scale = startScale * span(view, event) / startSpan;
                    view.setScaleX(scale);
                    view.setScaleY(scale);
                    if (isRotateEnabled) {
                        // atan2 works in y-down coordinates, so turning the fingers clockwise
                        // gives a positive change, matching the direction of View rotation.
                        view.setRotation(startRotation + angle(view, event) - startAngle);
                    }
                } else {
                    float[] p = inParent(view, event, 0);
                    view.setTranslationX(view.getTranslationX() + p[0] - lastX);
                    view.setTranslationY(view.getTranslationY() + p[1] - lastY);
                    lastX = p[0];
                    lastY = p[1];
                }
                break;
        }
        // Consuming every event keeps the rest of the gesture coming to this listener.
        return true;
    }

    private void rememberPointer(View view, MotionEvent event, int index) {
        float[] p = inParent(view, event, index);
        lastX = p[0];
        lastY = p[1];
    }

    private static float[] inParent(View view, MotionEvent event, int index) {
        float[] p = {event.getX(index), event.getY(index)};
        // The view's matrix holds its translation, scale and rotation; mapping through it and
        // adding left and top gives the point in the parent.
        view.getMatrix().mapPoints(p);
        p[0] += view.getLeft();
        p[1] += view.getTop();
        return p;
    }

    private static float span(View view, MotionEvent event) {
        float[] a = inParent(view, event, 0), b = inParent(view, event, 1);
        return (float) Math.hypot(b[0] - a[0], b[1] - a[1]);
    }

    private static float angle(View view, MotionEvent event) {
        float[] a = inParent(view, event, 0), b = inParent(view, event, 1);
        return (float) Math.toDegrees(Math.atan2(b[1] - a[1], b[0] - a[0]));
    }
}
