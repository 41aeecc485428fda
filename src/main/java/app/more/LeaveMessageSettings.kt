/*
 * Stores leave-message and feedback state as delegated properties in the "LeaveMessage"
 * preferences. Each key ends in the locale key, so every locale keeps its own values.
 */
package app.more

import app.common.LocaleUtil
import app.view2.Preferences

class LeaveMessageSettings : Preferences("LeaveMessage") {

    /**
     * This must stay above the delegates, because properties initialize in declaration order and
     * the key templates read it.
     */
    private val keySuffix = LocaleUtil.getLocaleKey()

    var leaveMessage: String by StringPreference("leaveMessage_$keySuffix", "")

    var contactInformation: String by StringPreference("contactInformation_$keySuffix", "")

    var countryCode : String by StringPreference("countryCode_$keySuffix", LocaleUtil.getCountryCode())

    var lastSendTime: Long by LongPreference("lastSendTime_$keySuffix", 0)

    var sendCount: Int by IntPreference("sendCount_$keySuffix", 0)

    var contactType: Int by IntPreference("contactType_$keySuffix", 0)

    var feedbackMessage: String by StringPreference("feedbackMessage_$keySuffix", "")

    /**
     * The stored key is "feedbackLST", not the property name.
     */
    var feedbackTime: Long  by LongPreference("feedbackLST_$keySuffix", 0)

    var feedbackCount : Int  by IntPreference("feedbackCount_$keySuffix", 0)

    var feedbackType: Int by IntPreference("feedbackType_$keySuffix", 1)
}
