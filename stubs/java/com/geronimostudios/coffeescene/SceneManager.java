/*
 * Stand-in for the CoffeeScene library, which no registry serves: a small replacement written
 * from this project's three callers (WeatherView, ActionListFragment,
 * CreateOrEditIdssimoAccountFragment). An owner (a View or a Fragment) registers named scenes of
 * its views; one scene is shown at a time: its views are visible, the owner's other scene views
 * are gone.
 */
package com.geronimostudios.coffeescene;

import android.view.View;

import androidx.fragment.app.Fragment;

import com.geronimostudios.coffeescene.animations.SceneAnimations;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public final class SceneManager {

    /** What current() answers for an owner without scenes. */
    public static final int NO_SCENE = -1;

    private static final Map<Object, Scenes> SCENES = new WeakHashMap<>();

    private SceneManager() {
    }

    private static final class Scenes {
        final List<Integer> sceneIds = new ArrayList<>();
        final List<View> views = new ArrayList<>();
        SceneAnimations animation;
        int current = NO_SCENE;
    }

    /**
     * Registers the creator's scenes; the owner's views must exist. Shows the first scene, if any.
     */
    public static void create(SceneCreator creator) {
        View root = creator.owner instanceof Fragment ? ((Fragment) creator.owner).getView() : (View) creator.owner;
        Scenes scenes = new Scenes();
        scenes.animation = creator.animation;
        for (int[] sceneViewId : creator.sceneViewIds) {
            View view = root == null ? null : root.findViewById(sceneViewId[1]);
            if (view != null) {
                scenes.sceneIds.add(sceneViewId[0]);
                scenes.views.add(view);
            }
        }
        SCENES.put(creator.owner, scenes);
        if (creator.firstScene != null) {
            show(scenes, creator.firstScene, false);
        }
    }

    /** Shows the owner's scene; nothing happens for an owner without scenes. */
    public static void scene(Object owner, int sceneId) {
        Scenes scenes = SCENES.get(owner);
        if (scenes != null) {
            show(scenes, sceneId, scenes.animation == SceneAnimations.ALPHA_ENABLE);
        }
    }

    public static int current(Object owner) {
        Scenes scenes = SCENES.get(owner);
        return scenes == null ? NO_SCENE : scenes.current;
    }

    /** Forgets the owner's scenes. */
    public static void release(Object owner) {
        SCENES.remove(owner);
    }

    private static void show(Scenes scenes, int sceneId, boolean fadeIn) {
        scenes.current = sceneId;
        List<View> shown = new ArrayList<>();
        for (int i = 0; i < scenes.views.size(); i++) {
            if (scenes.sceneIds.get(i) == sceneId) {
                shown.add(scenes.views.get(i));
            }
        }
        for (View view : scenes.views) {
            boolean visible = shown.contains(view);
            if (visible && fadeIn && view.getVisibility() != View.VISIBLE) {
                view.setAlpha(0f);
                view.animate().alpha(1f);
            }
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }
}
