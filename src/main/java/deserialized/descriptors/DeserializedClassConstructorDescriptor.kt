/*
 * Describes a class constructor that kotlin-reflect rebuilds from serialized metadata. It keeps
 * the constructor's protobuf message together with the name resolver, type table and version
 * requirement table needed to read names, types and requirements out of that message later, and it
 * exposes them through the DeserializedCallableMemberDescriptor getters. When the descriptor
 * machinery makes a substituted copy, createSubstitutedCopy builds another instance for the new
 * owning class around the same message and tables. All copies of one constructor therefore read
 * the same metadata.
 */
package deserialized.descriptors

import kotlin.reflect.jvm.internal.impl.metadata.ProtoBuf
import kotlin.reflect.jvm.internal.impl.metadata.deserialization.NameResolver
import kotlin.reflect.jvm.internal.impl.metadata.deserialization.TypeTable
import kotlin.reflect.jvm.internal.impl.metadata.deserialization.VersionRequirement
import kotlin.reflect.jvm.internal.impl.metadata.deserialization.VersionRequirementTable
import kotlin.reflect.jvm.internal.impl.descriptors.ConstructorDescriptor
import kotlin.reflect.jvm.internal.impl.descriptors.DeclarationDescriptor
import kotlin.reflect.jvm.internal.impl.descriptors.SourceElement
import kotlin.reflect.jvm.internal.impl.descriptors.FunctionDescriptor
import kotlin.reflect.jvm.internal.impl.descriptors.annotations.Annotations
import kotlin.reflect.jvm.internal.impl.descriptors.CallableMemberDescriptor
import kotlin.reflect.jvm.internal.impl.descriptors.ClassDescriptor
import kotlin.reflect.jvm.internal.impl.descriptors.impl.ClassConstructorDescriptorImpl
import kotlin.reflect.jvm.internal.impl.name.Name
import kotlin.reflect.jvm.internal.impl.serialization.deserialization.descriptors.DeserializedCallableMemberDescriptor
import kotlin.reflect.jvm.internal.impl.serialization.deserialization.descriptors.DeserializedContainerSource
import kotlin.reflect.jvm.internal.impl.serialization.deserialization.descriptors.DeserializedMemberDescriptor

/**
 * When source is null, the superclass receives SourceElement.NO_SOURCE instead, so it never gets null.
 */
class DeserializedClassConstructorDescriptor(
    containingDeclaration: ClassDescriptor,
    original: ConstructorDescriptor?,
    annotations: Annotations,
    isPrimary: Boolean,
    kind: CallableMemberDescriptor.Kind,
    private val proto: ProtoBuf.Constructor,
    private val nameResolver: NameResolver,
    private val typeTable: TypeTable,
    private val versionRequirementTable: VersionRequirementTable,
    private val containerSource: DeserializedContainerSource?,
    source: SourceElement? = null
) : ClassConstructorDescriptorImpl(
    containingDeclaration,
    original,
    annotations,
    isPrimary,
    kind,
    source ?: SourceElement.NO_SOURCE
), DeserializedCallableMemberDescriptor {
    /**
     * Starts as COMPATIBLE on every new instance. createSubstitutedCopy copies it onto the new descriptor, so copies
     * keep the level instead of resetting to this default.
     */
    var compatibilityLevel: DeserializedMemberDescriptor.CoroutinesCompatibilityMode = DeserializedMemberDescriptor.CoroutinesCompatibilityMode.COMPATIBLE

    /**
     * The interface's default body does the work; passing this lets it read this descriptor's
     * proto and tables, so the list reflects this constructor's own metadata.
     */
    override fun getVersionRequirements(): List<VersionRequirement> {
        return DeserializedCallableMemberDescriptor.DefaultImpls.getVersionRequirements(this)
    }

    /**
     * These four overrides always return false for every instance.
     */
    override fun isExternal(): Boolean = false
    override fun isInline(): Boolean = false
    override fun isTailrec(): Boolean = false
    override fun isSuspend(): Boolean = false
    /**
     * These getters return the constructor arguments unchanged, and a substituted copy receives
     * the same objects, so changing how one is built changes every copy.
     */
    override fun getProto(): ProtoBuf.Constructor = proto
    override fun getNameResolver(): NameResolver = nameResolver
    override fun getTypeTable(): TypeTable = typeTable
    override fun getVersionRequirementTable(): VersionRequirementTable = versionRequirementTable
    /**
     * Stays null when the descriptor was created without a container source, and copies carry the
     * same value.
     */
    override fun getContainerSource(): DeserializedContainerSource? = containerSource

    // Copies this descriptor for a new owner, carrying over the compatibility level.
    protected override fun createSubstitutedCopy(newOwner: DeclarationDescriptor, original: FunctionDescriptor?, kind: CallableMemberDescriptor.Kind, name: Name?, annotations: Annotations, source: SourceElement) =
        DeserializedClassConstructorDescriptor(newOwner as ClassDescriptor, original as ConstructorDescriptor?, annotations, isPrimary, kind, proto, nameResolver, typeTable, versionRequirementTable, containerSource, source)
            .apply { compatibilityLevel = this@DeserializedClassConstructorDescriptor.compatibilityLevel }
}
