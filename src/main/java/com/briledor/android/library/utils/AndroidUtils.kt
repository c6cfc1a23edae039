/*
 * Makes long ids: random ones from 1 to Long.MAX_VALUE - 1, or fixed ones from the top 64 bits of
 * an MD5 name-based UUID, which may be negative.
 */
package com.briledor.android.library.utils

import java.util.UUID
import kotlin.random.Random

object AndroidUtils {

    /** A random positive id. */
    @JvmStatic
    fun randomId() = Random.nextLong(1, Long.MAX_VALUE)

    /** The same id for the same text, on every run. */
    fun idFromString(text: String) = UUID.nameUUIDFromBytes(text.toByteArray()).mostSignificantBits
}
