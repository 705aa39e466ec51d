package deserialized.descriptors

import b8.d_2
import versioning.c_2
import versioning.h_2
import versioning.j_2
import versioning.k_2
import k7.l_2
import k7.m_2
import k7.o0_2
import k7.u_2
import l7.g_2

/**
 * When source is null, the superclass receives o0_2.a instead, so it never gets null.
 */
class DeserializedClassDescriptor(
    init_containingDeclaration: k7.e_2,
    init_outerContext: l_2?,
    init_annotations: g_2,
    init_isExternal: Boolean,
    init_kind: k7.b_2.a_2,
    private val `proto` : d_2,
    private val `nameResolver`: c_2,
    private val `typeTable`: h_2,
    private val `versionRequirementTable` : k_2,
    val `containerSource`: v8.e_2?,
    source: o0_2? = null
) : n7.f_2(
    init_containingDeclaration,
    init_outerContext,
    init_annotations,
    init_isExternal,
    init_kind,
    source ?: o0_2.a
), v8.b_2 {
    /**
     * Starts as COMPATIBLE on every new instance. O0 copies it onto the new descriptor, so copies
     * keep the level instead of resetting to this default.
     */
    var compatibilityLevel: v8.f_2.a_2 = v8.f_2.a_2.COMPATIBLE

    override fun P0(): List<j_2> {
        return v8.b_2.a_2.a(this)
    }

    /**
     * These four overrides always return false for every instance.
     */
    override fun H(): Boolean = false
    override fun o0(): Boolean = false
    override fun r0(): Boolean = false
    override fun y(): Boolean = false
    override fun U(): d_2 = proto
    override fun M0(): c_2 = nameResolver
    override fun z0(): h_2 = typeTable
    override fun J0(): k_2 = versionRequirementTable

    // Copies this descriptor for a new owner, carrying over the compatibility level.
    protected override fun O0(newOwner: m_2, outerContext: u_2?, kind: k7.b_2.a_2, name: g8.f_2?, annotations: g_2, source: o0_2) =
        DeserializedClassDescriptor(newOwner as k7.e_2, outerContext as l_2?, annotations, S, kind, proto, nameResolver, typeTable, versionRequirementTable, containerSource, source)
            .apply { compatibilityLevel = this@DeserializedClassDescriptor.compatibilityLevel }
}
