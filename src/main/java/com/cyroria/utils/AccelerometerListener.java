/*
 * Callbacks for receivers of acceleration readings and shake strength.
 */
package com.cyroria.utils;

public interface AccelerometerListener
{
    public void onAccelerationChanged(float x, float y, float z);
    
    public void onShake(float force);
}
