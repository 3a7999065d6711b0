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
        origin = Vector2.c;
        worldCamera = new OrthographicCamera((byte) 0);
        worldCamera.b();
        uiCamera = new OrthographicCamera((byte) 0);
        uiCamera.b();
        worldViewport = new StretchViewport(worldCamera);
        uiViewport = new StretchViewport(uiCamera);
        worldCamera.m = 1.0F / zoom;
        worldCamera.a(origin.d, origin.e, 0.0F);
        worldCamera.a(worldCamera.b, cameraAngle);
        worldCamera.a(false);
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
