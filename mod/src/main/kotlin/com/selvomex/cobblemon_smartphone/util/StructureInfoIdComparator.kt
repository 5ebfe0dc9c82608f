/*
 * Orders StructureInfo values by id using compareValues, which puts a null ever first.
 */
package com.selvomex.cobblemon_smartphone.util

class StructureInfoIdComparator : Comparator<StructureDataProvider.StructureInfo> {

    override fun compare(a: StructureDataProvider.StructureInfo, b: StructureDataProvider.StructureInfo): Int {
        return compareValues(a.id, b.id)
    }
}
