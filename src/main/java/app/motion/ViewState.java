/*
 * Holds one keyframe of a view's motion: its bounds, a position used for ordering, and
 * interpolated attribute values indexed as in ATTRIBUTE_NAMES. getPoint turns values interpolated
 * at a given time into the view's center point and that point's velocity. applyTo writes such
 * values, plus optional offsets, into a view by setting its rotation and laying it out. When
 * pathCurve is set, left and top are read as radius and angle around the point pathCurve reports
 * rather than as screen coordinates. values and velocities are scratch arrays that each applyTo
 * call overwrites.
 */
package app.motion;

import android.view.View;

import androidx.constraintlayout.widget.ConstraintAttribute;

import java.util.Arrays;
import java.util.LinkedHashMap;

import curves.MotionCurve;

public class ViewState implements Comparable<ViewState> {
    /**
     * Position in this array is the attribute index used in the indices arrays passed to getPoint
     * and applyTo.
     */
    public static String[] ATTRIBUTE_NAMES = {"position", "x", "y", "width", "height", "pathRotate"};
    public float alpha;
    public MotionCurve curve;
    public int curveFit;
    public float height;
    public float left;
    public float pivotX;
    public float pivotY;
    public float position;
    public float rotation;
    public float top;
    public float width;
    /**
     * When null, left and top are plain coordinates; when set, they become radius and angle about
     * the point it reports.
     */
    public HandshakeProbeCallback pathCurve = null;
    public int visibility = 0;
    public int interpolation = ActivityComponents.UNSET;
    public LinkedHashMap<String, ConstraintAttribute> customAttributes = new LinkedHashMap<>();
    public int attributeCount = 0;
    /**
     * Indexed by attribute index, not by position within indices; applyTo grows both arrays when
     * an index does not fit.
     */
    public double[] values = new double[18];
    public double[] velocities = new double[18];

    public ViewState() {
        // NaN marks rotation and pivots as not set.
        float unset = Float.NaN;
        this.rotation = unset;
        this.pivotX = unset;
        this.pivotY = unset;
        this.curveFit = ActivityComponents.UNSET;
    }

    @Override
    public int compareTo(ViewState viewState) {
        // Orders keyframes by position only. Float.compare places NaN after every number, and two
        // states at the same position compare as equal.
        return Float.compare(this.position, viewState.position);
    }

    public void getPoint(double time, int[] indices, double[] newValues, float[] point, double[] slopes, float[] velocity) {
        float left = this.left;
        float top = this.top;
        float width = this.width;
        float height = this.height;
        float leftSlope = 0.0f;
        float widthSlope = 0.0f;
        float topSlope = 0.0f;
        float heightSlope = 0.0f;
        // Indices follow ATTRIBUTE_NAMES: 1 left, 2 top, 3 width, 4 height.
        for (int i = 0; i < indices.length; i++) {
            float value = (float) newValues[i];
            float slope = (float) slopes[i];
            int index = indices[i];
            if (index != 1) {
                if (index != 2) {
                    if (index != 3) {
                        if (index == 4) {
                            height = value;
                            heightSlope = slope;
                        }
                    } else {
                        width = value;
                        widthSlope = slope;
                    }
                } else {
                    top = value;
                    topSlope = slope;
                }
            } else {
                left = value;
                leftSlope = slope;
            }
        }
        // Center x is left + width/2, so its rate is leftSlope + widthSlope/2; for example,
        // leftSlope 4 and widthSlope 2 give 5.
        float velocityX = widthSlope / 2.0f + leftSlope;
        float velocityY = heightSlope / 2.0f + topSlope;
        HandshakeProbeCallback pathCurve = this.pathCurve;
        if (pathCurve != null) {
            float[] origin = new float[2];
            float[] originVelocity = new float[2];
            pathCurve.getPositionAndSlope(time, origin, originVelocity);
            float originX = origin[0];
            float originY = origin[1];
            float originVelocityX = originVelocity[0];
            float originVelocityY = originVelocity[1];
            // Relative to the path: left is the radius and top the angle.
            double radius = left;
            double angle = top;
            // With origin (100, 100), radius 50 and angle 0, the center is (100, 50). Angle 0
            // points straight up, and angle π/2 points right.
            double centerX = originX + Math.sin(angle) * radius;
            // top is moved back from the center by half the height so that point[1] below recovers
            // the center.
            top = (float) (originY - radius * Math.cos(angle) - height / 2.0f);
            double radiusSlope = leftSlope;
            double slopeX = originVelocityX + Math.sin(angle) * radiusSlope;
            double cos = Math.cos(angle);
            double angleSlope = topSlope;
            velocityY = (float) (originVelocityY - radiusSlope * Math.cos(angle) + Math.sin(angle) * angleSlope);
            velocityX = (float) (slopeX + cos * angleSlope);
            left = (float) (centerX - width / 2.0f);
        }
        // point holds the center, not the top-left corner; for left 10 and width 20, the x value
        // is 20.
        point[0] = left + width / 2.0f + 0.0f;
        point[1] = top + height / 2.0f + 0.0f;
        velocity[0] = velocityX;
        velocity[1] = velocityY;
    }

    public void applyTo(float position, View view, int[] indices, double[] newValues, double[] newVelocities, double[] offsets, boolean forceMeasure) {
        float left = this.left;
        float top = this.top;
        float width = this.width;
        float height = this.height;
        // Only the last index is checked, so indices must be ascending for the resized arrays to
        // fit all of them. The new length is that index plus one.
        if (indices.length != 0 && this.values.length <= indices[indices.length - 1]) {
            int size = indices[indices.length - 1] + 1;
            this.values = new double[size];
            this.velocities = new double[size];
        }
        // Slots not named in indices stay NaN so the loop below can tell them apart. Only values
        // is reset; velocities keeps older entries.
        Arrays.fill(this.values, Double.NaN);
        for (int i = 0; i < indices.length; i++) {
            int index = indices[i];
            this.values[index] = newValues[i];
            this.velocities[index] = newVelocities[i];
        }
        float pathRotate = Float.NaN;
        int i = 0;
        float leftVelocity = 0.0f;
        float topVelocity = 0.0f;
        float widthVelocity = 0.0f;
        float heightVelocity = 0.0f;
        while (true) {
            double[] current = this.values;
            if (i >= current.length) {
                break;
            }
            boolean missing = Double.isNaN(current[i]);
            double value = 0.0;
            // A slot is applied if it has a value or a nonzero offset, and the result is value
            // plus offset. values[1] = 10 with offsets[1] = 5 gives left 15, and a missing value
            // with offset 5 gives 5. Slot 0 and slots above 5 are read but change nothing.
            if (!missing || offsets != null && offsets[i] != 0.0) {
                if (offsets != null) {
                    value = offsets[i];
                }
                if (!Double.isNaN(this.values[i])) {
                    value = this.values[i] + value;
                }
                float floatValue = (float) value;
                float velocity = (float) this.velocities[i];
                // Indices follow ATTRIBUTE_NAMES: 1 left, 2 top, 3 width, 4 height, 5 path rotation.
                if (i != 1) {
                    if (i != 2) {
                        if (i != 3) {
                            if (i != 4) {
                                if (i == 5) {
                                    pathRotate = floatValue;
                                }
                            } else {
                                heightVelocity = velocity;
                                height = floatValue;
                            }
                        } else {
                            widthVelocity = velocity;
                            width = floatValue;
                        }
                    } else {
                        topVelocity = velocity;
                        top = floatValue;
                    }
                } else {
                    leftVelocity = velocity;
                    left = floatValue;
                }
            }
            i++;
        }
        HandshakeProbeCallback pathCurve = this.pathCurve;
        if (pathCurve != null) {
            float[] origin = new float[2];
            float[] originVelocity = new float[2];
            pathCurve.getPositionAndSlope(position, origin, originVelocity);
            float originX = origin[0];
            float originY = origin[1];
            float originVelocityX = originVelocity[0];
            float originVelocityY = originVelocity[1];
            // Relative to the path: left is the radius and top the angle.
            double radius = left;
            double angle = top;
            double centerX = originX + Math.sin(angle) * radius;
            top = (float) (originY - Math.cos(angle) * radius - height / 2.0f);
            // The two velocities below are time derivatives of the center formulas above,
            // combining the origin's velocity with the rates of radius and angle.
            double radiusVelocity = leftVelocity;
            double partialX = originVelocityX + Math.sin(angle) * radiusVelocity;
            double radialCos = Math.cos(angle) * radius;
            double angleVelocity = topVelocity;
            float velocityX = (float) (partialX + radialCos * angleVelocity);
            left = (float) (centerX - width / 2.0f);
            float velocityY = (float) (originVelocityY - radiusVelocity * Math.cos(angle) + radius * Math.sin(angle) * angleVelocity);
            // The path-based velocity replaces the first two entries of the caller's array when it
            // has room for two.
            if (newVelocities.length >= 2) {
                newVelocities[0] = velocityX;
                newVelocities[1] = velocityY;
            }
            if (!Float.isNaN(pathRotate)) {
                // Rotation is pathRotate plus the direction of motion in degrees; a velocity of
                // (0, 1) adds 90.
                view.setRotation((float) (pathRotate + Math.toDegrees(Math.atan2(velocityY, velocityX))));
            }
        } else {
            if (!Float.isNaN(pathRotate)) {
                // Without a path, the direction comes from the center's velocity: the left rate
                // plus half the width rate in x, and likewise in y.
                view.setRotation((float) (0.0f + (pathRotate + Math.toDegrees(Math.atan2(topVelocity + heightVelocity / 2.0f, leftVelocity + widthVelocity / 2.0f)))));
            }
        }
        // Views of this type take fractional bounds directly, and the return skips measuring.
        if (view instanceof BoundsAware) {
            ((BoundsAware) view).layout(left, top, width + left, top + height);
            return;
        }
        // Adding 0.5 before truncating rounds to the nearest pixel for non-negative values. Right
        // and bottom come from the rounded edge plus the size, so left 10.3 and width 20.4 give
        // edges 10 and 31, a width of 21.
        float roundedLeft = left + 0.5f;
        int layoutLeft = (int) roundedLeft;
        float roundedTop = top + 0.5f;
        int layoutTop = (int) roundedTop;
        int layoutRight = (int) (roundedLeft + width);
        int layoutBottom = (int) (roundedTop + height);
        int measuredWidth = layoutRight - layoutLeft;
        int measuredHeight = layoutBottom - layoutTop;
        // Measuring runs only when the size changed or forceMeasure is set, so a view that moved
        // without resizing is only laid out again.
        if (measuredWidth != view.getMeasuredWidth() || measuredHeight != view.getMeasuredHeight() || forceMeasure) {
            // 1073741824 is MeasureSpec.EXACTLY
            view.measure(View.MeasureSpec.makeMeasureSpec(measuredWidth, 1073741824), View.MeasureSpec.makeMeasureSpec(measuredHeight, 1073741824));
        }
        view.layout(layoutLeft, layoutTop, layoutRight, layoutBottom);
    }
}
