// Plain stand-in for a Minecraft class (intermediary name), written for this project: members the mod calls only.
package net.minecraft;

/** Stand-in for entity.Entity. */
public class class_1297 implements class_5568, class_1275, class_2165, class_9015 {
    private static int nextId = 1;
    private int id = nextId++;
    protected java.util.UUID uuid = java.util.UUID.randomUUID();
    protected class_1937 world;
    protected double x, y, z;
    protected float yaw, pitch;
    private boolean removed;
    private boolean sneaking;

    public class_1297(class_1937 world) { this.world = world; }

    @Override public int method_5628() { return id; } // getId
    public void method_5838(int id) { this.id = id; } // setId
    @Override public java.util.UUID method_5667() { return uuid; } // getUuid
    @Override public class_2338 method_24515() { return new class_2338((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z)); } // getBlockPos
    @Override public class_2561 method_5477() { return class_2561.method_43470(getClass().getSimpleName()); } // getName
    @Override public class_2561 method_5476() { return method_5477(); } // getDisplayName
    @Override public java.lang.String method_5820() { return uuid.toString(); } // getNameForScoreboard
    @Override public class_238 method_5829() { // getBoundingBox
        double w = method_17681() / 2;
        return new class_238(x - w, y, z - w, x + w, y + method_17682(), z + w);
    }
    @Override public void method_43496(class_2561 message) {} // sendMessage
    public void method_5814(double x, double y, double z) { this.x = x; this.y = y; this.z = z; } // setPosition

    /** writeNbt: the entity's own data, then {@link #method_5652}. */
    public class_2487 method_5647(class_2487 nbt) {
        nbt.method_25927("UUID", uuid);
        class_2499 pos = new class_2499();
        for (double d : new double[]{x, y, z}) { class_2487 c = new class_2487(); c.method_10549("v", d); pos.add(c); }
        nbt.method_10566("Pos", pos);
        method_5652(nbt);
        return nbt;
    }
    /** readNbt: the entity's own data, then {@link #method_5749}. */
    public void method_5651(class_2487 nbt) {
        if (nbt.method_25928("UUID")) uuid = nbt.method_25926("UUID");
        class_2499 pos = nbt.method_10554("Pos", 10);
        if (pos.size() == 3) method_5814(pos.method_10602(0).method_10574("v"), pos.method_10602(1).method_10574("v"), pos.method_10602(2).method_10574("v"));
        method_5749(nbt);
    }
    protected void method_5652(class_2487 nbt) {} // writeCustomDataToNbt
    protected void method_5749(class_2487 nbt) {} // readCustomDataFromNbt
    public double field_5969; // prevZ
    public double field_5971; // lastRenderY
    public double field_5989; // lastRenderZ
    public float field_6004; // prevPitch
    public int field_6012; // age
    public double field_6014; // prevX
    public double field_6036; // prevY
    public double field_6038; // lastRenderX
    public float method_17681() { return 0.6f; } // getWidth
    public float method_17682() { return 1.8f; } // getHeight
    public boolean method_18276() { return sneaking; } // isInSneakingPose: a sneaking entity crouches
    public boolean method_5715() { return sneaking; } // isSneaking
    public void method_5660(boolean sneaking) { this.sneaking = sneaking; } // setSneaking
    public class_4050 method_18376() { return null; } // getPose
    public float method_18381(class_4050 a0) { return method_5751(); } // getEyeHeight: one pose, standing
    public class_243 method_19538() { return new class_243(x, y, z); } // getPos
    /** adjustMovementForCollisions: there are no blocks here, so nothing stops the movement. */
    public static class_243 method_20736(class_1297 a0, class_243 a1, class_238 a2, class_1937 a3, java.util.List<class_265> a4) { return a1; }
    public double method_23317() { return x; } // getX
    public double method_23318() { return y; } // getY
    public double method_23320() { return y + method_5751(); } // getEyeY
    public double method_23321() { return z; } // getZ
    public void method_31472() { removed = true; } // discard
    public int method_31477() { return (int) Math.floor(x); } // getBlockX
    public int method_31478() { return (int) Math.floor(y); } // getBlockY
    public int method_31479() { return (int) Math.floor(z); } // getBlockZ
    public class_243 method_33571() { return new class_243(x, method_23320(), z); } // getEyePos
    public float method_36454() { return yaw; } // getYaw
    public float method_36455() { return pitch; } // getPitch
    public void method_36456(float yaw) { this.yaw = yaw; } // setYaw
    public void method_36457(float pitch) { this.pitch = pitch; } // setPitch
    public class_1937 method_37908() { return world; } // getWorld
    public double method_5649(double a0, double a1, double a2) { return (x - a0) * (x - a0) + (y - a1) * (y - a1) + (z - a2) * (z - a2); } // squaredDistanceTo
    public class_2168 method_5671() { return null; } // getCommandSource
    public boolean method_5687(int a0) { return false; } // hasPermissionLevel
    public float method_5695(float a0) { return pitch; } // getPitch
    public float method_5705(float a0) { return yaw; } // getYaw
    public float method_5739(class_1297 a0) { return (float) Math.sqrt(method_5858(a0)); } // distanceTo
    public float method_5751() { return 0.85f * method_17682(); } // getStandingEyeHeight
    public boolean method_5767() { return false; } // isInvisible
    public void method_5783(class_3414 a0, float a1, float a2) {  } // playSound
    public boolean method_5805() { return !removed; } // isAlive
    /** getRotationVec: the unit vector the entity looks along, from its pitch and yaw. */
    public class_243 method_5828(float a0) {
        double p = Math.toRadians(pitch), y = Math.toRadians(-yaw);
        return new class_243(Math.sin(y) * Math.cos(p), -Math.sin(p), Math.cos(y) * Math.cos(p));
    }
    public class_243 method_5836(float a0) { return method_33571(); } // getCameraPosVec
    public double method_5858(class_1297 a0) { return method_5649(a0.x, a0.y, a0.z); } // squaredDistanceTo
    /** changeLookDirection: a cursor movement turns the entity, 0.15 degrees a unit, the pitch kept within ±90. */
    public void method_5872(double cursorDeltaX, double cursorDeltaY) {
        yaw += (float) cursorDeltaX * 0.15f;
        pitch = Math.max(-90f, Math.min(90f, pitch + (float) cursorDeltaY * 0.15f));
    }
    public boolean method_7325() { return false; } // isSpectator
}
