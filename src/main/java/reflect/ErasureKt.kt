/*
 * Computes the JVM erasure of a Kotlin classifier or type. A class erases to itself, and a type
 * parameter erases to the erasure of one of its upper bounds, recursively. The Suppress annotation
 * permits use of kotlin-reflect internals (KTypeImpl, descriptors) to read each bound's class
 * kind.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package reflect

import kotlin.reflect.KClass
import kotlin.reflect.KClassifier
import kotlin.reflect.KType
import kotlin.reflect.KTypeParameter
import kotlin.reflect.jvm.internal.KTypeImpl
import kotlin.reflect.jvm.internal.KotlinReflectionInternalError
import kotlin.reflect.jvm.internal.impl.descriptors.ClassDescriptor
import kotlin.reflect.jvm.internal.impl.descriptors.ClassKind

val KClassifier.jvmErasure: KClass<out Any>
    get() {
        if (this is KClass<*>) {
            return this
        }
        if (this is KTypeParameter) {
            // Prefer the first upper bound that is a class, not an interface or annotation
            var firstClass = upperBounds.find { upperBound ->
                ((upperBound as KTypeImpl).type.constructor.declarationDescriptor as? ClassDescriptor)?.let {
                    it.kind != ClassKind.INTERFACE && it.kind != ClassKind.ANNOTATION_CLASS
                } == true
            }
            // When every bound is an interface or an annotation, the first bound is used. For
            // example, T : Comparable<T> erases to Comparable.
            if (firstClass == null) {
                firstClass = upperBounds.firstOrNull()
            }
            if (firstClass != null) {
                // Recursion covers bounds that are themselves type parameters. For example, in <T
                // : Number, U : T>, U erases to Number.
                return firstClass.jvmErasure
            }
            // Reached only when the bounds list is empty.
            return Any::class
        }
        throw KotlinReflectionInternalError("Cannot calculate JVM erasure for type: $this")
    }

val KType.jvmErasure: KClass<*>
    get() {
        // A type with a null classifier throws rather than defaulting to Any.
        return classifier?.jvmErasure ?: throw KotlinReflectionInternalError("Cannot calculate JVM erasure for type: $this")
    }
