/*
 * Builds a fixed, ordered table of 18 languages. Each entry pairs a drawable resource id, a title
 * string read through the supplied Context, and a two-letter locale code. Language only holds
 * values, and its companion's languageList is the only code here that creates entries. Nothing is
 * cached, so every call reads the titles again and returns a new list.
 */
package com.torvaren.feature.model

import android.content.Context
import com.torvaren.projectbase.R

/**
 * One entry. flag holds a drawable resource id rather than an image, and locale holds a short
 * language code such as "en". Because this is a data class, two entries are equal only when all
 * three fields match. The same locale with a differently resolved title therefore compares
 * unequal.
 */
data class Language(val flag: Int, val title: String, val locale: String) {
    /**
     * Lets the table be built without an instance, and keeps no state between calls.
     */
    companion object {
        /**
         * Returns 18 entries in a fixed order, from English first to Malay last, sorted by neither
         * title nor code. Each title comes from context.getString, so it is resolved from that
         * Context's resources at call time. A Context configured for another locale yields
         * different titles with the same flags and codes.
         */
        fun languageList(context: Context): List<Language> {
            // Each locale code appears once. A new entry needs its own flag drawable and title
            // string in com.torvaren.projectbase.R.
            return listOf(
                Language(
                    flag = R.drawable.V,
                    title = context.getString(R.string.C),
                    locale = "en"
                ),
                Language(
                    flag = R.drawable.Y,
                    title = context.getString(R.string.F),
                    locale = "de"
                ),
                Language(
                    flag = R.drawable.W,
                    title = context.getString(R.string.D),
                    locale = "es"
                ),
                Language(
                    flag = R.drawable.X,
                    title = context.getString(R.string.E),
                    locale = "fr"
                ),
                Language(
                    flag = R.drawable.Z,
                    title = context.getString(R.string.G),
                    locale = "hi"
                ),
                Language(
                    flag = R.drawable.c0,
                    title = context.getString(R.string.J),
                    locale = "ja"
                ),
                Language(
                    flag = R.drawable.e0,
                    title = context.getString(R.string.O),
                    locale = "pt"
                ),
                Language(
                    flag = R.drawable.g0,
                    title = context.getString(R.string.Q),
                    locale = "th"
                ),
                Language(
                    flag = R.drawable.R,
                    title = context.getString(R.string.A),
                    locale = "ar"
                ),
                Language(
                    flag = R.drawable.U,
                    title = context.getString(R.string.M),
                    locale = "nl"
                ),
                Language(
                    flag = R.drawable.b0,
                    title = context.getString(R.string.I),
                    locale = "it"
                ),
                Language(
                    flag = R.drawable.h0,
                    title = context.getString(R.string.R),
                    locale = "tr"
                ),
                Language(
                    flag = R.drawable.T,
                    title = context.getString(R.string.T),
                    locale = "zh"
                ),
                Language(
                    flag = R.drawable.f0,
                    title = context.getString(R.string.P),
                    locale = "sv"
                ),
                Language(
                    flag = R.drawable.i0,
                    title = context.getString(R.string.S),
                    locale = "vi"
                ),
                Language(
                    flag = R.drawable.a0,
                    title = context.getString(R.string.H),
                    locale = "id"
                ),
                Language(
                    flag = R.drawable.S,
                    title = context.getString(R.string.B),
                    locale = "bn"
                ),
                Language(
                    flag = R.drawable.d0,
                    title = context.getString(R.string.L),
                    locale = "ms"
                ),
            )
        }
    }
}
