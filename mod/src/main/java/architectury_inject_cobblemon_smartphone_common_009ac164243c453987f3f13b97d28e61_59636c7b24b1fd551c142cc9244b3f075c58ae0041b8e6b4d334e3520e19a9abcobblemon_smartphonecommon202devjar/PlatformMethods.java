/*
 * Reports the loader target as a fixed value: getCurrentTarget always returns "fabric" without
 * checking anything at runtime.
 */
package architectury_inject_cobblemon_smartphone_common_009ac164243c453987f3f13b97d28e61_59636c7b24b1fd551c142cc9244b3f075c58ae0041b8e6b4d334e3520e19a9abcobblemon_smartphonecommon202devjar;

public final class PlatformMethods {

    public static String getCurrentTarget() {
        return "fabric";
    }
}
