/*
 * Holds a thumbnail's URL string and its type label as an immutable value.
 */
package com.torvaren.feature.model

data class Thumbnail(val url: String, val type: String)
