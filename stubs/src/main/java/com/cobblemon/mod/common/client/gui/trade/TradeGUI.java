// Plain stand-in for the Pokémon host mod's trade screen, written for this project.
package com.cobblemon.mod.common.client.gui.trade;

import com.cobblemon.mod.common.net.messages.client.trade.TradeStartedPacket;
import java.util.List;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_437;

/** The trade screen a started trade opens: the other trader's name and party, slot by slot. */
public class TradeGUI extends class_437 {
    private final TradeStartedPacket trade;

    public TradeGUI(TradeStartedPacket trade) {
        super(class_2561.method_43470("Trade"));
        this.trade = trade;
    }

    @Override public void method_25394(class_332 context, int mouseX, int mouseY, float delta) { // render
        context.method_25300(field_22793, "Trade with " + trade.getTraderName().getString(), field_22789 / 2, 20, 0xFFFFFFFF);
        List<TradeStartedPacket.TradeablePokemon> party = trade.getTraderParty();
        for (int slot = 0; slot < party.size(); slot++) {
            TradeStartedPacket.TradeablePokemon p = party.get(slot);
            String text = (slot + 1) + ". " + (p == null ? "-" : p.getPokemon().getSpecies().getName() + " lv" + p.getPokemon().getLevel());
            context.method_25300(field_22793, text, field_22789 / 2, 44 + slot * 12, 0xFFFFFFFF);
        }
    }
}
