/*
 * Checks three String extensions. normalize strips accents but keeps case and punctuation.
 * capitalizeWords upper-cases the first letter of each word, including accented letters, and
 * leaves numbers alone. isUrlOrDomainOrIp accepts full URLs, bare domains, www hosts and IPv4
 * addresses, and rejects "null", the empty string, tel: and content: URIs, and text with a space.
 */
package com.briledor.android.library.utils.extensions

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class StringExtensionsTest {

    @Test
    fun normalizeRemovesAccentsOnly() {
        assertEquals("Elephant a l'ecole, ca", "Éléphant à l'école, ça".normalize())
    }

    @Test
    fun capitalizeWordsUpperCasesEachFirstLetter() {
        assertEquals("Mercredi 16 Décembre 2026", "mercredi 16 décembre 2026".capitalizeWords())
    }

    @Test
    fun isUrlOrDomainOrIp() {
        listOf("https://www.example.com/a?b=c", "example.org", "www.example.com", "192.168.1.10").forEach {
            // The input is the failure message, so a failing case names itself.
            assertTrue(it, it.isUrlOrDomainOrIp())
        }
        listOf("null", "", "tel:0123456789", "content://contacts/people/1", "two words.com").forEach {
            assertFalse(it, it.isUrlOrDomainOrIp())
        }
    }
}
