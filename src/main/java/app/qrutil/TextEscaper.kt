/*
 * Converts text to and from an HTML-escaped, single-line form using ordered regex replacements.
 * toHtml escapes entities first, then turns line breaks into "<br>". decodeHtml undoes this in
 * reverse order, turning "<br>" into newlines before unescaping entities, so escaped literal text
 * survives the round trip. For example, "<br>" followed by a newline becomes "&lt;br&gt;<br>" and
 * decodes back to the same text. All work goes through applyPatterns, where each pair runs on the
 * previous result.
 */
package app.qrutil

class TextEscaper {
    companion object {
        fun decodeHtml(text: String): String = unescapeHtml(brToNewline(text))

        /**
         * "&amp;" is decoded last so that "&amp;lt;" yields "&lt;" rather than "<".
         */
        fun unescapeHtml(text: String): String = applyPatterns(arrayListOf(
                arrayListOf("\\&gt\\;", ">"),
                arrayListOf("\\&lt\\;", "<"),
                arrayListOf("\\&quot\\;", "\""),
                arrayListOf("\\&\\#039\\;", "'"),
                arrayListOf("\\&amp\\;", "&")
            ), text)

        fun brToNewline(text: String): String = applyPatterns(arrayListOf(
                arrayListOf("\\<br\\>", "\n")
            ), text)

        /**
         * Because "\r\n" is tried first in the alternation, a CRLF pair counts as one break.
         */
        fun stripNewlines(text: String): String = applyPatterns(arrayListOf(
                arrayListOf("(\r\n|\r|\n)", "")
            ), text)

        fun toHtml(text: String): String = newlineToBr(escapeEntities(text))

        /**
         * "&" is escaped first so the ampersands added by later entities are not escaped again.
         */
        fun escapeEntities(text: String): String = applyPatterns(arrayListOf(
                arrayListOf("\\&", "&amp;"),
                arrayListOf("\\>", "&gt;"),
                arrayListOf("\\<", "&lt;"),
                arrayListOf("\\\"", "&quot;"),
                arrayListOf("\\'", "&#039;")
            ), text)

        fun newlineToBr(text: String): String = applyPatterns(arrayListOf(
                arrayListOf("(\r\n|\r|\n)", "<br>")
            ), text)

        // Applies each [regex, replacement] pair in order
        fun applyPatterns(patterns: ArrayList<*>, text: String): String {
            var result = text
            patterns.forEach { p ->
                lateinit var pattern: String
                lateinit var replacement: String
                // Each pair may be a list or an array; its first two elements become pattern and
                // replacement, and any other item is ignored.
                when (p) {
                    is ArrayList<*> -> {
                        pattern = p[0].toString()
                        replacement = p[1].toString()
                    }
                    is Array<*> -> {
                        pattern = p[0].toString()
                        replacement = p[1].toString()
                    }
                    else -> return@forEach
                }
                // A pair with both parts empty is a no-op and is skipped.
                if (pattern == "" && replacement == "") return@forEach
                result = result.replace(Regex(pattern), replacement)
            }
            return result
        }
    }
}
