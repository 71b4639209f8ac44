/*
 * Holds helpers for transition animations: a matrix evaluator that blends two matrices entry by
 * entry, a merge that joins two optional animators into one, and a routine that snapshots a view
 * into a positioned ImageView. copyViewImage maps the view's rectangle into the scene root's
 * coordinates, draws the view into a bitmap of at most about a million pixels, and lays an
 * ImageView out at the mapped bounds so it can stand in for the view. The API-level flags choose
 * the drawing path. Below API 19 the view is always drawn where it is, without the overlay.
 */
package androidx.transition;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.TypeEvaluator;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Picture;
import android.graphics.RectF;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * Utility methods.
 */
final class TransitionHelpers {

    // View#isAttachedToWindow() needs API 19
    private static final boolean HAS_IS_ATTACHED_TO_WINDOW =
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    // ViewGroup#getOverlay() needs API 18
    private static final boolean HAS_OVERLAY =
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2;
    // Bitmap#createBitmap(Picture) needs API 28
    private static final boolean HAS_PICTURE_BITMAP =
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.P;

    /**
     * TypeEvaluator for Matrix values.
     */
    static final class MatrixEvaluator implements TypeEvaluator {

        /**
         * These scratch arrays and this matrix are reused on every call, so evaluate allocates
         * nothing. It is not safe to share one evaluator between threads.
         */
        final float[] mTempStartValues = new float[9];

        final float[] mTempEndValues = new float[9];

        final Matrix mTempMatrix = new Matrix();

        @Override
        public final Object evaluate(float fraction, Object startValue, Object endValue) {
            Matrix start = (Matrix) startValue;
            Matrix end = (Matrix) endValue;
            // getValues writes all nine entries of the 3x3 matrix in row-major order, so the same
            // index refers to the same entry in both arrays.
            start.getValues(mTempStartValues);
            end.getValues(mTempEndValues);
            for (int i = 0; i < 9; i++) {
                // Each entry is interpolated linearly. With fraction 0.25, start 0 and end 8, the
                // result is 2. mTempEndValues can be overwritten in place because each entry is
                // read before it is written.
                float diff = mTempEndValues[i] - mTempStartValues[i];
                mTempEndValues[i] = mTempStartValues[i] + (fraction * diff);
            }
            mTempMatrix.setValues(mTempEndValues);
            // The same Matrix object is returned each time and is overwritten by the next call, so
            // a caller that keeps a result must copy it.
            return mTempMatrix;
        }
    }

    /**
     * Returns the animator that is not {@code null}, or both played together.
     */
    static Animator mergeAnimators(Animator animator1, Animator animator2) {
        // When both arguments are null, the second one (null) is returned, so the result is null.
        if (animator1 == null) {
            return animator2;
        } else if (animator2 == null) {
            return animator1;
        } else {
            // The set starts both animators at the same time and ends when both have ended.
            AnimatorSet set = new AnimatorSet();
            set.playTogether(animator1, animator2);
            return set;
        }
    }

    /**
     * Draws the view into a bitmap and returns an ImageView showing it at the view's
     * bounds in the scene root's coordinates, offset by the reference view's scroll.
     */
    static View copyViewImage(ViewGroup sceneRoot, View view, View referenceView) {
        // The negative reference scroll is applied first, then the view-to-scene-root transforms,
        // so one matrix carries the view's own coordinates into the scene root's coordinates.
        Matrix matrix = new Matrix();
        float scrollX = referenceView.getScrollX();
        float scrollY = referenceView.getScrollY();
        matrix.setTranslate(-scrollX, -scrollY);
        ViewUtils.transformMatrixToGlobal(view, matrix);
        ViewUtils.transformMatrixToLocal(sceneRoot, matrix);
        // mapRect gives the axis-aligned box around the mapped rectangle, so a rotated view gets
        // larger bounds. Rounding bounds of left 10.4 and right 110.6 gives 10 and 111.
        RectF bounds = new RectF(0, 0, view.getWidth(), view.getHeight());
        matrix.mapRect(bounds);
        int left = Math.round(bounds.left);
        int top = Math.round(bounds.top);
        int right = Math.round(bounds.right);
        int bottom = Math.round(bounds.bottom);

        ImageView copy = new ImageView(view.getContext());
        copy.setScaleType(ImageView.ScaleType.CENTER_CROP);
        Bitmap bitmap = null;
        boolean useCurrentView = false, removeFromOverlay = false;
        ViewGroup parent = null;
        int indexInParent = 0;
        // useCurrentView is true only for a view that is not attached. removeFromOverlay is true
        // only when the scene root is attached, so the overlay can draw the view.
        if (HAS_IS_ATTACHED_TO_WINDOW) {
            useCurrentView = !view.isAttachedToWindow();
            if (sceneRoot != null) {
                removeFromOverlay = sceneRoot.isAttachedToWindow();
            }
        }
        snapshot:
        {
            // The labeled block lets a detached view under a detached scene root skip all drawing
            // through break snapshot. The bitmap then stays null, and the copy is an empty
            // ImageView that is still laid out at the bounds.
            if (HAS_OVERLAY && useCurrentView) {
                if (removeFromOverlay) {
                    // Draw the detached view through the scene root's overlay
                    parent = (ViewGroup) view.getParent();
                    // The parent and index are saved so the view can be put back at the same
                    // position after drawing. Here the view must have a ViewGroup parent.
                    indexInParent = parent.indexOfChild(view);
                    sceneRoot.getOverlay().add(view);
                } else {
                    break snapshot;
                }
            }
            int bitmapWidth = Math.round(bounds.width());
            int bitmapHeight = Math.round(bounds.height());
            // An empty or zero-size box skips drawing and leaves the bitmap null.
            if (bitmapWidth > 0 && bitmapHeight > 0) {
                // Limit the bitmap to 1024 * 1024 pixels
                float scale = Math.min(1f, 1048576f / (bitmapWidth * bitmapHeight));
                // For example, 2048 x 1024 gives a scale of 1048576 / 2097152 = 0.5, so the bitmap
                // is 1024 x 512. Any size at or under the limit keeps scale 1.
                bitmapWidth = Math.round(bitmapWidth * scale);
                bitmapHeight = Math.round(bitmapHeight * scale);
                // The translation is applied before the scale, so the top-left of the bounds lands
                // at the bitmap's origin at any scale.
                matrix.postTranslate(-bounds.left, -bounds.top);
                matrix.postScale(scale, scale);
                if (HAS_PICTURE_BITMAP) {
                    // Record into a Picture and create the bitmap from it
                    Picture picture = new Picture();
                    Canvas picCanvas = picture.beginRecording(bitmapWidth, bitmapHeight);
                    picCanvas.concat(matrix);
                    view.draw(picCanvas);
                    picture.endRecording();
                    bitmap = Bitmap.createBitmap(picture);
                } else {
                    bitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);
                    Canvas bitmapCanvas = new Canvas(bitmap);
                    bitmapCanvas.concat(matrix);
                    view.draw(bitmapCanvas);
                }
            }
            // This undoes the overlay step: the view leaves the overlay and returns to its saved
            // parent and index.
            if (HAS_OVERLAY && useCurrentView) {
                sceneRoot.getOverlay().remove(view);
                parent.addView(view, indexInParent);
            }
        }
        if (bitmap != null) {
            copy.setImageBitmap(bitmap);
        }
        // The copy is measured and laid out at the unscaled rounded bounds, so CENTER_CROP
        // stretches a scaled-down bitmap back to the view's size.
        int widthSpec = View.MeasureSpec.makeMeasureSpec(right - left, View.MeasureSpec.EXACTLY);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(bottom - top, View.MeasureSpec.EXACTLY);
        copy.measure(widthSpec, heightSpec);
        copy.layout(left, top, right, bottom);
        return copy;
    }

}
