package androidx.transition;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import androidx.collection.ArrayMap;
import androidx.core.view.ViewCompat;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * Tracks the scene roots whose delayed transition waits for the next pre-draw and the
 * transitions running on each root, so that a new transition on a root first ends the
 * ones already running there.
 */
public final class DelayedTransitions {

    /** Used when no transition is given. */
    private static Transition sDefaultTransition = new AutoTransition();

    /** Running transitions per scene root, held weakly for each thread. */
    private static ThreadLocal<WeakReference<ArrayMap<ViewGroup, ArrayList<Transition>>>> sRunningTransitions =
            new ThreadLocal<>();

    /** Scene roots whose transition waits for the next pre-draw. */
    static ArrayList<ViewGroup> sPendingTransitions = new ArrayList<ViewGroup>();

    /**
     * Returns this thread's map of running transitions per scene root. Only a weak reference is
     * kept, so the map can be collected once no caller holds it. A new empty map is then created
     * and stored, so the result is never null.
     */
    static ArrayMap<ViewGroup, ArrayList<Transition>> getRunningTransitions() {
        WeakReference<ArrayMap<ViewGroup, ArrayList<Transition>>> runningTransitionsRef =
                sRunningTransitions.get();
        ArrayMap<ViewGroup, ArrayList<Transition>> transitions =
                runningTransitionsRef != null ? runningTransitionsRef.get() : null;
        // Covers both a thread that has no entry yet and a reference that has been cleared.
        if (transitions == null) {
            transitions = new ArrayMap<ViewGroup, ArrayList<Transition>>();
            runningTransitionsRef = new WeakReference<ArrayMap<ViewGroup, ArrayList<Transition>>>(transitions);
            sRunningTransitions.set(runningTransitionsRef);
        }
        return transitions;
    }

    /**
     * Starts the transition on the scene root at its next pre-draw, or drops it when the
     * root is detached before that.
     */
    static final class MultiListener implements View.OnAttachStateChangeListener,
            ViewTreeObserver.OnPreDrawListener {
        /**
         * The transition that is started at the next pre-draw
         */
        Transition mTransition;

        /**
         * The scene root the transition runs on
         */
        ViewGroup mSceneRoot;

        MultiListener(Transition transition, ViewGroup sceneRoot) {
            this.mTransition = transition;
            this.mSceneRoot = sceneRoot;
        }

        private void removeListeners() {
            mSceneRoot.getViewTreeObserver().removeOnPreDrawListener(this);
            mSceneRoot.removeOnAttachStateChangeListener(this);
        }

        @Override
        public final boolean onPreDraw() {
            // Unregistering first makes this listener run at most once, whichever branch follows.
            removeListeners();
            // Returns false when the root was already taken off the pending list, for example by
            // onViewDetachedFromWindow, so a dropped transition never starts.
            if (!sPendingTransitions.remove(mSceneRoot)) {
                // Don't start if the root is no longer pending
                return true;
            }
            // Add to running list, handle end to remove it
            final ArrayMap<ViewGroup, ArrayList<Transition>> runningTransitions = getRunningTransitions();
            ArrayList<Transition> currentTransitions = runningTransitions.get(mSceneRoot);
            ArrayList<Transition> previousRunningTransitions = null;
            if (currentTransitions == null) {
                currentTransitions = new ArrayList<Transition>();
                runningTransitions.put(mSceneRoot, currentTransitions);
            } else if (currentTransitions.size() > 0) {
                // This copy holds only the earlier transitions, taken before the new one is added.
                // The loop below uses it, so changes to the live list meanwhile don't affect it.
                previousRunningTransitions = new ArrayList<Transition>(currentTransitions);
            }
            currentTransitions.add(mTransition);
            mTransition.addListener(new TransitionListenerAdapter() {
                @Override
                public final void onTransitionEnd(Transition transition) {
                    runningTransitions.get(mSceneRoot).remove(transition);
                }
            });
            mTransition.captureValues(mSceneRoot, false);
            if (previousRunningTransitions != null) {
                for (Transition runningTransition : previousRunningTransitions) {
                    runningTransition.resume(mSceneRoot);
                }
            }
            mTransition.playTransition(mSceneRoot);
            return true;
        }

        @Override
        public final void onViewAttachedToWindow(View v) {
        }

        @Override
        public final void onViewDetachedFromWindow(View v) {
            // Unregisters both listeners and clears the pending mark, so a later pre-draw cannot
            // start this transition.
            removeListeners();
            sPendingTransitions.remove(mSceneRoot);
            final ArrayList<Transition> currentTransitions = getRunningTransitions().get(mSceneRoot);
            if (currentTransitions != null && currentTransitions.size() > 0) {
                for (Transition t : currentTransitions) {
                    t.resume(mSceneRoot);
                }
            }
            mTransition.clearValues(true);
        }
    }

    /**
     * Starts the given transition, or the default one if it is {@code null}, on the scene
     * root at its next pre-draw and ends the transitions already running there. Does
     * nothing if a transition is already pending on the root.
     */
    public static void beginDelayedTransition(final ViewGroup sceneRoot, Transition transition) {
        // A root that is already pending keeps its first transition, and later calls before its
        // pre-draw are ignored.
        if (sPendingTransitions.contains(sceneRoot) || !ViewCompat.isLaidOut(sceneRoot)) {
            return;
        }
        // The mark is cleared only by onPreDraw or on detach. Until then, every further call for
        // this root returns early.
        sPendingTransitions.add(sceneRoot);
        if (transition == null) {
            transition = sDefaultTransition;
        }
        // From here on the result of clone() is used in place of the argument.
        transition = transition.clone();
        ArrayList<Transition> runningTransitions = getRunningTransitions().get(sceneRoot);
        if (runningTransitions != null && runningTransitions.size() > 0) {
            for (Transition runningTransition : runningTransitions) {
                runningTransition.pause(sceneRoot);
            }
        }
        if (transition != null) {
            transition.captureValues(sceneRoot, true);
        }
        // Run the current scene's action if it is still the current scene of its root
        Scene currentScene = Scene.getCurrentScene(sceneRoot);
        if (currentScene != null) {
            currentScene.exit();
        }
        sceneRoot.setTag(R.id.transition_current_scene, null);
        // Set up to start the transition in onPreDraw once all layout is done.

        if (transition != null && sceneRoot != null) {
            // One listener serves both events. Whichever comes first, pre-draw or detach, removes
            // both registrations.
            final MultiListener l = new MultiListener(transition, sceneRoot);
            sceneRoot.addOnAttachStateChangeListener(l);
            sceneRoot.getViewTreeObserver().addOnPreDrawListener(l);
        }
    }
}
