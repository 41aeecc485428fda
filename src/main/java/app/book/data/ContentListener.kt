/*
 * Empty interface: it declares no members, so implementing it adds no methods.
 */
package app.book.data

interface ContentListener
