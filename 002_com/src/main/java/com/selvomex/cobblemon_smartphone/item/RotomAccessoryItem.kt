/*
 * Defines one item class that acts as three accessory kinds, chosen by the accessoryType string:
 * "bow" and "tie" are dyeable accessories, and "remove" takes an accessory off. On use, the item
 * first looks for a dye in the other hand and recolors the held stack if the colors differ.
 * Otherwise it needs a Rotom Phone from SmartphoneHelper.getEquippedRotomPhone and moves the
 * accessory type and dye color between the stack and the phone. World changes run only when
 * level.field_9236 is false, while warnings for rejected uses are sent when it is true. The name
 * and tooltip read the same stored color, falling back to a default for each type.
 */
package com.selvomex.cobblemon_smartphone.item

import com.selvomex.cobblemon_smartphone.server.RotomServerManager
import com.selvomex.cobblemon_smartphone.util.SmartphoneHelper
import net.minecraft.class_124
import net.minecraft.class_1268
import net.minecraft.class_1271
import net.minecraft.class_1657
import net.minecraft.class_1767
import net.minecraft.class_1769
import net.minecraft.class_1792
import net.minecraft.class_1799
import net.minecraft.class_1836
import net.minecraft.class_1937
import net.minecraft.class_2561
import net.minecraft.class_3222
import net.minecraft.class_3417
import net.minecraft.class_3419

/**
 * Item for Rotom accessories (ribbon, bow tie) and the accessory remover.
 *
 * Right-clicking a ribbon or bow tie with a dye in the other hand recolors it.
 * Otherwise, with a Rotom Phone equipped, using an accessory item equips or
 * replaces the phone's accessory; the remover takes the current accessory off
 * (returning it to the player) or, while sneaking, defuses Rotom.
 */
class RotomAccessoryItem(
    val accessoryType: String,
    properties: class_1792.class_1793 = class_1792.class_1793().method_7889(16),
) : class_1792(properties) {

    /**
     * Wraps the base name in a translation for the type, filled with the color's localized name.
     * For example, a "tie" stack with no stored color uses field_7951, whose method_15434 name
     * completes "color.minecraft.<name>". The remover keeps the plain base name.
     */
    override fun method_7864(stack: class_1799): class_2561 {
        val base = super.method_7864(stack)
        if (accessoryType == "bow") {
            val color = SmartphoneHelper.getRibbonDyeColor(stack) ?: class_1767.field_7954
            val colorName = class_2561.method_43471("color.minecraft.${color.method_15434()}")
            return class_2561.method_43469("item.cobblemon_smartphone.rotom_ribbon.colored", base, colorName)
        } else if (accessoryType == "tie") {
            val color = SmartphoneHelper.getBowtieDyeColor(stack) ?: class_1767.field_7951
            val colorName = class_2561.method_43471("color.minecraft.${color.method_15434()}")
            return class_2561.method_43469("item.cobblemon_smartphone.rotom_bowtie.colored", base, colorName)
        }
        return base
    }

    override fun method_7836(level: class_1937, player: class_1657, usedHand: class_1268): class_1271<class_1799> {
        val stack = player.method_5998(usedHand)

        // Intercept right-click with dye items to recolor ribbon/bow-tie
        if (accessoryType == "bow" || accessoryType == "tie") {
            // The dye is looked for in whichever hand was not used, so an accessory held in either
            // hand can be recolored.
            val off = if (usedHand == class_1268.field_5808) class_1268.field_5810 else class_1268.field_5808
            val offStack = player.method_5998(off)
            val dyeItem = offStack.method_7909() as? class_1769
            if (dyeItem != null) {
                val targetColor = dyeItem.method_7802()
                val defaultColor = if (accessoryType == "bow") class_1767.field_7954 else class_1767.field_7951
                // A stack with no stored color counts as the type's default. Using a dye of that
                // default color on an undyed stack therefore changes nothing here and falls
                // through to the equip logic below.
                val currentColor = if (accessoryType == "bow") SmartphoneHelper.getRibbonDyeColor(stack) ?: defaultColor else SmartphoneHelper.getBowtieDyeColor(stack) ?: defaultColor

                if (currentColor != targetColor) {
                    if (!level.field_9236) {
                        // A single item is recolored in place, but one item is split off a larger
                        // stack. For example, 3 undyed ribbons and a dye leave 2 undyed ribbons
                        // and give 1 new dyed ribbon, which is dropped at the player if the
                        // inventory can't take it.
                        if (stack.method_7947() == 1) {
                            SmartphoneHelper.setAccessoryDyeColor(stack, targetColor)
                        } else {
                            stack.method_7934(1)
                            val dyed = if (accessoryType == "bow") SmartphoneHelper.createColoredRibbon(targetColor) else SmartphoneHelper.createColoredBowtie(targetColor)
                            if (!player.method_31548().method_7394(dyed)) player.method_7328(dyed, false)
                        }
                        // In creative mode the dye is kept.
                        if (!player.method_7337()) {
                            offStack.method_7934(1)
                        }
                        level.method_8396(null, player.method_24515(), class_3417.field_28391, class_3419.field_15248, 1f, 1.1f)
                    }
                    // Both sides return a success result after a recolor, so the click never goes
                    // on to equip the accessory on the phone.
                    return class_1271.method_29237(stack, level.field_9236)
                }
            }
        }

        // Must have a Rotom Phone equipped to modify accessories.
        val rotomPhone = SmartphoneHelper.getEquippedRotomPhone(player)
        // Without an equipped phone nothing changes, and the warning is sent only from the client
        // side so it appears once.
        if (rotomPhone == null) {
            if (level.field_9236) {
                player.method_7353(
                    class_2561.method_43471("message.cobblemon_smartphone.no_rotom_phone_equipped")
                        .method_27692(class_124.field_1061),
                    true
                )
            }
            return class_1271.method_22431(stack)
        }

        val currentAccessory = SmartphoneHelper.getRotomAccessory(rotomPhone)

        if (accessoryType == "remove") {
            // Sneaking with the remover defuses Rotom instead. This check comes before the
            // empty-accessory check, so defusing works even when no accessory is equipped. The
            // server call runs only for a class_3222 player.
            if (player.method_18276()) {
                // Shift+Use to defuse Rotom
                if (!level.field_9236 && player is class_3222) {
                    RotomServerManager.defuseRotom(player, rotomPhone)
                }
                return class_1271.method_29237(stack, level.field_9236)
            }

            // With nothing to remove, the client shows a hint that points to the sneaking action.
            if (currentAccessory == null) {
                if (level.field_9236) {
                    player.method_7353(
                        class_2561.method_43471("message.cobblemon_smartphone.remover_defuse_hint")
                            .method_27692(class_124.field_1054),
                        true
                    )
                }
                return class_1271.method_22431(stack)
            }
            if (!level.field_9236) {
                // The returned stack is built from the phone's current data, so it must be created
                // before the type and color are cleared.
                val dropped = SmartphoneHelper.createAccessoryStackFromPhone(rotomPhone)
                SmartphoneHelper.setRotomAccessory(rotomPhone, null)
                SmartphoneHelper.setAccessoryDyeColor(rotomPhone, null)

                if (dropped != null) {
                    if (!player.method_31548().method_7394(dropped)) {
                        player.method_7328(dropped, false)
                    }
                }

                level.method_8396(
                    null,
                    player.method_24515(),
                    class_3417.field_14975,
                    class_3419.field_15248,
                    1f,
                    1.2f
                )
                player.method_7353(
                    class_2561.method_43471("message.cobblemon_smartphone.accessory_removed")
                        .method_27695(class_124.field_1054, class_124.field_1067),
                    true
                )
            }
            // The remover itself is never consumed.
            return class_1271.method_29237(stack, level.field_9236)
        }

        // Equip or swap a ribbon / bow tie
        val defaultColor = if (accessoryType == "bow") class_1767.field_7954 else class_1767.field_7951
        val newColor = if (accessoryType == "bow") SmartphoneHelper.getRibbonDyeColor(stack) ?: defaultColor else SmartphoneHelper.getBowtieDyeColor(stack) ?: defaultColor
        // When the phone has no accessory, this falls to the bowtie getter and its default. The
        // check below still fails, because currentAccessory is null and never equals
        // accessoryType.
        val currentAccColor = if (currentAccessory == "bow") SmartphoneHelper.getRibbonDyeColor(rotomPhone) ?: class_1767.field_7954 else SmartphoneHelper.getBowtieDyeColor(rotomPhone) ?: class_1767.field_7951

        // Only the same type in the same color is refused. The same type in a different color
        // counts as a swap and goes ahead.
        if (currentAccessory == accessoryType && currentAccColor == newColor) {
            if (level.field_9236) {
                player.method_7353(
                    class_2561.method_43471("message.cobblemon_smartphone.already_has_accessory")
                        .method_27692(class_124.field_1054),
                    true
                )
            }
            return class_1271.method_22431(stack)
        }

        if (!level.field_9236) {
            // Server-side: update the Rotom Phone + consume accessory (unless creative)
            if (currentAccessory != null) {
                // The old accessory, with its color, goes back to the player before the phone's
                // data is overwritten, so swapping never loses an item.
                val previousAccessoryItem = SmartphoneHelper.createAccessoryStackFromPhone(rotomPhone)
                if (previousAccessoryItem != null) {
                    if (!player.method_31548().method_7394(previousAccessoryItem)) {
                        player.method_7328(previousAccessoryItem, false)
                    }
                }
            }

            SmartphoneHelper.setRotomAccessory(rotomPhone, accessoryType)
            // The color written is the stack's own, or the type's default if the stack has none,
            // so the phone holds an explicit color after equipping.
            SmartphoneHelper.setAccessoryDyeColor(rotomPhone, newColor)
            // One item of the stack is used per equip, and none in creative mode.
            if (!player.method_7337()) {
                stack.method_7934(1)
            }
            level.method_8396(
                null,
                player.method_24515(),
                class_3417.field_14581.comp_349(),
                class_3419.field_15248,
                1f,
                1.3f
            )
            val msgKey = if (accessoryType == "bow") "message.cobblemon_smartphone.accessory_applied_bow" else "message.cobblemon_smartphone.accessory_applied_tie"
            // The message color follows the accessory type, using the same styles as the tooltip's
            // color line.
            val color = if (accessoryType == "bow") class_124.field_1076 else class_124.field_1075
            player.method_7353(
                class_2561.method_43471(msgKey)
                    .method_27695(color, class_124.field_1067),
                true
            )
        }

        return class_1271.method_29237(stack, level.field_9236)
    }

    override fun method_7851(
        stack: class_1799,
        context: class_1792.class_9635,
        tooltipComponents: MutableList<class_2561>,
        tooltipFlag: class_1836
    ) {
        // Any type other than "bow" or "tie" gets the remover's description.
        val tooltipKey = when (accessoryType) {
            "bow" -> "tooltip.cobblemon_smartphone.rotom_ribbon.desc"
            "tie" -> "tooltip.cobblemon_smartphone.rotom_bowtie.desc"
            else -> "tooltip.cobblemon_smartphone.rotom_accessory_remover.desc"
        }
        tooltipComponents.add(class_2561.method_43471(tooltipKey).method_27692(class_124.field_1080))
        // Dyeable types add a line naming the current color, styled by type, and a hint about
        // dyeing.
        if (accessoryType == "bow" || accessoryType == "tie") {
            val defaultColor = if (accessoryType == "bow") class_1767.field_7954 else class_1767.field_7951
            val color = if (accessoryType == "bow") SmartphoneHelper.getRibbonDyeColor(stack) ?: defaultColor else SmartphoneHelper.getBowtieDyeColor(stack) ?: defaultColor
            val colorName = class_2561.method_43471("color.minecraft.${color.method_15434()}")
            val colorKey = if (accessoryType == "bow") "tooltip.cobblemon_smartphone.rotom_ribbon.color" else "tooltip.cobblemon_smartphone.rotom_bowtie.color"
            val hintKey = if (accessoryType == "bow") "tooltip.cobblemon_smartphone.rotom_ribbon.dye_hint" else "tooltip.cobblemon_smartphone.rotom_bowtie.dye_hint"
            val colorStyle = if (accessoryType == "bow") class_124.field_1076 else class_124.field_1075
            tooltipComponents.add(class_2561.method_43469(colorKey, colorName).method_27692(colorStyle))
            tooltipComponents.add(class_2561.method_43471(hintKey).method_27692(class_124.field_1063))
        }
        // Every type ends with the shared usage line.
        tooltipComponents.add(
            class_2561.method_43471("tooltip.cobblemon_smartphone.rotom_accessory.usage")
                .method_27692(class_124.field_1063)
        )
    }
}
