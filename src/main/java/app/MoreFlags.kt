package app

import app.common.LocaleUtil

/** Live chat runs only where the app offers it (the current language has a chat channel). */
val enabled: Boolean
    get() = LocaleUtil.isChatSupported()
