/*
 * Converts between a stored list of text lines and a list of string maps. load reads lines through
 * FileStore, splits each into "key:value" segments and decodes each value with TextEscaper. save
 * reverses this, HTML-escaping values so each record stays on one line and no value can introduce
 * "<>", then writes the lines.
 */
package app.qrutil

import android.content.Context

class ShelfLoader {
    data class ShelfData(val loaded: Boolean, val buffer: ArrayList<HashMap<String, String>>)

    companion object {
        fun load(ctx: Context, name: String, isExternal: Boolean = false): ShelfData {
            // Only the loaded flag and the raw line list are used from the read result.
            val (loaded, buffer) = FileStore.INSTANCE.readFile(ctx, name, isExternal).let { it.loaded to it.buffer }
            val data = ShelfData(loaded, ArrayList())
            // Each stored line holds "key:value" pairs joined by "<>"
            if (loaded) buffer.forEach { line ->
                data.buffer.add(HashMap<String, String>().apply {
                    // A line with no valid segment still adds an empty map, so output index
                    // matches line index.
                    line.split("<>").forEach { segment ->
                        val (key, value) = Regex(":").split(segment, 2).takeIf { it.size == 2 } ?: return@forEach
                        set(key, TextEscaper.decodeHtml(value))
                    }
                })
            }
            return data
        }

        fun save(ctx: Context, name: String, shelf: ArrayList<HashMap<String, String>>, isExternal: Boolean = false): ShelfData {
            // Keys are written unescaped. The returned flag comes from the write, and the caller's
            // list is returned unchanged.
            return ShelfData(
                FileStore.INSTANCE.writeFile(ctx, name, shelf.mapTo(ArrayList()) { map ->
                    map.map { (k, v) ->
                        "$k:${TextEscaper.toHtml(v)}"
                    }.joinToString("<>")
                }, isExternal).isLoaded,
                shelf
            )
        }
    }
}
