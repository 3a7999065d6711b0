/*
 * Creates two orthographic cameras, one for the world and one for the UI, both with y pointing
 * down over an 800 by 480 virtual area. Each camera is wrapped in a StretchViewport of that size,
 * which scales the area to fill the screen whatever its aspect ratio. The world camera then takes
 * its zoom, translation and rotation from the fields and is updated once.
 */
package com.taltavik.core;

import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.viewport.StretchViewport;

public final class CameraSetup
{

    public CameraSetup(Batch gpu_spriteBatch)
    {
        batch = gpu_spriteBatch;
        zoom = 1.0F;
        cameraAngle = 0.0F;
        origin = Vector2.Zero;
        worldCamera = new OrthographicCamera();
        worldCamera.setToOrtho(true, 800, 480);
        uiCamera = new OrthographicCamera();
        uiCamera.setToOrtho(true, 800, 480);
        worldViewport = new StretchViewport(800, 480, worldCamera);
        uiViewport = new StretchViewport(800, 480, uiCamera);
        // With zoom 1, a zero origin and a 0-degree angle, these steps leave the default view;
        // update(false) skips recomputing the frustum.
        worldCamera.zoom = 1.0F / zoom;
        worldCamera.translate(origin.x, origin.y, 0.0F);
        worldCamera.rotate(worldCamera.direction, cameraAngle);
        worldCamera.update(false);
    }

    private Vector2 origin;
    private float zoom;
    private float cameraAngle;
    public OrthographicCamera worldCamera;
    public OrthographicCamera uiCamera;
    public StretchViewport worldViewport;
    public StretchViewport uiViewport;
    private Batch batch;
}
