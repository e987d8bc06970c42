package io.selvanor.confluence.cloud.client.model

/**
 * Parts that spaces and content share.
 */
data class Metadata(val labels: Paginated<Label>?)

data class Label(val name: String)

data class History(val createdBy: User?, val createdDate: String?)

/**
 * value is text in the form representation names, such as view.
 */
data class FormattedValue(val value: String, val representation: String)
