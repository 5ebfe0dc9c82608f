/*
 * Handles right-clicks with the ribbon, bowtie and remover items. A dye in the other hand
 * recolours a held ribbon or bowtie. Otherwise the item acts on the Rotom phone that
 * SmartphoneHelper.getEquippedRotomPhone finds: it equips the held accessory, strips the current
 * one with the remover, or defuses the Rotom when the player sneaks with the remover. The
 * accessory type and dye colour are stored on the phone stack through SmartphoneHelper. State only
 * changes when the client-side flag is false, while the client shows hint messages. The name and
 * tooltip read the same stored colour, with one default colour for ribbons and another for
 * bowties.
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
 * Rotom accessories: ribbon ("bow"), bowtie ("tie") and the accessory remover ("remove").
 *
 * These items are right-clicked to equip/replace the accessory on the equipped Rotom phone.
 * Ribbons and bowties can be dyed by using them with a dye in the other hand.
 * Shift-right-click with the remover to defuse the Rotom.
 */
class RotomAccessoryItem(
    val accessoryType: String, // "bow", "tie", or "remove"
    properties: class_1792.class_1793 = class_1792.class_1793().method_7889(16),
) : class_1792(properties) {

    /**
     * Wraps the base name in a per-type "colored" translation that takes the colour name as an
     * argument; an undyed stack shows its type's default colour, and the remover keeps the plain
     * name.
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

    /**
     * Checks run in order, and each returns early: dyeing, Rotom-enabled check, phone lookup,
     * remover handling, same-accessory check, then equipping.
     */
    override fun method_7836(level: class_1937, player: class_1657, usedHand: class_1268): class_1271<class_1799> {
        val heldStack = player.method_5998(usedHand)

        // Dyeing logic for ribbons and bowties
        if (accessoryType == "bow" || accessoryType == "tie") {
            // A dye is only looked for in the hand opposite the one holding the accessory.
            val otherHand = if (usedHand == class_1268.field_5808) class_1268.field_5810 else class_1268.field_5808
            val otherStack = player.method_5998(otherHand)
            val dyeItem = otherStack.method_7909() as? class_1769
            if (dyeItem != null) {
                val targetColor = dyeItem.method_7802()
                // A missing stored colour counts as the default, so an undyed ribbon and one dyed
                // with the default colour compare equal.
                val defaultColor = if (accessoryType == "bow") class_1767.field_7954 else class_1767.field_7951
                val currentColor = if (accessoryType == "bow") SmartphoneHelper.getRibbonDyeColor(heldStack) ?: defaultColor else SmartphoneHelper.getBowtieDyeColor(heldStack) ?: defaultColor
                
                // If the dye matches the current colour, nothing is dyed and the click falls
                // through to the equip logic below instead of consuming the dye.
                if (currentColor != targetColor) {
                    if (!level.field_9236) {
                        // A single item is recoloured in place. For a stack of 3, one item is
                        // removed, leaving 2, and one newly built ribbon or bowtie of the target
                        // colour is handed out, so the rest of the stack keeps its old colour.
                        if (heldStack.method_7947() == 1) {
                            // Modify in place
                            SmartphoneHelper.setAccessoryDyeColor(heldStack, targetColor)
                        } else {
                            // Consume item and return a dyed one
                            heldStack.method_7934(1)
                            val dyedStack = if (accessoryType == "bow") SmartphoneHelper.createColoredRibbon(targetColor) else SmartphoneHelper.createColoredBowtie(targetColor)
                            // The item is dropped at the player only when it cannot be added to
                            // the inventory.
                            if (!player.method_31548().method_7394(dyedStack)) {
                                player.method_7328(dyedStack, false)
                            }
                        }
                        
                        // Creative players keep their dye.
                        if (!player.method_7337()) {
                            otherStack.method_7934(1)
                        }
                        level.method_8396(null, player.method_24515(), class_3417.field_28391, class_3419.field_15248, 1f, 1.1f)
                    }
                    // Both sides report success so the client does not go on to the equip steps,
                    // even though only the server changed anything.
                    return class_1271.method_29237(heldStack, level.field_9236)
                }
            }
        }

        // Standard accessory usage checks
        if (accessoryType != "remove" && !SmartphoneHelper.isRotomEnabled(level.field_9236)) {
            // This message is sent only from the server side, unlike the other hints below, which
            // are client-only.
            if (!level.field_9236) {
                player.method_7353(
                    class_2561.method_43471("message.nbp.rotom.disabled").method_54663(0xFD0100),
                    true,
                )
            }
            return class_1271.method_22431(heldStack)
        }

        // Find equipped Rotom phone
        val rotomPhone = SmartphoneHelper.getEquippedRotomPhone(player)

        if (rotomPhone == null) {
            // Client-only hint; the server just fails the action, so the message is not shown
            // twice.
            if (level.field_9236) {
                player.method_7353(
                    class_2561.method_43471("message.cobblemon_smartphone.no_rotom_phone_equipped")
                        .method_27692(class_124.field_1061),
                    true,
                )
            }
            return class_1271.method_22431(heldStack)
        }

        // Read before any branch so the remover and the equip path both know what the phone wears;
        // null means no accessory.
        val currentAccessory = SmartphoneHelper.getRotomAccessory(rotomPhone)

        // Shift + Right-Click with the remover = defuse the Rotom
        if (accessoryType == "remove") {
            // Sneaking takes priority over removal, so a sneaking player defuses even when an
            // accessory is worn. The server call needs the server player type, which the
            // instanceof check supplies.
            if (player.method_18276()) {
                if (!level.field_9236 && player is class_3222) {
                    RotomServerManager.defuseRotom(player, rotomPhone)
                }
                return class_1271.method_29237(heldStack, level.field_9236)
            }

            // With nothing to remove, the remover instead tells the player about the
            // sneak-to-defuse action.
            if (currentAccessory == null) {
                if (level.field_9236) {
                    player.method_7353(
                        class_2561.method_43471("message.cobblemon_smartphone.remover_defuse_hint")
                            .method_27692(class_124.field_1054),
                        true,
                    )
                }
                return class_1271.method_22431(heldStack)
            }

            if (!level.field_9236) {
                // The return stack is built from the phone before type and colour are cleared;
                // reversing the order would lose what was worn.
                val returned = SmartphoneHelper.createAccessoryStackFromPhone(rotomPhone)
                SmartphoneHelper.setRotomAccessory(rotomPhone, null)
                SmartphoneHelper.setAccessoryDyeColor(rotomPhone, null)

                // Return to inventory
                if (returned != null && !player.method_31548().method_7394(returned)) {
                    // Falls back to dropping the removed accessory when the inventory is full.
                    player.method_7328(returned, false)
                }

                level.method_8396(null, player.method_24515(), class_3417.field_14975, class_3419.field_15248, 1f, 1.2f)
                player.method_7353(
                    class_2561.method_43471("message.cobblemon_smartphone.accessory_removed")
                        .method_27695(class_124.field_1054, class_124.field_1067),
                    true,
                )
            }
            return class_1271.method_29237(heldStack, level.field_9236)
        }

        // Check if already wearing the same accessory
        val defaultColor = if (accessoryType == "bow") class_1767.field_7954 else class_1767.field_7951
        // This is the colour the phone will store, taken from the held stack with the same default
        // as in the dyeing code.
        val newColor = if (accessoryType == "bow") SmartphoneHelper.getRibbonDyeColor(heldStack) ?: defaultColor else SmartphoneHelper.getBowtieDyeColor(heldStack) ?: defaultColor
        // When nothing is worn, this uses the bowtie getter, but the check below still fails
        // because currentAccessory is null.
        val currentAccColor = if (currentAccessory == "bow") SmartphoneHelper.getRibbonDyeColor(rotomPhone) ?: class_1767.field_7954 else SmartphoneHelper.getBowtieDyeColor(rotomPhone) ?: class_1767.field_7951

        // A different type or a different colour counts as a change. Equipping an undyed ribbon
        // over a worn ribbon with no stored colour is refused, because both resolve to the ribbon
        // default.
        if (currentAccessory == accessoryType && currentAccColor == newColor) {
            if (level.field_9236) {
                player.method_7353(
                    class_2561.method_43471("message.cobblemon_smartphone.already_has_accessory")
                        .method_27692(class_124.field_1054),
                    true,
                )
            }
            return class_1271.method_22431(heldStack)
        }

        // --- Equip the accessory ---
        if (!level.field_9236) {
            // Return old accessory to the inventory, or drop it
            if (currentAccessory != null) {
                // The old accessory is given back before the setters below overwrite the phone's
                // type and colour.
                val returned = SmartphoneHelper.createAccessoryStackFromPhone(rotomPhone)
                if (returned != null && !player.method_31548().method_7394(returned)) {
                    player.method_7328(returned, false)
                }
            }

            // Apply new accessory
            SmartphoneHelper.setRotomAccessory(rotomPhone, accessoryType)
            // The colour is always written explicitly, even when it is the default, replacing any
            // colour left by the previous accessory.
            SmartphoneHelper.setAccessoryDyeColor(rotomPhone, newColor)

            // Remove from hand
            if (!player.method_7337()) {
                // One item is used up unless the player is in creative mode.
                heldStack.method_7934(1)
            }

            level.method_8396(null, player.method_24515(), class_3417.field_14581.comp_349(), class_3419.field_15248, 1f, 1.3f)

            val msgKey = if (accessoryType == "bow") "message.cobblemon_smartphone.accessory_applied_bow" else "message.cobblemon_smartphone.accessory_applied_tie"
            val color = if (accessoryType == "bow") class_124.field_1076 else class_124.field_1075
            player.method_7353(
                class_2561.method_43471(msgKey)
                    .method_27695(color, class_124.field_1067),
                true,
            )
        }

        // The client also returns success here so the hand interaction goes through, while the
        // server has already applied the change.
        return class_1271.method_29237(heldStack, level.field_9236)
    }

    /**
     * Adds a usage line to every tooltip; ribbons and bowties also get their colour, shown in the
     * type's accent formatting, and a dye hint.
     */
    override fun method_7851(stack: class_1799, context: class_1792.class_9635, tooltipComponents: MutableList<class_2561>, tooltipFlag: class_1836) {
        val tooltipKey = when (accessoryType) {
            "bow" -> "tooltip.cobblemon_smartphone.rotom_ribbon.desc"
            "tie" -> "tooltip.cobblemon_smartphone.rotom_bowtie.desc"
            else -> "tooltip.cobblemon_smartphone.rotom_accessory_remover.desc"
        }
        tooltipComponents.add(class_2561.method_43471(tooltipKey).method_27692(class_124.field_1080))
        
        if (accessoryType == "bow" || accessoryType == "tie") {
            val defaultColor = if (accessoryType == "bow") class_1767.field_7954 else class_1767.field_7951
            // Matches the default handling in the name and the dyeing code, so an undyed stack
            // reports its type's default colour.
            val color = if (accessoryType == "bow") SmartphoneHelper.getRibbonDyeColor(stack) ?: defaultColor else SmartphoneHelper.getBowtieDyeColor(stack) ?: defaultColor
            val colorName = class_2561.method_43471("color.minecraft.${color.method_15434()}")
            
            val colorKey = if (accessoryType == "bow") "tooltip.cobblemon_smartphone.rotom_ribbon.color" else "tooltip.cobblemon_smartphone.rotom_bowtie.color"
            val hintKey = if (accessoryType == "bow") "tooltip.cobblemon_smartphone.rotom_ribbon.dye_hint" else "tooltip.cobblemon_smartphone.rotom_bowtie.dye_hint"
            val colorStyle = if (accessoryType == "bow") class_124.field_1076 else class_124.field_1075
            
            tooltipComponents.add(class_2561.method_43469(colorKey, colorName).method_27692(colorStyle))
            tooltipComponents.add(class_2561.method_43471(hintKey).method_27692(class_124.field_1063))
        }
        
        // Appended last for all three types, including the remover.
        tooltipComponents.add(
            class_2561.method_43471("tooltip.cobblemon_smartphone.rotom_accessory.usage")
                .method_27692(class_124.field_1063)
        )
    }
}
