package com.selvomex.cobblemon_smartphone.client.ui.hd

/** Empty space; its size comes from [width] and [height] alone. */
class SpacerNode : HdNode()
