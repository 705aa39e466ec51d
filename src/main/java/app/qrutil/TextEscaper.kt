package app.qrutil

class TextEscaper {
    companion object {
        fun decodeHtml(b: String): String = unescapeHtml(brToNewline(b))

        fun unescapeHtml(b: String): String = applyPatterns(arrayListOf(
                arrayListOf("\\&gt\\;", ">"),
                arrayListOf("\\&lt\\;", "<"),
                arrayListOf("\\&quot\\;", "\""),
                arrayListOf("\\&\\#039\\;", "'"),
                arrayListOf("\\&amp\\;", "&")
            ), b)

        fun brToNewline(b: String): String = applyPatterns(arrayListOf(
                arrayListOf("\\<br\\>", "\n")
            ), b)

        fun stripNewlines(b: String): String = applyPatterns(arrayListOf(
                arrayListOf("(\r\n|\r|\n)", "")
            ), b)

        fun toHtml(b: String): String = newlineToBr(escapeEntities(b))

        fun escapeEntities(b: String): String = applyPatterns(arrayListOf(
                arrayListOf("\\&", "&amp;"),
                arrayListOf("\\>", "&gt;"),
                arrayListOf("\\<", "&lt;"),
                arrayListOf("\\\"", "&quot;"),
                arrayListOf("\\'", "&#039;")
            ), b)

        fun newlineToBr(b: String): String = applyPatterns(arrayListOf(
                arrayListOf("(\r\n|\r|\n)", "<br>")
            ), b)

        // Applies each [regex, replacement] pair in order
        fun applyPatterns(ptn: ArrayList<*>, buf: String): String {
            var result = buf
            ptn.forEach { p ->
                lateinit var pattern: String
                lateinit var replacement: String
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
                if (pattern == "" && replacement == "") return@forEach
                result = result.replace(Regex(pattern), replacement)
            }
            return result
        }
    }
}
