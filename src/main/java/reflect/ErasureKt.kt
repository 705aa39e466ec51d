package reflect

import e7.z_2
import k7.e_2
import k7.f_2
import kotlin.reflect.KClass
import kotlin.reflect.KClassifier
import kotlin.reflect.KType
import kotlin.reflect.KTypeParameter
import kotlin.reflect.jvm.internal.KTypeImpl

val KClassifier.jvmErasure: KClass<out Any>
    get() {
        if (this is KClass<*>) {
            return this
        }
        if (this is KTypeParameter) {
            // Prefer the first upper bound that is a class, not an interface or annotation
            var firstClass = upperBounds.find { upperBound ->
                ((upperBound as KTypeImpl).s().S0().c() as? e_2)?.let {
                    it.j() != f_2.INTERFACE && it.j() != f_2.ANNOTATION_CLASS
                } == true
            }
            // If no bound qualifies, fall back to the first bound of any kind.
            if (firstClass == null) {
                firstClass = upperBounds.firstOrNull()
            }
            if (firstClass != null) {
                // Recursion handles a bound that is itself a type parameter.
                return firstClass.jvmErasure
            }
            // A type parameter with no upper bounds erases to Any.
            return Any::class
        }
        // Any other kind of classifier has no erasure here.
        throw z_2("Cannot calculate JVM erasure for type: $this")
    }

val KType.jvmErasure: KClass<*>
    get() {
        // A type without a classifier cannot be erased.
        return classifier?.jvmErasure ?: throw z_2("Cannot calculate JVM erasure for type: $this")
    }
