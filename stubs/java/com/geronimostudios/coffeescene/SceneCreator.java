/*
 * Stand-in for the CoffeeScene library (not served by any registry), written from this project's
 * calls to it. See SceneManager.
 */
package com.geronimostudios.coffeescene;

import androidx.annotation.IdRes;

import com.geronimostudios.coffeescene.animations.SceneAnimations;

import java.util.ArrayList;
import java.util.List;

/**
 * Describes the scenes of an owner (a View or a Fragment): which of its views, by id, belong to
 * which scene (a view may belong to several), the scene shown first, and the animation.
 */
public class SceneCreator {

    final Object owner;
    final List<int[]> sceneViewIds = new ArrayList<>();
    SceneAnimations animation;
    Integer firstScene;

    private SceneCreator(Object owner) {
        this.owner = owner;
    }

    public static SceneCreator with(Object owner) {
        return new SceneCreator(owner);
    }

    public SceneCreator add(int sceneId, @IdRes int viewId) {
        sceneViewIds.add(new int[]{sceneId, viewId});
        return this;
    }

    public SceneCreator animation(SceneAnimations animation) {
        this.animation = animation;
        return this;
    }

    public SceneCreator first(int sceneId) {
        firstScene = sceneId;
        return this;
    }
}
