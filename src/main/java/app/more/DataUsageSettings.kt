/*
 * Holds five properties under the name "DataUsage", each delegated with its own default value.
 */
package app.more

import app.view2.n

class DataUsageSettings : n("DataUsage") {
    var isTrafficSavingMode by k(false)
    
    var lastTotalData by o(0L)
    
    var isSupportTrafficStats by k(true)
    
    var isPrompt by k(true)
    
    var lastNetTypeCode by n(6)
}
