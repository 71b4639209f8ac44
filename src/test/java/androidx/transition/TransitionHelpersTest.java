/*
 * Runs the delayed-transition and helper code under Robolectric on a real activity's view tree.
 * Tests lay out a root with laidOutRoot, then fire pre-draw by hand with dispatchOnPreDraw, so
 * each step of beginDelayedTransition and MultiListener.onPreDraw can be checked in order.
 * Recorded transitions log start, pause and resume, and this log is how the tests see one
 * transition pause or resume another. The last two tests call copyViewImage, mergeAnimators and
 * MatrixEvaluator directly and check their results against worked numbers.
 */
package androidx.transition;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TransitionHelpersTest {

    /** A transition that keeps running once started, and records what happens to it. */
    static final class Recorded extends Transition {
        /**
         * Filled by the listener in the order the callbacks arrive. Tests compare it to the whole
         * expected list, so an extra or missing event fails.
         */
        final List<String> events = new ArrayList<>();

        /**
         * The anonymous listener writes to this instance's events. The test can therefore read
         * them through the object it passed, even though beginDelayedTransition runs a clone of
         * it.
         */
        Recorded() {
            addListener(new TransitionListenerAdapter() {
                @Override
                public void onTransitionStart(Transition transition) {
                    events.add("start");
                }

                @Override
                public void onTransitionPause(Transition transition) {
                    events.add("pause");
                }

                @Override
                public void onTransitionResume(Transition transition) {
                    events.add("resume");
                }
            });
        }

        /**
         * The start and end captures store different values under one key, so the scene looks
         * changed between the two captures even though no view moves.
         */
        @Override
        public void captureStartValues(TransitionValues values) {
            values.values.put("test:step", 0);
        }

        @Override
        public void captureEndValues(TransitionValues values) {
            values.values.put("test:step", 1);
        }

        @Override
        public Animator createAnimator(ViewGroup sceneRoot, TransitionValues start, TransitionValues end) {
            // A missing side gives no animator. The 60 second duration keeps the animator running
            // through the test, so the first transition is still in the running list when the
            // second one begins.
            return start == null || end == null ? null : ValueAnimator.ofFloat(0f, 1f).setDuration(60_000);
        }
    }

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    /**
     * Attaches the root as the content view and idles the main looper so layout runs. Without
     * that, ViewCompat.isLaidOut is false and beginDelayedTransition returns at once.
     */
    private FrameLayout laidOutRoot(View child) {
        FrameLayout root = new FrameLayout(activity);
        root.addView(child);
        activity.setContentView(root);
        shadowOf(getMainLooper()).idle();
        return root;
    }

    @Test
    public void delayedTransitionStartsAtPreDrawPausingAndResumingRunningOnes() {
        FrameLayout root = laidOutRoot(new View(activity));
        Recorded first = new Recorded();
        // Nothing starts yet, because the call only registers the pre-draw listener.
        DelayedTransitions.beginDelayedTransition(root, first);
        assertEquals(Arrays.asList(), first.events);
        root.getViewTreeObserver().dispatchOnPreDraw();
        assertEquals(Arrays.asList("start"), first.events);

        Recorded second = new Recorded();
        // The first transition is still running, so this call pauses it before the new one waits
        // for pre-draw.
        DelayedTransitions.beginDelayedTransition(root, second);
        assertEquals(Arrays.asList("start", "pause"), first.events);
        // onPreDraw resumes the transitions in its copy of the earlier running list, then plays
        // the second one, which gives the trailing resume.
        root.getViewTreeObserver().dispatchOnPreDraw();
        assertEquals(Arrays.asList("start", "pause", "resume"), first.events);
        assertEquals(Arrays.asList("start"), second.events);
    }

    @Test
    public void callWhilePendingOrOnRootNotLaidOutIsIgnored() {
        FrameLayout root = laidOutRoot(new View(activity));
        Recorded pending = new Recorded();
        Recorded ignored = new Recorded();
        DelayedTransitions.beginDelayedTransition(root, pending);
        // The root is still pending, so this call returns early and its transition never gets a
        // listener.
        DelayedTransitions.beginDelayedTransition(root, ignored);
        root.getViewTreeObserver().dispatchOnPreDraw();
        assertEquals(Arrays.asList("start"), pending.events);
        assertEquals(Arrays.asList(), ignored.events);

        Recorded notLaidOut = new Recorded();
        FrameLayout detached = new FrameLayout(activity);
        // A layout that was never attached is not laid out, so nothing is registered and the
        // pre-draw below has no effect.
        DelayedTransitions.beginDelayedTransition(detached, notLaidOut);
        detached.getViewTreeObserver().dispatchOnPreDraw();
        assertEquals(Arrays.asList(), notLaidOut.events);
    }

    @Test
    public void detachBeforePreDrawDropsTransition() {
        FrameLayout root = laidOutRoot(new View(activity));
        Recorded dropped = new Recorded();
        DelayedTransitions.beginDelayedTransition(root, dropped);
        // Replacing the content view detaches root, which runs onViewDetachedFromWindow. Both
        // listeners are removed and the pending mark is cleared before this pre-draw.
        activity.setContentView(new FrameLayout(activity));
        root.getViewTreeObserver().dispatchOnPreDraw();
        assertEquals(Arrays.asList(), dropped.events);

        // The root is no longer pending, so a later call on it, here with the default transition,
        // is taken.
        activity.setContentView(root);
        // Idling lays the root out again. Otherwise the next call would be dropped by the
        // isLaidOut check.
        shadowOf(getMainLooper()).idle();
        DelayedTransitions.beginDelayedTransition(root, null);
        root.getViewTreeObserver().dispatchOnPreDraw();
        // onPreDraw removed the mark that the call above set.
        assertFalse(DelayedTransitions.sPendingTransitions.contains(root));
    }

    @Test
    public void copyOfViewIsLaidOutAtItsBoundsInRootCoordinates() {
        View view = new View(activity);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(30, 40);
        params.leftMargin = 10;
        params.topMargin = 20;
        view.setLayoutParams(params);
        FrameLayout root = laidOutRoot(view);
        View reference = new View(activity);
        reference.scrollTo(4, 0);

        // The view sits at margins 10 and 20 with size 30 by 40, and the reference scroll of 4
        // shifts it left. That gives left 10-4=6, top 20, right 6+30=36 and bottom 20+40=60.
        View copy = TransitionHelpers.copyViewImage(root, view, reference);
        assertEquals(Arrays.asList(6, 20, 36, 60),
                Arrays.asList(copy.getLeft(), copy.getTop(), copy.getRight(), copy.getBottom()));
        // The 30 by 40 bounds are above zero, so a bitmap is drawn and set on the copy.
        assertNotNull(((BitmapDrawable) ((android.widget.ImageView) copy).getDrawable()).getBitmap());

        // A detached view is drawn through the root's overlay and put back where it was.
        FrameLayout parent = new FrameLayout(activity);
        View detached = new View(activity);
        // The sibling puts the detached view at index 1.
        parent.addView(new View(activity));
        parent.addView(detached);
        // The 5 by 5 size lets a bitmap be drawn. The view's parent is never attached while root
        // is, which selects the overlay branch.
        detached.layout(0, 0, 5, 5);
        TransitionHelpers.copyViewImage(root, detached, reference);
        assertSame(parent, detached.getParent());
        assertEquals(1, parent.indexOfChild(detached));
    }

    @Test
    public void animatorsMergeAndMatricesInterpolateEntryByEntry() {
        Animator one = ValueAnimator.ofFloat(0f, 1f);
        Animator two = ValueAnimator.ofFloat(0f, 1f);
        // A null side returns the other animator itself, not a wrapper.
        assertSame(two, TransitionHelpers.mergeAnimators(null, two));
        assertSame(one, TransitionHelpers.mergeAnimators(one, null));
        AnimatorSet both = (AnimatorSet) TransitionHelpers.mergeAnimators(one, two);
        assertTrue(both.getChildAnimations().containsAll(Arrays.asList(one, two)));

        Matrix start = new Matrix();
        Matrix end = new Matrix();
        // start is the identity, with values 1,0,0,0,1,0,0,0,1. With fraction 0.25, entry 0 is
        // 1+0.25*(9-1)=3, entry 1 is 0+0.25*8=2, entry 4 is 1+0.25*(5-1)=2 and entry 8 is
        // 1+0.25*(9-1)=3.
        end.setValues(new float[] {9, 8, 8, 4, 5, 8, 8, 8, 9});
        float[] values = new float[9];
        ((Matrix) new TransitionHelpers.MatrixEvaluator().evaluate(0.25f, start, end)).getValues(values);
        assertTrue(Arrays.toString(values),
                Arrays.equals(new float[] {3, 2, 2, 1, 2, 2, 2, 2, 3}, values));
    }
}
