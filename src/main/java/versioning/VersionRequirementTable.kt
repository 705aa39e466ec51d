package versioning

import kotlin.reflect.jvm.internal.impl.metadata.ProtoBuf

class VersionRequirementTable private constructor(
        private val infos: List<ProtoBuf.VersionRequirement>
) {
    companion object {
        fun create(table: ProtoBuf.VersionRequirementTable) : VersionRequirementTable = when {
            // When requirementCount is 0 the shared EMPTY table is returned and requirementList is never read.
            table.requirementCount == 0 -> EMPTY
            else -> VersionRequirementTable(table.requirementList)
        }

        val EMPTY = VersionRequirementTable(listOf())
    }

    /**
     * Any out-of-range id, including a negative one, gives null instead of throwing.
     */
    operator fun get(id: Int): ProtoBuf.VersionRequirement? =
            infos.getOrNull(id)
}
