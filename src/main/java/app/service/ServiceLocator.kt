package app.service

import java.util.concurrent.ConcurrentHashMap

/**
 * The app's one service registry: each module's implementation is registered at start
 * (App.onCreate) under the interface its callers look up, and found by that interface.
 */
object ServiceLocator {

    private val services = ConcurrentHashMap<Class<*>, Any>()

    /** Registers the implementation of a service, replacing an earlier one. */
    @JvmStatic
    fun <T : Any> register(service: Class<T>, implementation: T) {
        services[service] = implementation
    }

    @JvmStatic
    fun unregister(service: Class<*>) {
        services.remove(service)
    }

    /**
     * The implementation registered for the service; failing that, a registered implementation
     * that is an instance of it; else null.
     */
    @JvmStatic
    fun <T> get(service: Class<T>?): T? {
        if (service == null) return null
        @Suppress("UNCHECKED_CAST")
        return (services[service] ?: services.values.firstOrNull { service.isInstance(it) }) as T?
    }

    @JvmStatic
    fun <T> find(service: Class<T>?): T? = get(service)
}
