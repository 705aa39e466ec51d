package versioning

import b8.v_2
import b8.w_2

class VersionRequirementTable private constructor(
        private val infos: List<v_2>
) {
    companion object {
        fun create(table: w_2) : VersionRequirementTable = when {
            // When v() is 0 the shared EMPTY table is returned and w() is never read.
            table.v() == 0 -> EMPTY
            else -> VersionRequirementTable(table.w())
        }

        val EMPTY = VersionRequirementTable(listOf())
    }

    /**
     * Any out-of-range id, including a negative one, gives null instead of throwing.
     */
    operator fun get(id: Int): v_2? =
            infos.getOrNull(id)
}
