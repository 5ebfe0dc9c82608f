/*
 * Names the platform for this build: getCurrentTarget always returns the fixed string "fabric".
 */
package architectury_inject_cobblemon_smartphone_common_009ac164243c453987f3f13b97d28e61_dd34b7ac96c33ff45b3c5a6850cd303f2fbba6058abd843d3f268730094b48d0cobblemon_smartphonecommon201devjar;

public final class PlatformMethods {
    public static String getCurrentTarget() {
        return "fabric";
    }
}
