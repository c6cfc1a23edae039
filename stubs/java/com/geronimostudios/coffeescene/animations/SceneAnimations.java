/*
 * Stand-in for the CoffeeScene library (not served by any registry), written from this project's
 * calls to it. See SceneManager.
 */
package com.geronimostudios.coffeescene.animations;

/** How the views of a newly shown scene appear: ALPHA_ENABLE fades them in. */
public enum SceneAnimations {
    ALPHA_ENABLE
}
