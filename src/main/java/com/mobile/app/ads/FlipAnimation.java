/*
 * Rotates a view about its vertical axis with android.graphics.Camera while moving it along the
 * depth axis. It pivots on the centre of the view passed to the constructor. The Camera is created
 * in initialize, which the animation framework calls before applyTransformation.
 */
package com.mobile.app.ads;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public class FlipAnimation
  extends Animation
{
  private Camera camera;
  private final float depth;
  private final float fromDegrees;
  private final boolean reverse;
  private final float toDegrees;
  private View view;
  
  public FlipAnimation(float fromDegrees, float toDegrees, float depth, boolean reverse, View view)
  {
    this.fromDegrees = fromDegrees;
    this.toDegrees = toDegrees;
    this.depth = depth;
    this.reverse = reverse;
    this.view = view;
  }
  
  protected void applyTransformation(float interpolatedTime, Transformation transformation)
  {
    // Blends the angles linearly, so going from 0 to 360 gives 90 degrees at time 0.25.
    float degrees = this.fromDegrees + interpolatedTime * (this.toDegrees - this.fromDegrees);
    Camera camera = this.camera;
    camera.save();
    Matrix matrix = transformation.getMatrix();
    // With reverse set, the depth offset grows from 0 to depth, and otherwise it shrinks from
    // depth to 0.
    if (this.reverse) {
      camera.translate(0.0F, 0.0F, this.depth * interpolatedTime);
    } else {
      camera.translate(0.0F, 0.0F, this.depth * (1.0F - interpolatedTime));
    }
    camera.rotateY(degrees);
    camera.getMatrix(matrix);
    // Restoring the camera stops its state from building up across frames.
    camera.restore();
    // Rotate around the center of the view
    matrix.postTranslate(this.view.getWidth() / 2, this.view.getHeight() / 2);
    matrix.preTranslate(-this.view.getWidth() / 2, -this.view.getHeight() / 2);
  }
  
  public void initialize(int width, int height, int parentWidth, int parentHeight)
  {
    super.initialize(width, height, parentWidth, parentHeight);
    this.camera = new Camera();
  }
}
