// Plain stand-in for the Pokémon host mod's API, written for this project: members the mod calls only.
package com.cobblemon.mod.common.util.math

import org.joml.Quaternionf
import org.joml.Vector3f

/** Sets this quaternion to the rotation about X, then Y, then Z by the given angles in degrees; returns it. */
fun Quaternionf.fromEulerXYZDegrees(angles: Vector3f): Quaternionf =
    rotationXYZ(Math.toRadians(angles.x.toDouble()).toFloat(), Math.toRadians(angles.y.toDouble()).toFloat(), Math.toRadians(angles.z.toDouble()).toFloat())
