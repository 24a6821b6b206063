package hr.cynerel.emaframework.core.model

/**
 * Groovy generates getters and setters for these Integer fields, which default to null.
 */
class PageMetaData {

    Integer limit
    Integer offset
    Integer count
    Integer totalCount
}
