package versioning

abstract class BinaryVersion(vararg val numbers: Int) {

    /**
     * Missing components become -1, so BinaryVersion(1) has minor -1 and isAtLeast(1, 0, 0) is
     * false.
     */
    val major = numbers.getOrElse(0) { -1 }
    val minor = numbers.getOrElse(1) { -1 }
    private val patch = numbers.getOrElse(2) { -1 }
    /**
     * Components after the third count only in equals, hashCode and toString, never in isAtLeast
     * or compatibility.
     */
    private val extraComponents = if (numbers.size > 3) numbers.toList().subList(3, numbers.size).toList() else listOf()

    /**
     * Checks if this version is at least [major].[minor].[patch].
     */
    fun isAtLeast(major: Int, minor: Int, patch: Int): Boolean =
            this.major > major || (this.major == major &&
                    (this.minor > minor || (this.minor == minor && this.patch >= patch)))

    /**
     * Checks if this version is at least the given version.
     */
    fun isAtLeast(version: BinaryVersion): Boolean = isAtLeast(version.major, version.minor, version.patch)

    /**
     * Checks if this version is compatible with [ourVersion]: the major versions must match and this minor
     * version must not be greater than ours. For major version 0 the minor versions must be equal.
     */
    protected fun isCompatibleWith(ourVersion: BinaryVersion) =
            if (major == 0)
                /**
                 * Major 0 requires an exact minor match: 0.3 fits only 0.3, whereas 1.2 fits our
                 * 1.5.
                 */
                ourVersion.major == 0 && minor == ourVersion.minor
            else
                major == ourVersion.major && minor <= ourVersion.minor

    override fun equals(other: Any?): Boolean {
        // Different subclasses are never equal, even with identical numbers.
        if (other == null || javaClass != other.javaClass) return false

        other as BinaryVersion
        return major == other.major && minor == other.minor && patch == other.patch && extraComponents == other.extraComponents
    }

    override fun hashCode(): Int {
        var result = major
        // result is added to itself as well: major 1, minor 2 gives 1 + 31*1 + 2 = 34.
        result += 31 * result + minor
        result += 31 * result + patch
        result += 31 * result + extraComponents.hashCode()
        return result
    }

    override fun toString(): String {
        // Output stops at the first -1: numbers 1, 4, -1, 7 print "1.4"; with no leading
        // components it prints "unknown".
        return numbers.takeWhile { it != -1 }.toList().takeIf { it.isNotEmpty() }?.joinToString(".") ?: "unknown"
    }

    companion object
}
