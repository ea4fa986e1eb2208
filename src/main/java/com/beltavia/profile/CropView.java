/*
 * Keeps two rectangles in view coordinates. image is where the picture is letterboxed, and frame
 * is the crop, always inside image. fitPicture recomputes both when the picture is set or the view
 * is resized. sizeFrame clamps the frame's width around its centre and then calls moveFrame, which
 * keeps the frame inside image. Touches drive both: a pinch through ScaleGestureDetector resizes
 * the frame, and a one-finger drag moves it. getTransformation hands the frame, relative to the
 * picture's corner, to CropActivity.
 */
package com.beltavia.profile;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

/**
 * Shows the picture fitted into the view with a frame of the photo's shape over it. One finger
 * moves the frame, two fingers size it; it always stays inside the picture.
 */
public class CropView extends View {

    /**
     * Darkens the picture outside the frame.
     */
    private final Paint shadePaint = new Paint();
    private final Paint framePaint = new Paint();
    private final RectF image = new RectF();
    private final RectF frame = new RectF();
    private final ScaleGestureDetector scaleDetector;
    private Bitmap picture;
    /**
     * Width over height of the frame. It stays 1 until setPicture sets it.
     */
    private float aspectRatio = 1f;
    /**
     * Last position of the finger that moves the frame, so each move applies only the change since
     * then.
     */
    private float lastX, lastY;

    public CropView(Context context, AttributeSet attrs) {
        super(context, attrs);
        shadePaint.setColor(0x99000000);
        framePaint.setColor(Color.WHITE);
        framePaint.setStyle(Paint.Style.STROKE);
        // The frame's stroke is 2dp wide, in pixels for this screen.
        framePaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // The pinch scales the width; sizeFrame clamps it and derives the height from
                // aspectRatio.
                sizeFrame(frame.width() * detector.getScaleFactor());
                return true;
            }
        });
    }

    /**
     * aspectRatio is the frame's width over its height.
     */
    public void setPicture(Bitmap picture, float aspectRatio) {
        this.picture = picture;
        this.aspectRatio = aspectRatio;
        fitPicture();
    }

    /**
     * The frame as the picture is shown, for the picture's own size: forSize(getShownSize())
     * gives the crop in the picture's pixels.
     */
    public Transformation getTransformation() {
        // A copy, so the live frame is left untouched. The offset makes it relative to the shown
        // picture's top-left corner.
        RectF crop = new RectF(frame);
        crop.offset(-image.left, -image.top);
        return new Transformation(new SizeF(picture.getWidth(), picture.getHeight()), crop);
    }

    public SizeF getShownSize() {
        return new SizeF(image.width(), image.height());
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fitPicture();
    }

    /**
     * Fits the picture into the view and puts the largest frame at its centre.
     */
    private void fitPicture() {
        // Without a picture or before layout there is nothing to fit. onSizeChanged calls this
        // again, so setPicture may come before the view is laid out.
        if (picture == null || getWidth() == 0 || getHeight() == 0) return;
        // Example: a 1080x1920 view and a 2000x1500 picture give scale min(0.54, 1.28) = 0.54.
        // That shows a 1080x810 picture with its top at (1920 - 810) / 2 = 555.
        float scale = Math.min(getWidth() / (float) picture.getWidth(), getHeight() / (float) picture.getHeight());
        float width = picture.getWidth() * scale, height = picture.getHeight() * scale;
        image.set((getWidth() - width) / 2, (getHeight() - height) / 2, (getWidth() + width) / 2, (getHeight() + height) / 2);
        // The frame starts as the whole image, so its centre, which sizeFrame keeps, is the image
        // centre.
        frame.set(image);
        sizeFrame(width);
    }

    private void sizeFrame(float width) {
        // The widest frame that fits. On that 1080x810 image a square frame gets min(1080, 810) =
        // 810, and a 16:9 frame gets min(1080, 1440) = 1080, which is 607.5 high.
        float largest = Math.min(image.width(), image.height() * aspectRatio);
        // The width is held at least 48dp, or at least 144px at density 3. The lower bound never
        // exceeds largest, so the frame always fits.
        width = Math.max(Math.min(width, largest), Math.min(largest, 48 * getResources().getDisplayMetrics().density));
        float height = width / aspectRatio, centerX = frame.centerX(), centerY = frame.centerY();
        frame.set(centerX - width / 2, centerY - height / 2, centerX + width / 2, centerY + height / 2);
        // A zero move re-clamps the frame after resizing, since growing it near an edge can push
        // it past the image.
        moveFrame(0, 0);
    }

    private void moveFrame(float dx, float dy) {
        // Each clamp keeps the frame between the image's near edge and its far edge less the frame
        // size. That range is never empty because the frame is no larger than the image.
        float left = Math.max(image.left, Math.min(frame.left + dx, image.right - frame.width()));
        float top = Math.max(image.top, Math.min(frame.top + dy, image.bottom - frame.height()));
        frame.offsetTo(left, top);
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The detector sees every event first, so the pinch state is current before a move is
        // judged.
        scaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // The finger that stays goes on moving the frame from where it is.
                int stays = event.getActionIndex() == 0 ? 1 : 0;
                // Without this, the next move would jump by the distance between the two fingers.
                lastX = event.getX(stays);
                lastY = event.getY(stays);
                break;
            case MotionEvent.ACTION_MOVE:
                // Dragging is ignored during a pinch, so the two gestures never both move the
                // frame.
                if (event.getPointerCount() == 1 && !scaleDetector.isInProgress()) {
                    moveFrame(event.getX() - lastX, event.getY() - lastY);
                    lastX = event.getX();
                    lastY = event.getY();
                }
                break;
        }
        // Returning true keeps the rest of the gesture coming to this view.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (picture == null) return;
        canvas.drawBitmap(picture, null, image, null);
        // The top and bottom bands span the image's full width. The side bands cover only the
        // frame's height, so no area is shaded twice.
        canvas.drawRect(image.left, image.top, image.right, frame.top, shadePaint);
        canvas.drawRect(image.left, frame.bottom, image.right, image.bottom, shadePaint);
        canvas.drawRect(image.left, frame.top, frame.left, frame.bottom, shadePaint);
        canvas.drawRect(frame.right, frame.top, image.right, frame.bottom, shadePaint);
        canvas.drawRect(frame, framePaint);
    }
}
