/*
 * Formats a byte count as text with one decimal place, using 1024-based units and picking MB or KB
 * by threshold.
 */
package app.file.util

import java.text.DecimalFormat

class FileSizeFormat {
    companion object {
        const val MB_SIZE = 1024 * 1024.0 // 以M为单位
        private const val KB_SIZE = 1024.0 // 以KB为单位

        fun getKbSize(): Double {
            return KB_SIZE
        }

        fun getMbSize(): Double {
            return MB_SIZE
        }


        /**
         * Example: 1536 bytes gives 1.5 and "1.5KB", and 1048576 gives "1.0MB". Below 1024 nothing
         * is appended, so an empty string comes back, never null. The decimal separator follows
         * the default locale.
         */
        fun formatSize(fileSize: Long): String? {
            val format =
                DecimalFormat("###.0") //保留一位小数
            return StringBuffer().let { buffer ->
                fileSize.toDouble().let {
                    when {
                        it >= MB_SIZE -> {
                            buffer.append(format.format(it / MB_SIZE)).append("MB")
                        }
                        it >= KB_SIZE -> {
                            buffer.append(format.format(it / KB_SIZE)).append("KB")
                        }
                        else -> null
                    }
                }
                buffer.toString()
            }
        }
    }
}
