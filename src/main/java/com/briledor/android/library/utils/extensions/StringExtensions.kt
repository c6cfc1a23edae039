/*
 * String helpers for search and input: accent stripping, word capitalisation, and a check that
 * typed text is an address.
 */
package com.briledor.android.library.utils.extensions

import android.util.Patterns
import java.text.Normalizer
import java.util.Locale

/**
 * Mn is the Unicode class of nonspacing marks, which the NFD form splits off from their base
 * letters.
 */
private val DIACRITICS = "\\p{Mn}+".toRegex()

/** The text without its accents and other combining marks: "Éléphant" gives "Elephant". */
fun String.normalize(): String = Normalizer.normalize(this, Normalizer.Form.NFD).replace(DIACRITICS, "")

/** Each word starts with an upper-case letter; the rest is kept. */
fun String.capitalizeWords(): String = split(" ").joinToString(" ") { word ->
    word.replaceFirstChar { if (it.isLowerCase()) it.titlecase(Locale.getDefault()) else it.toString() }
}

/** A web address, a domain name or an IP address, with or without a scheme. */
fun String.isUrlOrDomainOrIp(): Boolean {
    val text = trim()
    // Trimming removes outer spaces. A text with an inner space, such as a search phrase, fails
    // before any pattern runs.
    return text.isNotEmpty() && !text.contains(' ')
            && (Patterns.WEB_URL.matcher(text).matches() || Patterns.DOMAIN_NAME.matcher(text).matches() || Patterns.IP_ADDRESS.matcher(text).matches())
}
