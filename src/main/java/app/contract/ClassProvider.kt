package app.contract

/**
 * Supplies the Class objects for the player screen and the list screen.
 */
interface ClassProvider {
    fun getPlayerClass(): Class<*>
    fun getListClass(): Class<*>
}
